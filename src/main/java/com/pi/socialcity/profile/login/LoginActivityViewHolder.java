/*
 * Looks up the login screen's views once so LoginActivity can reach them through final fields; it
 * must be built after setContentView, or the lookups return null.
 */
package com.pi.socialcity.profile.login;

import android.widget.Button;
import android.widget.EditText;

import com.pi.socialcity.R;

class LoginActivityViewHolder {

    public final EditText username;
    public final EditText password;
    public final Button loginButton;

    public LoginActivityViewHolder(LoginActivity view) {
        username = (EditText)view.findViewById(R.id.fl_email);
        password = (EditText)view.findViewById(R.id.fl_password);
        loginButton = (Button)view.findViewById(R.id.fl_login);
    }

}
