/*
 * Stand-in for the ads service (not served here): no ad ever loads. A load reports
 * onAdFailedToLoad, posted to the main looper, to the listener set by the time it runs.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener;

    void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
