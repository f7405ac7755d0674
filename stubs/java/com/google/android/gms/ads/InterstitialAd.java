/*
 * Stand-in for the ads service (not served here): a full-screen ad that never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
