/*
 * Helpers around Parse users: building a sign-up ParseUser, turning a stored user record into the
 * app's User model, registering the logged-in user in UserManager, checking and reporting login
 * input, and formatting a birth date. populateUser returns at once; the profile picture arrives
 * later through GetProfilePictureCallback, which sets it on that same User and tells MainActivity
 * the download finished if the activity still exists.
 */
package com.pi.socialcity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;
import android.widget.Toast;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.UserManager;
import com.pi.socialcity.models.User;
import com.pi.socialcity.network.ParseUtils;

import java.lang.ref.WeakReference;

public class UserUtils
{
    private static final int MINIMUM_PASSWORD_LENGTH = 3;

    /**
     * The returned user is only built locally; nothing here contacts the server.
     */
    public static ParseUser createUser(String email, String password)
    {
        ParseUser user = new ParseUser();
        // The username field holds the user's email
        user.setUsername(email);
        user.setPassword(password);
        return user;
    }

    public static User populateUser(MainActivity context, ParseObject parseObject)
    {
        User user = new User();
        user.setUserId(parseObject.getObjectId());
        // "username" holds the email, matching how createUser fills it.
        user.setEmail(parseObject.getString("username"));
        user.setDisplayName(parseObject.getString("fullname"));

        // Get Profile Picture
        ParseFile profileFile = parseObject.getParseFile("picture");
        if (profileFile != null)
            ParseUtils.getDataInBackground(context, profileFile, new GetProfilePictureCallback(context, user));

        return user;
    }

    private static class GetProfilePictureCallback extends GetDataCallback
    {
        /**
         * Held weakly so a download finishing after the activity is gone neither keeps it in
         * memory nor calls into it.
         */
        private final WeakReference<MainActivity> context;
        private final User user;

        public GetProfilePictureCallback(MainActivity context, User user)
        {
            this.context = new WeakReference<MainActivity>(context);
            this.user = user;
        }

        @Override
        public void done(byte[] bytes, ParseException e)
        {
            // Errors are ignored, so the User keeps no picture and the activity gets no
            // notification.
            if (e == null)
            {
                Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                user.setPicture(picture);
                MainActivity activity = context.get();
                if (activity != null)
                    activity.contentDownloadFinished();
            }
        }
    }

    public static void addCurrentUserToUserManager(MainActivity context)
    {
        if (userLoggedIn())
        {
            // ParseUser is a ParseObject, so populateUser reads its username, fullname and picture
            // directly.
            User currentUser = UserUtils.populateUser(context, ParseUser.getCurrentUser());
            UserManager.getInstance().addUser(currentUser);
        }
    }

    public static String formatDateOfBirth(int year, int month, int day)
    {
        // month is zero-based: formatDateOfBirth(1990, 0, 5) gives "1990/1/5", with no zero
        // padding.
        return year + "/" + (month + 1) + "/" + day;
    }

    public static boolean validEmail(String email)
    {
        return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validPassword(String password)
    {
        // Checks length only: with a minimum of 3, "abc" passes and "ab" fails.
        return password != null && password.length() >= MINIMUM_PASSWORD_LENGTH;

    }

    public static void showLoginFailed(Context context)
    {
        Toast.makeText(context, context.getString(R.string.invalid_login), Toast.LENGTH_LONG).show();
    }

    public static void showInvalidEmail(Context context)
    {
        Toast.makeText(context, context.getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
    }

    public static void showInvalidPassword(Context context)
    {
        Toast.makeText(context, context.getString(R.string.invalid_password), Toast.LENGTH_LONG).show();
    }

    public static boolean userLoggedIn()
    {
        // Reads the user the Parse SDK keeps cached for the session, so no network call is made.
        return ParseUser.getCurrentUser() != null;
    }
}
