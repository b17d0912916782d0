/*
 * Passes error messages to Log.e only while App.showLogs equals 1, and drops them otherwise.
 */
package com.renberix.gamya;

import android.util.Log;

/**
 * Log wrapper switched by App.showLogs.
 */
public final class SoftLog {

    private SoftLog() {
    }

    public static void e(String tag, String msg) {
        if (App.showLogs == 1) {
            Log.e(tag, msg);
        }
    }
}
