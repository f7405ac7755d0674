/*
 * Sets up every screen that extends this class: it initializes mobile ads, asks for the
 * phone-state permission, fills in missing language and Myanmar-font preferences, and applies the
 * matching locale, all before the framework's onCreate runs. Preferences live in the default
 * SharedPreferences and are read through the static getStringPreference, which other classes can
 * call too. Permission handling is a chain: an explanation dialog, then a system permission
 * request, then onRequestPermissionsResult. When the permission is granted, the device id from
 * TelephonyManager is stored as the user id. The font dialog is not blocking, so the locale is
 * applied before the user picks a font.
 */
package com.nhn.ypyae.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.nhn.ypyae.App;
import com.nhn.ypyae.R;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    private static final int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "YarPyaeLanguage";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it to
     * recognise the phone-state reply.
     */
    private final int REQUEST_PERMISSION_PHONE_STATE = 1;

    /**
     * Result of changeLanguage, which maps it to the locale set on the resources configuration.
     */
    public enum Language {
        English, MMUniCode, Zawgyi
    }

    public enum MyanmarFont {
        MMUniCode, Zawgyi
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        MobileAds.initialize(this, getString(R.string.app_ads_id));
        showPhoneStatePermission();

        // On first launch no language is stored, so English is written as the default; apply()
        // updates the in-memory preferences at once, so changeLanguage below can read it.
        if (getStringPreference(getString(R.string.language_change)) == null) {
            setStringPreference(getString(R.string.language_change), getString(R.string.language_en));
        }

        // The font choice is asked only once; after either option is saved, this dialog is never
        // built again.
        if (getStringPreference(getString(R.string.mm_font_change)) == null) {

            String[] myanmar_language = getResources().getStringArray(R.array.myanmar_settings_list_preference_titles);
            int checkedItemIndex = 0;

            // The dialog is not cancelable, so the user must pick an item to close it, but show()
            // returns at once and onCreate carries on before the choice is saved.
            new AlertDialog.Builder(BaseActivity.this).
                    setTitle(getString(R.string.settings_mm_font_list_preference_title)).
                    setSingleChoiceItems(myanmar_language, checkedItemIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int selectedIndex) {

                            // Index 0 is the first title in the array and is saved as Unicode; any
                            // other index is saved as Zawgyi.
                            if (selectedIndex == 0) {
                                setStringPreference(getString(R.string.mm_font_change), getString(R.string.language_mm_unicode));
                            } else {
                                setStringPreference(getString(R.string.mm_font_change), getString(R.string.language_zg));
                            }
                            dialogInterface.dismiss();
                        }
                    }).setCancelable(false).show();
        }
        // The locale is applied before super.onCreate and before subclasses call setContentView,
        // so layouts inflated afterwards resolve strings for the chosen locale.
        changeLanguage();

        super.onCreate(savedInstanceState);
    }

    /**
     * Writes a single string preference asynchronously with apply(); it is used for the language,
     * the font and the user id.
     */
    private void setStringPreference(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Reads through the application context from App, so it works without an activity instance; it
     * returns null when the key was never written, which callers use to detect first-time setup.
     */
    public static String getStringPreference(String key) {
        Context context = App.getApp().getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, null);
    }

    /**
     * Resolves the stored language and font into a Language value and updates the app resources'
     * locale. A stored language matching neither the English nor the Myanmar string keeps the
     * English default.
     */
    private void changeLanguage() {
        Language language = Language.English;
        String languageField = getString(R.string.language_change);
        String myanmarFontField = getString(R.string.mm_font_change);
        String strMyanmar = getString(R.string.language_mm);
        String strEnglish = getString(R.string.language_en);
        String strUnicode = getString(R.string.language_mm_unicode);

        // Example: with the language set to the Myanmar string and the font set to the Unicode
        // string, the result is MMUniCode and the locale becomes "myn"; any other font value gives
        // Zawgyi and the locale "my".
        if (getStringPreference(languageField).equals(strEnglish))
            language = Language.English;
        else if (getStringPreference(languageField).equals(strMyanmar)) {
            if (getStringPreference(myanmarFontField).equals(strUnicode))
                language = Language.MMUniCode;
            else
                language = Language.Zawgyi;
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // English uses the device's default locale, not a fixed English one.
        if (language == Language.English)
            conf.locale = Locale.getDefault();
        else if (language == Language.MMUniCode)
            conf.locale = new Locale("myn"); /* Myanmar Unicode */
        else
            conf.locale = new Locale("my"); /* Myanmar Zawgyi */

        // Pushes the changed locale into the shared Resources, together with the current display
        // metrics, so later string lookups use it.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Without the permission, the user first sees an explanation. With it but no stored user id,
     * the id is saved at once, so it is written only once.
     */
    private void showPhoneStatePermission() {

        if (!permissionAlreadyGranted())
            showExplanation(
                    "Register",
                    "Permission need to register.",
                    Manifest.permission.READ_PHONE_STATE,
                    REQUEST_PERMISSION_PHONE_STATE
            );
        else if (getStringPreference(getString(R.string.user_id)) == null) {
            setUserInfo();
        }
    }

    /**
     * Checked every time an activity is created, so revoking the permission in settings brings the
     * explanation dialog back on the next screen.
     */
    private boolean permissionAlreadyGranted() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.i(getClass().getSimpleName(), "Permission (already) Granted!");
            return true;
        } else {
            return false;
        }
    }

    /**
     * A framework AlertDialog rather than the support one; only its OK button goes on to the
     * system request, and dismissing it any other way skips the request.
     */
    private void showExplanation(
            String title,
            String message,
            final String permission,
            final int permissionRequestCode) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                requestPermission(permission, permissionRequestCode);
                            }
                        });
        builder.create().show();
    }

    private void requestPermission(String permissionName, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{permissionName}, permissionRequestCode);

    }

    /**
     * Only the phone-state request code is handled; other codes fall through without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_PHONE_STATE:
                // An empty results array means the request was interrupted, and it is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUserInfo();
                    Log.i(getClass().getSimpleName(), "Permission Granted!");
                } else
                    Log.i(getClass().getSimpleName(), "Permission Denied!");
                break;
        }
    }

    /**
     * Saves the device identifier under the user-id key.
     */
    private void setUserInfo() {
        setStringPreference(getString(R.string.user_id), getImeiNo());
    }

    /**
     * Called only after the permission was checked as granted or just granted, which is why the
     * lint warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private String getImeiNo() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getDeviceId();
    }
}
