/*
 * Stand-in for the Parse Android SDK's push receiver. Sending pushes is the server's and is not
 * rebuilt: a broadcast of ACTION_PUSH_RECEIVE with the push's JSON in KEY_PUSH_DATA is a push, and
 * the default onPushReceive shows it as a notification.
 */
package com.parse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    public static final String KEY_PUSH_DATA = "com.parse.Data";
    private static final String CHANNEL_ID = "parse_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the receive broadcast is handled here. The SDK's receiver also acts on its own open
        // and delete broadcasts.
        if (ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
            onPushReceive(context, intent);
        }
    }

    /** Shows the push's "alert", under its "title" or else the app's name. */
    protected void onPushReceive(Context context, Intent intent) {
        JSONObject data;
        try {
            data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
        } catch (JSONException e) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // No content intent is set, so tapping the notification only dismisses it. The SDK's
        // notification opens the app.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(data.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()))
                .setContentText(data.optString("alert"))
                .setAutoCancel(true);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
