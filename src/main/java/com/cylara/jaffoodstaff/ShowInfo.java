package com.cylara.jaffoodstaff;

import android.util.Log;

public final class ShowInfo {
    /**
     * Debug log line; a null message is logged as "null" rather than throwing.
     */
    public static void showLog(String tag, String message) {
        Log.d(tag, "" + message);
    }
}
