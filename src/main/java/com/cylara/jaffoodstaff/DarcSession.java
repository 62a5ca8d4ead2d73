/*
 * Keeps one wrapper around the "THD" preferences file for the whole process. It is created on the
 * first getInstance call and reused afterwards, so later Context arguments are ignored. putString
 * commits each write synchronously, and getString returns an empty string for a missing key.
 */
package com.cylara.jaffoodstaff;

import android.content.Context;
import android.content.SharedPreferences;

public class DarcSession {
    private static DarcSession mSessionInstance = null;
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    public static DarcSession getInstance(Context context) {
        if (mSessionInstance != null) {
            return mSessionInstance;
        }

        mSessionInstance = new DarcSession(context);
        return mSessionInstance;
    }

    private DarcSession(Context context) {
        this.prefs = context.getSharedPreferences("THD", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        this.editor.apply();
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }
}
