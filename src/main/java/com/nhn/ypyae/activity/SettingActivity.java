package com.nhn.ypyae.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.nhn.ypyae.R;

/**
 * The language and Myanmar font preferences, under the keys BaseActivity reads; the screens opened
 * afterwards apply them.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
