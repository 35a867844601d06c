/*
 * Screen that both creates a new profile and edits the current user's profile on Parse. When
 * EMAIL_EXTRA and PASSWORD_EXTRA are both present it signs up a new user; otherwise it saves
 * changes to the current user. The name, gender, date-of-birth and picture changers each own one
 * field's state and call back into this activity to redraw their views. Done collects every field
 * onto a ParseUser, starts a background save or sign-up, and finishes with RESULT_OK once it
 * succeeds. The changers' choices are written into the instance-state Bundle and restored from it,
 * so edits survive the activity being recreated.
 */
package com.pi.socialcity.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.pi.socialcity.R;
import com.pi.socialcity.models.Gender;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.SimpleDate;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.utils.photo.SocialCityImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class EditProfileActivity extends Activity implements DateOfBirthChanger.Callback, GenderChanger.Callback, NameChanger.Callback, ProfilePictureChanger.Callback {

    public static final String EMAIL_EXTRA = "editProfileActivity.emailExtra";
    public static final String PASSWORD_EXTRA = "editProfileActivity.passwordExtra";
    /**
     * Request codes for picture results; any RESULT_OK result that is not GALLERY_REQUEST_CODE is
     * handed to the capture handler.
     */
    public static final int GALLERY_REQUEST_CODE = 2;
    public static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final String NAME_EXTRA = "name.instance.extra";
    private static final String GENDER_EXTRA = "gender.instance.extra";
    private static final String DOB_EXTRA = "dateOfBirth.instance.extra";
    private static final String PICTURE_EXTRA = "picture.instance.extra";
    /**
     * Default for reading the gender back from a Bundle, so a missing key can be told apart from a
     * real stored choice.
     */
    private static final int INVALID_GENDER = -100;
    /**
     * JPEG quality 100, the top of Bitmap.compress's 0 to 100 range; it is used both for the
     * uploaded file and for capture results.
     */
    private static final int LOSSLESS_COMPRESSION_QUALITY = 100;
    /**
     * Edge length in pixels that picked pictures are read at and then scaled to as a square.
     */
    private static final int IMAGE_SIZE = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = getIntent().getStringExtra(EMAIL_EXTRA);
        password = getIntent().getStringExtra(PASSWORD_EXTRA);

        // The content view and viewHolder must exist before the changers are built, because their
        // constructors call back into setNameViews and the other view setters.
        setContentView(R.layout.activity_edit_profile);
        viewHolder = new EditProfileViewHolder(this);

        dobChanger = new DateOfBirthChanger(this, this);
        genderChanger = new GenderChanger(this, this);
        nameChanger = new NameChanger(this);
        pictureChanger = new ProfilePictureChanger(this, this);

        viewHolder.picture.setOnClickListener(pictureChanger.getPictureClickListener());
        viewHolder.name.setOnClickListener(nameChanger.getDisplayNameClickListener());
        viewHolder.nameDone.setOnClickListener(nameChanger.getDoneClickListener());
        viewHolder.dateOfBirth.setOnClickListener(dobChanger.getDateOfBirthClickListener());
        viewHolder.gender.setOnClickListener(genderChanger.getGenderClickListener());
        viewHolder.logout.setOnClickListener(logoutClickListener);

        viewHolder.editDone.setOnClickListener(doneClickListener);

        // Logout is hidden while creating a profile, because the sign-up path has no logged-in
        // user to log out.
        if (profileCreation()) {
            viewHolder.logout.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The name may be null here, for a new user who has not typed one yet;
        // onRestoreInstanceState skips a null name.
        outState.putString(NAME_EXTRA, nameChanger.getName());
        outState.putInt(GENDER_EXTRA, genderChanger.getGenderChoice());
        // The choice is stored as a java.util.Date, which is Serializable, and only when one was
        // made, as Done does.
        if (dobChanger.validDateChoice()) {
            outState.putSerializable(DOB_EXTRA, dobChanger.getChoice());
        }

        // The picture is wrapped in SerializableBitmap so it can be stored with putSerializable.
        if (pictureChanger.getImage() != null) {
            outState.putSerializable(PICTURE_EXTRA, new SerializableBitmap(pictureChanger.getImage()));
        }
    }

    /**
     * Runs after onCreate, so the changers already exist. Each setter here also redraws its view,
     * which makes the restored values show at once.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String name = savedInstanceState.getString(NAME_EXTRA);
        if (name != null) {
            nameChanger.setName(name);
        }

        int genderChoice = savedInstanceState.getInt(GENDER_EXTRA, INVALID_GENDER);
        if (genderChoice != INVALID_GENDER) {
            genderChanger.setGenderChoice(genderChoice);
        }

        Date dateChoice = (Date) savedInstanceState.getSerializable(DOB_EXTRA);
        if (dateChoice != null) {
            dobChanger.setNewDate(dateChoice);
        }

        SerializableBitmap bitmap = (SerializableBitmap) savedInstanceState.getSerializable(PICTURE_EXTRA);
        if (bitmap != null) {
            pictureChanger.updatePicture(bitmap.getBitmap());
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves with RESULT_CANCELED and never saves, even if fields were edited.
        setResult(RESULT_CANCELED);
        finish();
    }

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Done is disabled for the whole request so a second tap cannot start a second save or
            // sign-up; every failure path turns it back on.
            disableDoneButton();
            showLoadingIndicator();

            ParseUser user;
            if (profileCreation()) {
                user = UserUtils.createUser(email, password);
            } else {
                user = ParseUser.getCurrentUser();
            }

            // The gender is always written, but the date of birth and the picture only when a
            // value is present, so a missing one leaves the server field as it was.
            user.put("fullname", nameChanger.getName());
            user.put("gender", genderChanger.getGenderChoice());

            if (dobChanger.validDateChoice()) {
                user.put("dateOfBirth", dobChanger.getChoice());
            }

            Bitmap image = pictureChanger.getImage();
            if (image != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses the in-memory image into JPEG bytes for the upload.
                image.compress(Bitmap.CompressFormat.JPEG, LOSSLESS_COMPRESSION_QUALITY, stream);

                ParseFile file = new ParseFile("profilePicture.jpg", stream.toByteArray());
                // The background save or sign-up below uploads the unsaved file first, so this
                // click never waits on it. An upload failure fails that call and reaches its
                // callback.
                user.put("picture", file);
            }

            if (profileCreation()) {
                signUpToParse(user);
            } else {
                // A false result means no save was started, so the screen is made usable again
                // here instead of in the callback.
                boolean sent = ParseUtils.saveInBackground(EditProfileActivity.this, user, finishResultOkCallback);
                if (!sent) {
                    enableDoneButton();
                    hideLoadingIndicator();
                }
            }
        }
    };

    private final SaveCallback finishResultOkCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            // On error the activity stays open, Done works again and the exception is passed to
            // ErrorUtils.
            if (e == null) {
                // Hides the loading indicator, sets RESULT_OK and closes the screen.
                finishResultOk();
            } else {
                enableDoneButton();
                hideLoadingIndicator();
                ErrorUtils.handleParseException(EditProfileActivity.this, e);
            }
        }
    };

    private final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logging out counts as a successful exit, so the caller gets RESULT_OK.
            ParseUser.logOut();
            finishResultOk();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, and so is a cancelled pick.
        if (resultCode == RESULT_OK) {
            Bitmap picture;

            if (requestCode == GALLERY_REQUEST_CODE) {
                // A gallery result carries the picked image's Uri in data; the image is read at
                // IMAGE_SIZE.
                picture = SocialCityImageUtils.readBitmapFromUri(this, data.getData(), IMAGE_SIZE);
            } else {
                picture = SocialCityImageUtils.handleCaptureActivityResult(requestCode, resultCode, IMAGE_SIZE, LOSSLESS_COMPRESSION_QUALITY);
            }

            // A picture that could not be read is passed to the superclass unchanged; a readable
            // one is squared to 200 by 200 and shown through pictureChanger.
            if (picture != null) {
                picture = SocialCityImageUtils.scaleImageToSquare(picture, IMAGE_SIZE);
                pictureChanger.updatePicture(picture);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void finishResultOk() {
        hideLoadingIndicator();
        setResult(RESULT_OK);
        finish();
    }

    void disableDoneButton() {
        viewHolder.editDone.setEnabled(false);
        viewHolder.editDone.setBackgroundResource(R.drawable.social_city_button_disabled);
    }

    void enableDoneButton() {
        viewHolder.editDone.setEnabled(true);
        viewHolder.editDone.setBackgroundResource(R.drawable.social_city_button);
    }


    /**
     * The sign-up path is chosen only when both extras are non-null; with either one missing the
     * current user is edited.
     */
    private boolean profileCreation() {
        return email != null && password != null;
    }

    private void signUpToParse(ParseUser userToSignUp) {
        boolean sent = ParseUtils.signUpInBackground(this, userToSignUp, new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    finishResultOk();
                } else {
                    enableDoneButton();
                    hideLoadingIndicator();
                    // A failed sign-up keeps the screen open, shows the login-failed message and
                    // prints the stack trace.
                    UserUtils.showLoginFailed(EditProfileActivity.this);
                    e.printStackTrace();
                }
            }
        });
        // As with a save, a sign-up that was not started never reaches the callback.
        if (!sent) {
            enableDoneButton();
            hideLoadingIndicator();
        }
    }

    /**
     * Set in onCreate; the listener fields above use them only after onCreate has run.
     */
    private EditProfileViewHolder viewHolder;
    private DateOfBirthChanger dobChanger;
    private GenderChanger genderChanger;
    private NameChanger nameChanger;
    private ProfilePictureChanger pictureChanger;

    private String email;
    private String password;

    @Override
    public void setDateOfBirthViews(SimpleDate date) {
        viewHolder.dateOfBirth.setTextColor(getResources().getColor(R.color.sc_edit_profile_text));
        viewHolder.dateOfBirth.setText(UserUtils.formatDateOfBirth(date.getYear(), date.getMonth(), date.getDay()));
    }

    @Override
    public void setGenderViews(Gender gender) {
        // Gender.UNKNOWN shows the placeholder label in the unfinished colour instead of a value.
        if (gender == Gender.UNKNOWN) {
            viewHolder.gender.setTextColor(getResources().getColor(R.color.sc_edit_profile_text_unfinished));
            viewHolder.gender.setText(R.string.gender);
        } else {
            viewHolder.gender.setTextColor(getResources().getColor(R.color.sc_edit_profile_text));
            viewHolder.gender.setText(gender.getDisplayValue());
        }
    }

    @Override
    public void showEditor() {
        viewHolder.name.setVisibility(View.GONE);
        viewHolder.editView.setVisibility(View.VISIBLE);

        viewHolder.editView.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the soft keyboard at once for the name field, even though no tap on
        // the text field asked for it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void hideEditor() {
        viewHolder.editView.setVisibility(View.GONE);
        viewHolder.name.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden using nameEdit's window token, which is the window that holds the
        // field.
        imm.hideSoftInputFromWindow(viewHolder.nameEdit.getWindowToken(), 0);
    }

    private void showLoadingIndicator() {
        viewHolder.loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        viewHolder.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void setNameViews(String name) {
        // A null or blank name disables Done, so a profile can only be saved with a name that is
        // not all whitespace; for example "  " trims to length 0 and is treated as missing.
        if (name == null || name.trim().length() < 1) {
            viewHolder.name.setTextColor(getResources().getColor(R.color.sc_edit_profile_text_unfinished));
            viewHolder.name.setText(R.string.name);

            // The editor is cleared rather than filled with the placeholder label.
            viewHolder.nameEdit.setText("");
            disableDoneButton();
        } else {
            viewHolder.name.setTextColor(getResources().getColor(R.color.sc_edit_profile_text));
            viewHolder.name.setText(name);

            viewHolder.nameEdit.setText(name);
            enableDoneButton();
        }
    }

    @Override
    public String getNameFromEditor() {
        return viewHolder.nameEdit.getText().toString();
    }

    @Override
    public void setPictureViews(Bitmap image) {
        // A null image shows the bundled placeholder in place of a picture.
        if (image == null) {
            Bitmap defaultPicture = BitmapFactory.decodeResource(getResources(), R.drawable.profile_placeholder);
            viewHolder.picture.setImageBitmap(defaultPicture);
        } else {
            viewHolder.picture.setImageBitmap(image);
        }
    }
}
