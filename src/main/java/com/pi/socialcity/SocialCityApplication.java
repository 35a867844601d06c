/*
 * Sets up Parse once when the application process starts. Crash reporting is turned on if it is
 * off, and Parse is initialized with client keys from string resources. The device installation is
 * then linked to any signed-in user and saved in the background.
 */
package com.pi.socialcity;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseCrashReporting;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

public class SocialCityApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        setupParse();
    }

    private void setupParse() {
        if (!ParseCrashReporting.isCrashReportingEnabled()) {
            ParseCrashReporting.enable(this);
        }

        Parse.initialize(this, getString(R.string.parse_application_id_client_build), getString(R.string.parse_client_id_client_build));
        if (ParseUser.getCurrentUser() != null) {
            ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
        }
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

}
