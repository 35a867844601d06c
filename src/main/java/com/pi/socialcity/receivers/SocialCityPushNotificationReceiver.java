/*
 * Ignores push messages while no user is logged in and otherwise passes them on to Parse's default
 * push handling.
 */
package com.pi.socialcity.receivers;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;
import com.pi.socialcity.utils.UserUtils;

public class SocialCityPushNotificationReceiver extends ParsePushBroadcastReceiver {
    @Override
    protected void onPushReceive(Context context, Intent intent) {
        if (UserUtils.userLoggedIn()) {
            super.onPushReceive(context, intent);
        }
    }
}
