/*
 * Keeps the main activity's progress bar and web view in step with page loading: the bar is shown
 * when a page starts and hidden when it finishes or fails. After a finished load or an error it
 * hides the web view and shows a toast, unless the device is connected and the view was not
 * INVISIBLE. It reads and changes the activity's progressBar and webView fields directly.
 */
package com.nhn.ypyae;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nhn.ypyae.activity.MainActivity;

public class MainWebViewClient extends WebViewClient {
    final MainActivity activity;
    MainWebViewClient(MainActivity activity) { this.activity = activity; }
    /**
     * Returning false lets the WebView load every link itself; this String overload serves older
     * API levels and the WebResourceRequest overload serves API 24 and later.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }

    @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLog.log("shwehninsi.MainActivity", "onPageStarted() url: " + url);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        AppLog.log("shwehninsi.MainActivity", "onPageFinished() url: " + url);
        activity.progressBar.setVisibility(View.GONE);
        // The condition holds when connected and the view is GONE or VISIBLE, that is, not
        // INVISIBLE; a page that finishes while offline hides the view and shows the offline
        // toast.
        if(AppUtil.isConnected() && (activity.webView.getVisibility()==View.GONE || activity.webView.getVisibility()==View.VISIBLE ))
            activity.webView.setVisibility(View.VISIBLE) ;
        else {
            activity.webView.setVisibility(View.GONE) ;
            showMessage();
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The int-code overload is called on older API levels and the WebResourceError overload on
        // API 23 and later; both hide the page and show a toast.
        showMessage();
        activity.progressBar.setVisibility(View.GONE);
        activity.webView.setVisibility(View.GONE);
    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        showMessage();
        activity.progressBar.setVisibility(View.GONE);
        activity.webView.setVisibility(View.GONE);
    }

    private void showMessage(){
        // Connectivity is checked at display time to choose between the offline message and the
        // data error message.
        if(!AppUtil.isConnected()) {
            Toast.makeText(activity.getApplicationContext(), "lost internet connection.", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(activity.getApplicationContext(),"Problem on get data.", Toast.LENGTH_SHORT).show();
        }
    }

}
