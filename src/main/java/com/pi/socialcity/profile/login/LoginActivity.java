/*
 * Logs in with Parse in the background and reports through the activity result: RESULT_OK after a
 * successful login and RESULT_CANCELED when the user backs out. A failure with the
 * object-not-found code shows the login-failed message, and any other failure goes to the general
 * Parse error handler. In both failure cases the screen stays open.
 */
package com.pi.socialcity.profile.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.UserUtils;

public class LoginActivity extends Activity {

    private static final int ERROR_CODE_OBJECT_NOT_FOUND = 101;

    private LoginActivityViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        viewHolder = new LoginActivityViewHolder(this);

        viewHolder.loginButton.setOnClickListener(loginClickListener);
        // Resets the password field to the default typeface so it matches the username field
        // instead of the password input's own font.
        viewHolder.password.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String username = viewHolder.username.getText().toString();
            String password = viewHolder.password.getText().toString();
            // The username sent at login is read from the user object built here, not from the raw
            // text field.
            ParseUser user = UserUtils.createUser(username, password);


            ParseUser.logInInBackground(user.getUsername(), password,  new LogInCallback() {

                public void done(ParseUser user, ParseException e) {
                    if (user != null) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Code 101 is treated as wrong credentials; every other code is passed to
                        // the shared handler.
                        if (e.getCode() == ERROR_CODE_OBJECT_NOT_FOUND) {
                            UserUtils.showLoginFailed(LoginActivity.this);
                        } else {
                            ErrorUtils.handleParseException(LoginActivity.this, e);
                        }
                    }
                }
            });
        }
    };
}
