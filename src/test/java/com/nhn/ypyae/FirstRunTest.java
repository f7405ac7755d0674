/*
 * Robolectric tests of the first launch. The app explains why it needs the phone state permission,
 * requests it, and then asks for a Myanmar font. A granted permission stores the device id as the
 * user id and a denied one stores none; in both cases the chosen font is saved and the app goes
 * on.
 */
package com.nhn.ypyae;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.nhn.ypyae.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
        Context app = RuntimeEnvironment.getApplication();
        // A fixed device id lets the granted test compare user_id against a known value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Launches the app anew and answers the explanation with OK and the request with the given result. */
    private MainActivity firstLaunch(int result) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog explanation = TestSupport.shown(AlertDialog.class);
        assertEquals("Permission need to register.", shadowOf(explanation).getMessage());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted on the main looper, so the permission request made after OK is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The shadow activity holds the permission state the app checks, so a grant is set there
        // as well as reported in the result array.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{result});
        return activity;
    }

    private void pickFont(int index) {
        // Clicks the font dialog's list item at index; index 0 saves "Myanmar Unicode" and index 1
        // saves "Myanmar Zawgyi", as the tests below check.
        TestSupport.shown(android.support.v7.app.AlertDialog.class).getListView().performItemClick(null, index, index);
    }

    @Test
    public void grantedRegistersTheDeviceAndTheFontIsAskedOnce() {
        firstLaunch(PackageManager.PERMISSION_GRANTED);
        pickFont(0);
        assertEquals("356938035643809", preferences.getString("user_id", null));
        assertEquals("Myanmar Unicode", preferences.getString("mm_font_change", null));
        assertEquals("English", preferences.getString("language_change", null));

        // A second launch must show no new dialog, which proves the font is asked only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        TestSupport.launchMain();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deniedStoresNoUserAndTheAppGoesOn() {
        MainActivity activity = firstLaunch(PackageManager.PERMISSION_DENIED);
        pickFont(1);
        assertNull(preferences.getString("user_id", null));
        assertEquals("Myanmar Zawgyi", preferences.getString("mm_font_change", null));

        ListView list = activity.findViewById(R.id.transaction_list);
        // Denial does not stop loading: the main list still fills, here to six rows.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 6);
    }
}
