/*
 * Ends the pull-to-refresh spinner and reloads the main web view, reaching both through the owning
 * SwipeRefreshListener.
 */
package com.nhn.ypyae;

class ReloadRunnable implements Runnable {
    final SwipeRefreshListener owner;
    ReloadRunnable(SwipeRefreshListener owner) {
        this.owner = owner; }
    @Override
    public void run() {
        owner.swipeRefreshLayout.setRefreshing(false);
        owner.mainActivity.webView.reload();
    }
}
