/*
 * Runs the first step of registration. It checks the email and password locally, then passes them
 * as extras to EditProfileActivity to finish the profile. When that screen returns RESULT_OK, this
 * activity also returns RESULT_OK and closes. Any other result leaves the user here to try again.
 * Back returns RESULT_CANCELED. The login link replaces this screen and forwards the result.
 */
package com.pi.socialcity.profile.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.pi.socialcity.R;
import com.pi.socialcity.profile.edit.EditProfileActivity;
import com.pi.socialcity.utils.UserUtils;

public class SignupActivity extends Activity {

    private SignupViewHolder viewHolder;

    /**
     * Only has to differ from other request codes this activity uses; results for other codes are
     * ignored.
     */
    private static final int EDIT_PROFILE_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        viewHolder = new SignupViewHolder(this);
        viewHolder.password.setTypeface(Typeface.DEFAULT);
        viewHolder.signup.setOnClickListener(signupClickListener);
        viewHolder.login.setOnClickListener(loginClickListener);
    }


    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_PROFILE_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The outcome of LoginActivity is forwarded to this activity's caller.
            Intent loginIntent = new Intent(SignupActivity.this, LoginActivity.class);
            // The flag works with a plain startActivity. Finishing right away takes this screen
            // out of the chain, so LoginActivity's result goes straight to whoever started signup.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(loginIntent);
            finish();
        }
    };

    private final View.OnClickListener signupClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            String email = viewHolder.email.getText().toString();
            String password = viewHolder.password.getText().toString();

            boolean emailIsValid = UserUtils.validEmail(email);
            boolean passwordIsValid = UserUtils.validPassword(password);

            // The email is checked first, so when both inputs are bad only the email message is
            // shown.
            if (!emailIsValid) {
                UserUtils.showInvalidEmail(SignupActivity.this);
            } else if (!passwordIsValid) {
                UserUtils.showInvalidPassword(SignupActivity.this);
            } else {
                // No account is created here; the checked email and password travel on to the
                // profile screen.
                Intent editProfileIntent = new Intent(SignupActivity.this, EditProfileActivity.class);
                editProfileIntent.putExtra(EditProfileActivity.EMAIL_EXTRA, email);
                editProfileIntent.putExtra(EditProfileActivity.PASSWORD_EXTRA, password);
                startActivityForResult(editProfileIntent, EDIT_PROFILE_REQUEST_CODE);
            }
        }
    };
}
