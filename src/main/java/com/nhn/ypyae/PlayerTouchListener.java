/*
 * Consumes every touch on the player view and turns each finger lift into a performClick call, so
 * the view's click handling still runs.
 */
package com.nhn.ypyae;

import android.view.MotionEvent;
import android.view.View;

import com.nhn.ypyae.activity.PlayerActivity;

public class PlayerTouchListener implements View.OnTouchListener {
    final PlayerActivity activity;

    public PlayerTouchListener(PlayerActivity activity) { this.activity = activity; }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            activity.getBaseContext();
        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            view.performClick();
        }
        // Returning true consumes all events, including moves and cancels, so no other touch
        // handling sees them.
        return true;
    }
}
