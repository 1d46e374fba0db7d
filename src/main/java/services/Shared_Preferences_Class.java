/*
 * Every read and write goes through the same private preferences file; getEditor returns a fresh
 * editor each call, so callers must commit or apply it themselves.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored sign-in values (username, password, discount), in one private preferences file.
 */
public class Shared_Preferences_Class {
    private static final String PREF_NAME = "ixvavo_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key was never stored.
     */
    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
