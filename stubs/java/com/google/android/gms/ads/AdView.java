/*
 * Stand-in for the ads service (not served here): a plain, empty view for layouts whose ad never
 * loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdLoader loader = new AdLoader();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
