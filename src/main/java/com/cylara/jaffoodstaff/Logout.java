package com.cylara.jaffoodstaff;

import android.app.Activity;
import android.content.Context;

/**
 * Ends the signed-in user's session on this device.
 */
public final class Logout {
    /**
     * Clears everything the device keeps in "AppPrefs" for the signed-in user and closes the app's
     * screens.
     */
    public static void logout(Activity activity) {
        activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().clear().apply();
        activity.finishAffinity();
    }
}
