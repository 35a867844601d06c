/*
 * Stand-in for the Parse Android SDK's entry point. A process's first initialize starts its
 * in-process backend (ParseBackend), empty, in place of the Parse server, which no longer exists;
 * a later one in the same process keeps it. The keys are not checked.
 */
package com.parse;

import android.content.Context;

public class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
        ParseBackend.start(context.getApplicationContext());
    }
}
