/*
 * Helpers that attach a fragment to a container through a FragmentManager, after packing optional
 * data into the fragment's arguments.
 */
package com.nhn.ypyae.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.nhn.ypyae.R;

public class ActivityUtils {

    /**
     * Adds the fragment without a back-stack entry. When passInfo is given it must be Parcelable,
     * or the cast throws, and it is stored under "passinfo", replacing any arguments the fragment
     * had. The commit is scheduled, not run at once.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, Object passInfo, String strTransactions, int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if(passInfo != null) {
            Bundle args = new Bundle();
            args.putParcelable("passinfo", (Parcelable)passInfo);
            fragment.setArguments(args);
        }

        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static void replaceFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, Object passInfo, String strTransactions, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if((passInfo != null) || (!TextUtils.isEmpty(strTransactions))) {
            Bundle args = new Bundle();
            if(passInfo != null) {
                args.putParcelable("passinfo", (Parcelable)passInfo);
            }
            if(!TextUtils.isEmpty(strTransactions)){
                args.putString("strTransactions", strTransactions);
            }
            fragment.setArguments(args);
        }

        // Removes whatever fragment sits in R.id.contentFrame, puts this one into frameId and
        // records the step on the back stack, so Back undoes it.
        transaction.remove(fragmentManager.findFragmentById(R.id.contentFrame)).replace(frameId, fragment).addToBackStack(null).commit();
    }
}
