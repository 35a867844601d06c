/*
 * Runs under RobolectricTestRunner directly instead of extending AppHarness, borrowing only its
 * static texts and screenshot helpers. The launcher class is found at run time from the launch
 * intent, so the code needs no change if the manifest's launcher activity does.
 */
package com.pi.socialcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the Application from the manifest, then the launcher activity
 * from the launcher intent. Prints the texts of the first screen and writes target/start.png.
 * Not part of the test run: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the manifest's launcher intent, whose component names the
        // activity class to start.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, with the launch intent as its
        // starting intent.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during startup, so the texts and screenshot reflect the settled first
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        for (String text : AppHarness.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        AppHarness.screenshot(activity, "start");
    }
}
