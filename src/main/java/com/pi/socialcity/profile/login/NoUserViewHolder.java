/*
 * Finds the login and signup buttons in the fragment's inflated view.
 */
package com.pi.socialcity.profile.login;

import android.view.View;
import android.widget.Button;

import com.pi.socialcity.R;

public class NoUserViewHolder {

    public final Button login;
    public final Button signup;

    public NoUserViewHolder(View view) {
        login = (Button)view.findViewById(R.id.fnu_login);
        signup = (Button)view.findViewById(R.id.fnu_signup);
    }
}
