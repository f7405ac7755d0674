/*
 * Subclasses DialogFragment without adding members, so it behaves exactly as the base class.
 */
package com.nhn.ypyae;

import android.app.DialogFragment;

public class CheckConnectionDialog extends DialogFragment {
}
