/*
 * Copies the WebView's load progress, from 0 to 100, into the main activity's progress bar as each
 * change is reported.
 */
package com.nhn.ypyae;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nhn.ypyae.activity.MainActivity;

public class ProgressChromeClient extends WebChromeClient {
    final MainActivity activity;
    ProgressChromeClient(MainActivity activity) { this.activity = activity; }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
