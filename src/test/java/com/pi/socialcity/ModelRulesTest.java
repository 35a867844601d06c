/*
 * Rule checks for the model and utility classes: server codes mapped to Gender and VoteValue,
 * sign-up validation and date formatting, and the birth-date picker's choice state. It also covers
 * SocialCityImageUtils' centre-square crop and its camera result handling with sampling and EXIF
 * rotation, and a SerializableBitmap round trip through FileUtils. Native graphics mode lets real
 * pixels be compared.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.pi.socialcity.models.Gender;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.SimpleDate;
import com.pi.socialcity.models.VoteValue;
import com.pi.socialcity.profile.edit.DateOfBirthChanger;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.utils.photo.SocialCityImageUtils;
import com.sollavia.general.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelRulesTest extends AppHarness {

    @Test
    public void serverValuesMapToGendersAndVotes() {
        assertEquals(Gender.FEMALE, Gender.getGenderByServerValue(1));
        assertEquals(Gender.MALE, Gender.getGenderByServerValue(2));
        // Unknown server values fall back to UNKNOWN and NONE rather than throwing.
        assertEquals(Gender.UNKNOWN, Gender.getGenderByServerValue(7));
        // Indices 1 and 2 of the options line up with the server values for female and male, and
        // index 0 is the placeholder.
        assertArrayEquals(new String[] {"---", "Female", "Male"}, Gender.getGenderOptions());
        assertEquals(VoteValue.UP, VoteValue.getVoteValueByServerValue(1));
        assertEquals(VoteValue.DOWN, VoteValue.getVoteValueByServerValue(-1));
        assertEquals(VoteValue.NONE, VoteValue.getVoteValueByServerValue(5));
    }

    @Test
    public void signUpChecksEmailsAndPasswordLengths() {
        assertTrue(UserUtils.validEmail("ann@example.com"));
        assertFalse(UserUtils.validEmail("ann@"));
        assertFalse(UserUtils.validEmail(""));
        assertFalse(UserUtils.validEmail(null));
        // Three characters is the shortest password accepted.
        assertTrue(UserUtils.validPassword("abc"));
        assertFalse(UserUtils.validPassword("ab"));
        assertFalse(UserUtils.validPassword(null));
        // Calendar months count from zero, so JANUARY prints as 1; no part is zero-padded.
        assertEquals("2000/1/5", UserUtils.formatDateOfBirth(2000, Calendar.JANUARY, 5));
    }

    @Test
    public void aBirthDateIsChosenOnlyThroughThePickerAndBackingOutDropsIt() {
        assertFalse(new SimpleDate().isValid());
        assertTrue(new SimpleDate(new GregorianCalendar(1990, Calendar.MAY, 17)).isValid());

        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleDate[] shown = new SimpleDate[1];
        // The callback stores into a one-element array, because a lambda can only capture
        // effectively final locals.
        DateOfBirthChanger changer = new DateOfBirthChanger(activity, date -> shown[0] = date);
        assertFalse(changer.validDateChoice());
        assertNull(shown[0]);

        // Opening the picker proposes 1 January of this year.
        changer.getDateOfBirthClickListener().onClick(null);
        assertTrue(changer.validDateChoice());
        Calendar proposed = Calendar.getInstance();
        proposed.setTime(changer.getChoice());
        assertEquals(Calendar.JANUARY, proposed.get(Calendar.MONTH));
        assertEquals(1, proposed.get(Calendar.DAY_OF_MONTH));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back key cancels the picker and clears the choice, so a later OK click delivers
        // nothing to the callback.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(changer.validDateChoice());
        dialog.findViewById(R.id.ddobp_ok).performClick();
        assertNull(shown[0]);
    }

    @Test
    public void picturesAreCroppedToTheirCentreSquare() {
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // Paints the middle third green: x 100 to 199 over the full height.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, Color.GREEN);
            }
        }
        // A centre crop of 300 by 100 is the 100 by 100 green square, scaled to 50 per side. Green
        // at both opposite corners shows the red side thirds were dropped.
        Bitmap square = SocialCityImageUtils.scaleImageToSquare(wide, 50);
        assertEquals(50, square.getWidth());
        assertEquals(50, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(1, 1));
        assertEquals(Color.GREEN, square.getPixel(48, 48));
    }

    @Test
    public void onlyTheLatestCaptureRequestGivesAPictureSampledAndTurnedByItsExif() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The request code 5 given here is the only one whose result is accepted afterwards.
        SocialCityImageUtils.takePicture(activity, "Album", 5);
        Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in the camera's place: writes a 2000 by 1000 JPEG to the output path and tags it
        // as turned 90 degrees.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(jpeg(2000, 1000, Color.RED));
        }
        ExifInterface exif = new ExifInterface(output.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A result for any other request code, or a cancelled result, yields null.
        assertNull(SocialCityImageUtils.handleCaptureActivityResult(4, Activity.RESULT_OK, 250, 90));
        assertNull(SocialCityImageUtils.handleCaptureActivityResult(5, Activity.RESULT_CANCELED, 250, 90));
        // min(2000, 1000) / 250 = 4: a quarter of each side, then turned a quarter.
        Bitmap picture = SocialCityImageUtils.handleCaptureActivityResult(5, Activity.RESULT_OK, 250, 90);
        // A quarter of 2000 by 1000 is 500 by 250, and the quarter turn makes it 250 wide and 500
        // tall.
        assertEquals(250, picture.getWidth());
        assertEquals(500, picture.getHeight());
    }

    @Test
    public void aSerializableBitmapKeepsItsPixelsThroughAFile() {
        // Only two pixels are set, at opposite corners, so both the dimensions and the pixel order
        // must survive serialization.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(2, 1, Color.BLUE);
        FileUtils.writeObjectToFile(RuntimeEnvironment.getApplication(), new SerializableBitmap(bitmap), "bitmap");

        Bitmap read = ((SerializableBitmap) FileUtils.readObjectFromFile(RuntimeEnvironment.getApplication(), "bitmap")).getBitmap();
        assertEquals(3, read.getWidth());
        assertEquals(2, read.getHeight());
        assertEquals(Color.RED, read.getPixel(0, 0));
        assertEquals(Color.BLUE, read.getPixel(2, 1));
    }
}
