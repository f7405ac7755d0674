/*
 * Implements a click listener whose onClick ignores the view and does nothing.
 */
package com.nhn.ypyae;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    @Override public void onClick(View view) { }
}
