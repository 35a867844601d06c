/*
 * Stand-in for the Parse Android SDK's crash reporting switch. Crash reports go nowhere: this
 * only keeps the flag.
 */
package com.parse;

import android.content.Context;

public class ParseCrashReporting {

    private static boolean enabled;

    public static boolean isCrashReportingEnabled() {
        return enabled;
    }

    public static void enable(Context context) {
        enabled = true;
    }
}
