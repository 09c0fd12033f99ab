/*
 * Reads and clears a first-run flag in a private shared-preferences file; isFirstRun reports true
 * until markFirstRunDone has stored false.
 */
package com.talrofen.vademecum.prefs;

import android.content.Context;

import com.talrofen.vademecum.preferences.PreferenceKey;

/**
 * Static helpers for the first-run flag kept in shared preferences.
 */
public class FirstRunPrefs {
    public static boolean isFirstRun(Context context) {
        // An absent key reads as true, so a fresh install counts as a first run.
        return context.getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
                .getBoolean(PreferenceKey.FIRT_RUN.value, true);
    }

    public static void markFirstRunDone(Context context) {
        context.getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceKey.FIRT_RUN.value, false).commit();
    }
}
