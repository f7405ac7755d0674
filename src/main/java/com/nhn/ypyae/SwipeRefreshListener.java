/*
 * Handles pull-to-refresh on the main web view by showing the spinner and posting a reload through
 * ReloadRunnable, which clears the spinner when it runs.
 */
package com.nhn.ypyae;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.nhn.ypyae.activity.MainActivity;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainActivity mainActivity;
    final SwipeRefreshLayout swipeRefreshLayout;
    public SwipeRefreshListener(MainActivity mainActivity, SwipeRefreshLayout swipeRefreshLayout) {
        this.mainActivity = mainActivity;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);

        // The reload is posted with a 10 ms delay rather than called here, so it never runs inside
        // this callback.
        MainActivity.handler.postDelayed(new ReloadRunnable(this), 10);
        // If the web view is hidden, as MainWebViewClient does after an error or an offline
        // finish, a fresh client is attached so the coming load is tracked again.
        if (this.mainActivity.webView.getVisibility() != View.VISIBLE) {
            this.mainActivity.webView.setWebViewClient(new MainWebViewClient(this.mainActivity));
        }
    }
}
