/*
 * Looks up the signup screen's fields and buttons once. It must be built after setContentView so
 * the lookups find the inflated views.
 */
package com.pi.socialcity.profile.login;

import android.widget.Button;
import android.widget.EditText;

import com.pi.socialcity.R;

public class SignupViewHolder {

    public final EditText email;
    public final EditText password;
    public final Button signup;
    public final Button login;

    public SignupViewHolder(SignupActivity view) {
        email = (EditText)view.findViewById(R.id.fs_email);
        password = (EditText)view.findViewById(R.id.fs_password);
        signup = (Button)view.findViewById(R.id.fs_signup);
        login = (Button)view.findViewById(R.id.fs_login);
    }

}
