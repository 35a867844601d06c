/*
 * Checks that a Parse push broadcast becomes a system notification only while a user is signed in.
 * push sends the receive intent with a JSON payload to the app's own package, runs the queued work
 * and returns the notification manager, whose shadow count is cumulative within a test.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppHarness {

    private static NotificationManager push(String json) {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage confines the broadcast to this app's receivers, and the payload travels in
        // the com.parse.Data extra.
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(context.getPackageName())
                .putExtra("com.parse.Data", json));
        // The receiver runs on the main looper, so it must be idled before notifications are
        // counted.
        idle();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushShowsANotificationOnlyWhileSignedIn() {
        // Nobody is signed in yet, so the push adds no notification.
        assertEquals(0, shadowOf(push("{\"alert\":\"Nobody sees this\"}")).size());

        signUp("gil@example.com", "secret", "Gil");
        NotificationManager notifications = push("{\"alert\":\"New posts\",\"title\":\"City news\"}");
        assertEquals(1, shadowOf(notifications).size());
        // The payload's alert becomes the notification text and its title becomes the notification
        // title.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New posts", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("City news", shown.extras.getString(Notification.EXTRA_TITLE));

        ParseUser.logOut();
        // After logging out the count stays at 1: the earlier notification remains and the new
        // push adds none.
        assertEquals(1, shadowOf(push("{\"alert\":\"Gone\"}")).size());
    }
}
