/*
 * Opens the settings and about screens from the main screen's drawer. It checks that settings
 * decide the locale and font of the next MainActivity, and that the about buttons start share,
 * mail and rating intents built from AppUtil constants. openFromDrawer clicks the drawer item,
 * waits for the intent the main screen starts and builds the requested screen from it. Robolectric
 * records started activities but never launches them itself.
 */
package com.nhn.ypyae;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.activity.AboutActivity;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        main = TestSupport.launchMain();
    }

    private <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        // TestSupport.started also asserts that the intent names the expected class before the
        // screen is built from it.
        return Robolectric.buildActivity(screen, TestSupport.started(main, screen)).setup().get();
    }

    @Test
    public void settingsChooseTheLanguageAndFontOfTheNextScreen() {
        SettingActivity settings = openFromDrawer(R.id.nav_settings, SettingActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference language = (ListPreference) fragment.findPreference("language_change");
        ListPreference font = (ListPreference) fragment.findPreference("mm_font_change");
        // returningUser stored English, and the preference screen shows it.
        assertEquals("English", language.getValue());

        // ListPreference.setValue persists the value, so the next launch reads Myanmar and Zawgyi
        // without a separate save.
        language.setValue("Myanmar");
        font.setValue("Myanmar Zawgyi");
        MainActivity next = TestSupport.launchMain();
        assertEquals(new Locale("my"), next.getResources().getConfiguration().locale);
        ListView list = next.findViewById(R.id.transaction_list);
        // The sixth row's Myanmar subject now begins with its Zawgyi form.
        assertTrue(TestSupport.rows(list).get(5).startsWith(new FontUtil().unicode2zawgyi("မြန်မာစာ")));

        font.setValue("Myanmar Unicode");
        // Switching only the font back to Unicode moves the locale from "my" to "myn".
        assertEquals(new Locale("myn"), TestSupport.launchMain().getResources().getConfiguration().locale);
    }

    @Test
    public void aboutShowsTheNameAndSharesContactsAndRates() {
        AboutActivity about = openFromDrawer(R.id.nav_about, AboutActivity.class);
        assertTrue(TestSupport.hasText(about.getWindow().getDecorView(), "YarPyae"));

        about.findViewById(R.id.about_share).performClick();
        // getNextStartedActivity takes the recorded intents in order, so each click is checked
        // against the intent it produced.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppUtil.SHARE_WITH, share.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.about_contact).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse(AppUtil.EMAIL), mail.getData());

        about.findViewById(R.id.about_rate).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(AppUtil.APP_URL), rate.getData());
    }
}
