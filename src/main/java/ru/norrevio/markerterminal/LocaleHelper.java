/*
 * Sets the process default locale and the given context's resources to the locale
 * MainActivity.getLocale picks for that context. It then returns a new context built with that
 * configuration, while the passed context's own resources are updated as well.
 */
package ru.norrevio.markerterminal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language saved under the "lang" preference to a context's resources.
 */
public class LocaleHelper {

    public static Context updateResources(Context context) {
        Locale locale = MainActivity.getLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
