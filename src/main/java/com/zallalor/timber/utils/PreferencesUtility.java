/*
 * Keeps the last chosen region in the default shared preferences behind one process-wide instance.
 */
package com.zallalor.timber.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtility {
    private static final String LAST_COUNTRY = "last_country";
    private static PreferencesUtility sInstance;

    private SharedPreferences mPreferences;

    private PreferencesUtility(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferencesUtility getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's, so the singleton holds no
            // activity; later calls ignore their context argument.
            sInstance = new PreferencesUtility(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setLastCountry(String regionCode) {
        // apply writes to disk in the background, while getLastCountry sees the new value at once.
        mPreferences.edit().putString(LAST_COUNTRY, regionCode).apply();
    }

    /**
     * The region chosen last, "US" until one is chosen.
     */
    public String getLastCountry() {
        return mPreferences.getString(LAST_COUNTRY, "US");
    }
}
