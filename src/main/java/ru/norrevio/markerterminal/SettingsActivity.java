/*
 * Settings screen that hosts a preference fragment and shows it in the chosen language. The
 * language is applied when the base context is attached, again in onCreate and on every
 * configuration change, and changeLocale copies the stored "lang" value into MainActivity.lang.
 * Changing the "lang" preference recreates the activity, so the next attachBaseContext picks up
 * the new value.
 */
package ru.norrevio.markerterminal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateResources(this);
        setContentView(R.layout.settings_activity);
        setTitle(getString(R.string.settings));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        changeLocale();
        // The title is set again after changeLocale has run.
        setTitle(R.string.settings);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig); //dont forget to call the superclass method
        LocaleHelper.updateResources(this);
    }

    // Базовый контекст оборачивается с учётом выбранного языка,
    // чтобы приложение использовало переведённые ресурсы
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.updateResources(newBase));
    }
    /**
     * An empty stored value falls back to "ru".
     */
    private void changeLocale() {
        MainActivity.lang = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("lang", "");
        String language = MainActivity.lang;
        if (MainActivity.lang.length() == 0) {
            language = "ru";
        }
        Locale locale = new Locale(language);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();

        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        getApplicationContext().createConfigurationContext(config);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // root_preferences must define a "lang" key; otherwise findPreference returns null and
            // the next call fails.
            Preference pref = findPreference("lang");
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Пересоздаём Activity, чтобы применить новый язык
                    getActivity().recreate();
                    // Returning true accepts the new value, so it is stored for the recreated
                    // activity to read.
                    return true;
                }
            });
        }
    }
}
