/*
 * Checks the rules the screens rest on. These are the locale that the language and font
 * preferences give an activity, and when AppUtil.changeTo_Zawgyi converts text. They also cover
 * how FontHelper tells English and Zawgyi text apart and converts Zawgyi back, and that App's
 * encrypt and decrypt round-trip only under the same seed. Each test starts as a returning user
 * (English, Unicode), and localeFor rewrites both preferences before building a screen.
 */
package com.nhn.ypyae;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.activity.AboutActivity;
import com.nhn.ypyae.util.FontHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The language, font and cipher rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LanguageFontRulesTest {

    private SharedPreferences preferences;
    /**
     * The reference converter that the expected Zawgyi strings are produced with.
     */
    private final FontUtil fontUtil = new FontUtil();

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Locale localeFor(String language, String font) {
        preferences.edit().putString("language_change", language).putString("mm_font_change", font).commit();
        // AboutActivity stands in for any screen; its locale is read after setup, so the
        // preferences must be committed before the build.
        return Robolectric.buildActivity(AboutActivity.class).setup().get().getResources().getConfiguration().locale;
    }

    @Test
    public void languageAndFontGiveTheScreensLocale() {
        // Myanmar with the Unicode font gives locale "myn" and with Zawgyi gives "my"; English
        // ignores the font and keeps the default locale.
        assertEquals(new Locale("myn"), localeFor("Myanmar", "Myanmar Unicode"));
        assertEquals(new Locale("my"), localeFor("Myanmar", "Myanmar Zawgyi"));
        assertEquals(Locale.getDefault(), localeFor("English", "Myanmar Zawgyi"));
    }

    @Test
    public void onlyMyanmarUnicodeIsConvertedAndOnlyUnderTheZawgyiFont() {
        String unicode = "မြန်မာစာ";
        String zawgyi = fontUtil.unicode2zawgyi(unicode);
        // Under the default Unicode font the text passes through unchanged.
        assertEquals(unicode, AppUtil.changeTo_Zawgyi(unicode));

        preferences.edit().putString("mm_font_change", "Myanmar Zawgyi").commit();
        assertEquals(zawgyi, AppUtil.changeTo_Zawgyi(unicode));
        // Text already in Zawgyi is left as it is, so converting twice gives the same result, and
        // Latin text is never altered.
        assertEquals(zawgyi, AppUtil.changeTo_Zawgyi(zawgyi));
        assertEquals("Physics", AppUtil.changeTo_Zawgyi("Physics"));
    }

    @Test
    public void fontHelperTellsEnglishAndZawgyiAndConvertsZawgyiBack() {
        // The empty string counts as English.
        assertTrue(FontHelper.isEnglish(""));
        assertTrue(FontHelper.isEnglish("Chapter 1 Motion"));
        assertFalse(FontHelper.isEnglish("Chapter ကဗျာ"));

        for (String unicode : new String[]{"မြန်မာစာ", "ဒေါ်မြ"}) {
            String zawgyi = fontUtil.unicode2zawgyi(unicode);
            assertTrue(FontHelper.isZawgyiFont(zawgyi));
            assertFalse(FontHelper.isZawgyiFont(unicode));
            // zawgyi2unicode returns a CharSequence, hence toString before comparing with the
            // original.
            assertEquals(unicode, FontHelper.zawgyi2unicode(zawgyi).toString());
        }
    }

    @Test
    public void encryptedTextComesBackOnlyWithItsSeed() throws Exception {
        String secret = App.encrypt("seed-one", "lesson 1001 ကဗျာ");
        assertNotEquals("lesson 1001 ကဗျာ", secret);
        assertEquals("lesson 1001 ကဗျာ", App.decrypt("seed-one", secret));
        String withOtherSeed;
        // A wrong seed may throw or may return other text. Either outcome is acceptable as long as
        // the plain text does not come back, so an exception is recorded as null.
        try {
            withOtherSeed = App.decrypt("seed-two", secret);
        } catch (Exception wrongKey) {
            withOtherSeed = null;
        }
        assertNotEquals("lesson 1001 ကဗျာ", withOtherSeed);
    }
}
