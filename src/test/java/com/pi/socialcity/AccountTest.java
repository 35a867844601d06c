/*
 * Robolectric tests of the account flows: logging in, signing up, editing the profile, failed
 * saves and logging out, all driven through the real screens with AppHarness. Each test starts
 * MainActivity, clicks views by id, and opens each activity started for a result with open. It
 * then hands that activity's result back with returnResult or forwardResult before checking both
 * the UI and what the local Parse backend stored.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.profile.edit.EditProfileActivity;
import com.pi.socialcity.profile.login.LoginActivity;
import com.pi.socialcity.profile.login.SignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

public class AccountTest extends AppHarness {

    /**
     * Sets the text directly, without key events; any text watchers still see the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Edits the name inline: the name button opens the editor, its Done closes it. */
    private static void rename(EditProfileActivity form, String name) {
        form.findViewById(R.id.aep_name).performClick();
        type(form, R.id.aep_name_edit, name);
        // Done is what commits the name, so the form's aep_edit_done becomes enabled only after
        // this click.
        form.findViewById(R.id.aep_name_done).performClick();
    }

    /**
     * Finds the stored user row by querying the _User class for its username, which these tests
     * set to the email; get(0) throws if no such row exists.
     */
    private static ParseObject storedUser(String email) {
        ParseQuery<ParseObject> query = new ParseQuery<>("_User");
        query.whereEqualTo("username", email);
        return find(query).get(0);
    }

    @Test
    public void logInRejectsWrongCredentialsThenRebuildsProfileAndWallForTheUser() throws Exception {
        // The account is created and then logged out, so the app starts signed out with an account
        // to log in to.
        ParseUser dan = signUp("dan@example.com", "secret", "Dan");
        ParseUser.logOut();
        MainActivity activity = startApp();
        // Kept to prove later that the wall view was replaced, not reused, after the login.
        Object signedOutWall = activity.findViewById(R.id.fw_all_posts);

        activity.findViewById(R.id.fnu_login).performClick();
        LoginActivity login = open(activity);
        type(login, R.id.fl_email, "dan@example.com");
        type(login, R.id.fl_password, "wrong");
        login.findViewById(R.id.fl_login).performClick();
        // Lets the background login finish before the toast is read.
        idle();
        assertEquals(login.getString(R.string.invalid_login), ShadowToast.getTextOfLatestToast());
        // A failed login keeps the login screen open for another try.
        assertFalse(login.isFinishing());

        type(login, R.id.fl_password, "secret");
        login.findViewById(R.id.fl_login).performClick();
        idle();
        // Hands the login screen's result to MainActivity, which only then switches to the
        // signed-in pages.
        returnResult(login);

        assertEquals(dan.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        // The first row of the visible profile list shows the user's name as its first text.
        assertEquals("Dan", texts(((ListView) shown(activity, R.id.fp_list)).getChildAt(0)).get(0));
        assertTrue(activity.findViewById(R.id.fw_all_posts) != signedOutWall);
        // Logging in also links this device's installation to the user, found as exactly one
        // _Installation row.
        ParseQuery<ParseObject> linked = new ParseQuery<>("_Installation");
        linked.whereEqualTo("user", dan);
        assertEquals(1, find(linked).size());
    }

    @Test
    public void signUpChecksEmailThenPasswordThenNeedsANameAndSignsIn() throws Exception {
        MainActivity activity = startApp();
        activity.findViewById(R.id.fnu_signup).performClick();
        SignupActivity signup = open(activity);

        // Both fields are invalid at first, yet the email message shows, so the email is checked
        // before the password.
        type(signup, R.id.fs_email, "not an email");
        type(signup, R.id.fs_password, "ab");
        signup.findViewById(R.id.fs_signup).performClick();
        assertEquals(signup.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        type(signup, R.id.fs_email, "eve@example.com");
        signup.findViewById(R.id.fs_signup).performClick();
        assertEquals(signup.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        type(signup, R.id.fs_password, "secret");
        signup.findViewById(R.id.fs_signup).performClick();

        // A valid sign-up opens the profile form for a result instead of signing in straight away.
        EditProfileActivity form = open(signup);
        assertNotNull(((ImageView) form.findViewById(R.id.aep_picture)).getDrawable());
        // Done stays disabled while the name is empty, and Log out is hidden on this first-time
        // form.
        assertFalse(form.findViewById(R.id.aep_edit_done).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.aep_logout).getVisibility());
        rename(form, "Eve");
        assertTrue(form.findViewById(R.id.aep_edit_done).isEnabled());
        form.findViewById(R.id.aep_edit_done).performClick();
        idle();
        // The form returns to the sign-up screen, which then returns to MainActivity; both hops
        // are needed before the main screen shows the new user.
        returnResult(form);
        returnResult(signup);

        // The name is stored under the fullname key of the user row.
        assertEquals("Eve", storedUser("eve@example.com").getString("fullname"));
        assertEquals("eve@example.com", ParseUser.getCurrentUser().getUsername());
        assertEquals("Eve", texts(((ListView) shown(activity, R.id.fp_list)).getChildAt(0)).get(0));
    }

    @Test
    public void logInFromTheSignUpScreenSignsTheMainScreenIn() throws Exception {
        ParseUser omar = signUp("omar@city.test", "pw1234", "Omar");
        ParseUser.logOut();
        MainActivity activity = startApp();
        activity.findViewById(R.id.fnu_signup).performClick();
        SignupActivity signup = open(activity);
        // The login link finishes the sign-up screen and starts login with
        // FLAG_ACTIVITY_FORWARD_RESULT, so the login result answers MainActivity's sign-up
        // request.
        signup.findViewById(R.id.fs_login).performClick();
        Intent loginIntent = shadowOf(signup).getNextStartedActivity();
        assertTrue(signup.isFinishing());
        assertTrue((loginIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        // Built by hand because the intent came from startActivity and was already taken by
        // getNextStartedActivity, so open cannot find it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.fl_email, "omar@city.test");
        type(login, R.id.fl_password, "pw1234");
        login.findViewById(R.id.fl_login).performClick();
        idle();
        // Android's part: a forwarded result goes to the request that started the sign-up screen.
        forwardResult(signup, login);

        assertEquals(omar.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        assertEquals("Omar", texts(((ListView) shown(activity, R.id.fp_list)).getChildAt(0)).get(0));
    }

    /**
     * Clicks the settings button in the first row of the visible profile list, then opens the
     * activity it started.
     */
    private EditProfileActivity openEditProfile(MainActivity activity) throws Exception {
        ((ListView) shown(activity, R.id.fp_list)).getChildAt(0).findViewById(R.id.cp_settings).performClick();
        return open(activity);
    }

    /**
     * Starts signed in and jumps to page 0 without animation, so the profile list is the page
     * shown.
     */
    private MainActivity signedInOnProfile() {
        MainActivity activity = startSignedIn("frank@example.com", "Frank");
        ((ViewPager) activity.findViewById(R.id.am_viewpager)).setCurrentItem(0, false);
        idle();
        return activity;
    }

    @Test
    public void editedNameGenderBirthDateAndPictureSurviveARotationAndAreSavedOnDone() throws Exception {
        MainActivity activity = signedInOnProfile();
        EditProfileActivity edit = openEditProfile(activity);

        rename(edit, "Franky");

        edit.findViewById(R.id.aep_gender).performClick();
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = genderDialog.findViewById(R.id.dgp_picker);
        // Calls the picker's change listener directly, moving the value from 0 to 1 as a swipe
        // would; value 1 shows as Female and is stored as gender 1.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        genderDialog.findViewById(R.id.dgp_ok).performClick();
        assertEquals("Female", ((Button) edit.findViewById(R.id.aep_gender)).getText().toString());

        edit.findViewById(R.id.aep_date_of_birth).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.ddobp_picker)).updateDate(1990, Calendar.MAY, 17);
        dateDialog.findViewById(R.id.ddobp_ok).performClick();
        // Calendar.MAY is month 4 and the button shows 5, so the form adds one to the month for
        // display.
        assertEquals("1990/5/17", ((Button) edit.findViewById(R.id.aep_date_of_birth)).getText().toString());

        edit.findViewById(R.id.aep_picture).performClick();
        // Item 0 of the picture chooser starts the camera for a result, with an EXTRA_OUTPUT file
        // to fill.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 300 by 300 red JPEG to the path the camera was asked to fill, then reports
        // RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(jpeg(300, 300, Color.RED));
        }
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Recreating the activity checks that every edit, including the picture not yet saved, is
        // kept in the saved state.
        edit = rotate(edit);
        assertEquals("Franky", ((Button) edit.findViewById(R.id.aep_name)).getText().toString());
        assertEquals("Female", ((Button) edit.findViewById(R.id.aep_gender)).getText().toString());
        assertEquals("1990/5/17", ((Button) edit.findViewById(R.id.aep_date_of_birth)).getText().toString());
        // The 300-pixel photo comes back 200 wide, so the form scales the picture down.
        assertEquals(200, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.aep_picture)).getDrawable()).getBitmap().getWidth());

        // Counts the backend's files before Done, so the next check shows that the tap itself
        // uploads nothing.
        int files = storedFiles();
        edit.findViewById(R.id.aep_edit_done).performClick();
        // The picture goes up with the user's background save, not within the tap.
        assertEquals(files, storedFiles());
        idle();
        returnResult(edit);

        ParseObject frank = storedUser("frank@example.com");
        assertEquals("Franky", frank.getString("fullname"));
        // Female is stored as 1; the untouched default, as the later tests show, is 0.
        assertEquals(1, frank.getInt("gender"));
        Calendar born = Calendar.getInstance();
        born.setTime(frank.getDate("dateOfBirth"));
        assertEquals(1990, born.get(Calendar.YEAR));
        assertEquals(17, born.get(Calendar.DAY_OF_MONTH));
        assertNotNull(frank.getParseFile("picture"));
        // The main screen's profile row shows the new name once the form's result has been handed
        // back.
        assertEquals("Franky", texts(((ListView) shown(activity, R.id.fp_list)).getChildAt(0)).get(0));
    }

    /**
     * A rotation with no date chosen must not turn the empty date into a stored one.
     */
    @Test
    public void aRotationWithoutAChosenBirthDateSavesNone() throws Exception {
        EditProfileActivity edit = openEditProfile(signedInOnProfile());
        rename(edit, "Mira Stone");
        edit = rotate(edit);
        edit.findViewById(R.id.aep_edit_done).performClick();
        idle();

        assertEquals("Mira Stone", storedUser("frank@example.com").getString("fullname"));
        // dateOfBirth stays null, so the unset date was not written after the form was recreated.
        assertNull(storedUser("frank@example.com").getDate("dateOfBirth"));
    }

    @Test
    public void pickersDismissedWithoutOkChangeNothing() throws Exception {
        EditProfileActivity edit = openEditProfile(signedInOnProfile());
        edit.findViewById(R.id.aep_gender).performClick();
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = genderDialog.findViewById(R.id.dgp_picker);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        // cancel closes the dialog without OK, so the value changed in the picker is dropped.
        genderDialog.cancel();
        edit.findViewById(R.id.aep_date_of_birth).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.ddobp_picker)).updateDate(1990, Calendar.MAY, 17);
        dateDialog.cancel();
        idle();
        edit.findViewById(R.id.aep_edit_done).performClick();
        idle();

        // Both defaults remain: gender 0 and no birth date.
        assertEquals(0, storedUser("frank@example.com").getInt("gender"));
        assertNull(storedUser("frank@example.com").getDate("dateOfBirth"));
    }

    /**
     * Checks the state a failed save must leave: its message in an alert, Done enabled again, the
     * loading view gone and the form still open.
     */
    private static void assertDoneUsableAfter(EditProfileActivity form, int message) {
        assertEquals(form.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(form.findViewById(R.id.aep_edit_done).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.aep_loading).getVisibility());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aSaveThatFailsOrIsNotSentLeavesDoneUsable() throws Exception {
        EditProfileActivity edit = openEditProfile(signedInOnProfile());
        // The server no longer knows the user, so its save fails.
        ParseUser.getCurrentUser().setObjectId("removed");
        edit.findViewById(R.id.aep_edit_done).performClick();
        idle();
        assertDoneUsableAfter(edit, R.string.error_parse);

        // The second attempt never reaches the backend, and the form reports that no network is
        // available.
        offline(edit);
        edit.findViewById(R.id.aep_edit_done).performClick();
        idle();
        assertDoneUsableAfter(edit, R.string.error_network_availability);
    }

    @Test
    public void aSignUpThatIsNotSentLeavesDoneUsable() throws Exception {
        MainActivity activity = startApp();
        activity.findViewById(R.id.fnu_signup).performClick();
        SignupActivity signup = open(activity);
        type(signup, R.id.fs_email, "eve@example.com");
        type(signup, R.id.fs_password, "secret");
        signup.findViewById(R.id.fs_signup).performClick();
        EditProfileActivity form = open(signup);
        rename(form, "Eve");

        offline(form);
        form.findViewById(R.id.aep_edit_done).performClick();
        idle();
        assertDoneUsableAfter(form, R.string.error_network_availability);
        // A sign-up that was never sent leaves no current user behind.
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void backDiscardsTheEditsAndLogOutReturnsToTheSignedOutState() throws Exception {
        MainActivity activity = signedInOnProfile();
        EditProfileActivity edit = openEditProfile(activity);
        rename(edit, "Nobody");
        // Back leaves the form without saving, so the stored name stays unchanged.
        edit.onBackPressed();
        idle();
        returnResult(edit);
        assertEquals("Frank", storedUser("frank@example.com").getString("fullname"));

        edit = openEditProfile(activity);
        // Log out signs the user out from the form itself, and its result turns the main screen
        // back to the signed-out pages.
        edit.findViewById(R.id.aep_logout).performClick();
        returnResult(edit);

        assertNull(ParseUser.getCurrentUser());
        // The signed-out pager shows Log in and Sign up, and the overlay menu is hidden.
        assertTrue(texts(shown(activity, R.id.am_viewpager)).containsAll(List.of("Log in", "Sign up")));
        assertEquals(View.GONE, activity.findViewById(R.id.am_overlay_menu).getVisibility());
    }
}
