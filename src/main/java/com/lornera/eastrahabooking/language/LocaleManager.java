package com.lornera.eastrahabooking.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lornera.eastrahabooking.Constants;

import java.util.Locale;

/**
 * Keeps the chosen language ("en" or "ar") in the app's preferences file and applies it to the
 * resources.
 */
public class LocaleManager {

    private static final String LANGUAGE = "language";

    /**
     * The saved language, "en" until one is chosen.
     */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREFS.NAME, Context.MODE_PRIVATE);
        return prefs.getString(LANGUAGE, "en");
    }

    /**
     * Saves the language and applies it. Screens created afterwards use it; screens already open
     * keep their texts until they are recreated.
     */
    public static void setNewLocale(Context context, String language) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREFS.NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(LANGUAGE, language).apply();
        updateResources(context, language);
    }

    /**
     * Applies the saved language, as each screen does when it is created.
     */
    public static void setLocale(Context context) {
        updateResources(context, getLanguage(context));
    }

    private static void updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
