/*
 * Unlike the test classes, it never calls returningUser. With no permission or font preference
 * stored, both first-run dialogs appear, and the run answers them as a user would. NATIVE graphics
 * mode makes drawing produce real pixels, so the saved screenshot shows the rendered screen.
 * Nothing is asserted; only the bounded waits can fail the run.
 */
package com.nhn.ypyae;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.ypyae.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: not a test. Run with mvn -B test -Dtest=StartExample. Starts the stub server, launches
 * the app as a new user would, answers the first-run dialogs, waits for the home list, prints its
 * rows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Only the server is started; singletons and preferences are left as a fresh install has
        // them.
        TestSupport.startServer();
        System.out.println("Stub server: " + TestSupport.serverUrl());
        // Gives the telephony service a device id for the app to read once the phone-state
        // permission is granted.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The phone-state explanation: OK asks for the permission, which the user grants.
        AlertDialog explanation = TestSupport.shown(AlertDialog.class);
        System.out.println("Dialog: " + shadowOf(explanation).getMessage());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work from the click, such as the permission request, before the grant is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not call the permission callback by itself, so the result is delivered
        // directly; the font choice dialog follows.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The Myanmar font choice: the user picks the first item, Unicode.
        android.support.v7.app.AlertDialog fontDialog = TestSupport.shown(android.support.v7.app.AlertDialog.class);
        System.out.println("Dialog: font choice, picking the first item");
        // Position 0 selects the first item of the font list.
        fontDialog.getListView().performItemClick(null, 0, 0);

        ListView list = activity.findViewById(R.id.transaction_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        System.out.println("Home list (subject | chapter | chapter name | teachers):");
        for (String row : TestSupport.rows(list)) {
            System.out.println("  " + row);
        }

        View screen = activity.getWindow().getDecorView();
        // Waits for the first card's image so the screenshot does not catch an empty image slot.
        TestSupport.waitUntil(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.img_main_card)).getDrawable() != null);
        // One more second of looper time lets remaining posted layout and drawing work finish
        // before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bitmap matches the decor view's laid-out size, so draw copies the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
