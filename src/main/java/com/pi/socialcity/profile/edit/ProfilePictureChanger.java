/*
 * Keeps the profile picture the user picks while editing and hands every picture to show to a
 * Callback. If a user is logged in and has a stored "picture" file, the constructor fetches its
 * bytes in the background and decodes them for display. The click listener opens a three-option
 * dialog that starts the camera or the gallery. Their results go to the host Activity, so a new
 * picture only reaches this class when the host calls updatePicture. getImage returns only a
 * picture set that way, never the downloaded one.
 */
package com.pi.socialcity.profile.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.utils.photo.SocialCityImageUtils;

import java.util.List;

/**
 * Holds the picture picked for the profile and shows it through Callback. The camera and the
 * gallery are started with EditProfileActivity's request codes.
 */
public class ProfilePictureChanger {

    /**
     * Album name passed to the camera helper when taking a new profile photo.
     */
    private static final String ALBUM_NAME = "Profile Pictures";

    private final Activity context;
    private final Callback callback;
    /**
     * Null until updatePicture runs; the downloaded picture is never stored here, so a non-null
     * value always means a newly picked picture.
     */
    private Bitmap image;


    /**
     * Called with the downloaded picture and with each picture passed to updatePicture.
     */
    public interface Callback {
        void setPictureViews(Bitmap pictureBitmap);
    }

    public ProfilePictureChanger(Activity context, Callback callback) {
        this.context = context;
        this.callback = callback;

        // With no logged-in user or no stored file, nothing is shown until updatePicture is
        // called.
        if (UserUtils.userLoggedIn()) {
            ParseFile file = ParseUser.getCurrentUser().getParseFile("picture");
            if (file != null) {
                ParseUtils.getDataInBackground(context, file, getProfilePictureCallback);
            }
        }
    }

    // Shows the stored picture unless the user already picked a new one
    private final GetDataCallback getProfilePictureCallback = new GetDataCallback() {
        public void done(byte[] data, ParseException e) {
            if (e == null && image == null) {
                // Decodes the whole byte array; BitmapFactory returns null for bytes it cannot
                // decode, and that null is passed on to the callback.
                Bitmap pictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                callback.setPictureViews(pictureBitmap);
            }
        }
    };

    /**
     * Setting a picture also makes a still-running download be ignored; passing null would let a
     * later download show again.
     */
    public void updatePicture(Bitmap imageParam){
        image  = imageParam;
        callback.setPictureViews(image);
    }

    public View.OnClickListener getPictureClickListener() { return pictureClickListener ; }

    public Bitmap getImage() {
        return image;
    }

    private final View.OnClickListener pictureClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            // The order of this array is the order of the dialog items; the handler below matches
            // on the label text, not on the index.
            final String[] options = new String[3];
            options[0] = context.getString(R.string.take_photo);
            options[1] = context.getString(R.string.choose_from_gallery);
            options[2] = context.getString(R.string.cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.add_picture);


            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (options[which].equals(context.getString(R.string.take_photo))) {
                        // The camera result goes to the host Activity's onActivityResult.
                        SocialCityImageUtils.takePicture(context, ALBUM_NAME, EditProfileActivity.TAKE_PHOTO_REQUEST_CODE);

                    } else if (options[which].equals(context.getString(R.string.choose_from_gallery))) {
                        startChoosePictureActivity();
                    } else {
                        // Cancel closes the dialog without starting anything.
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    };

    private void startChoosePictureActivity() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Checks that some app handles ACTION_PICK before starting it, because starting an intent
        // nobody handles throws ActivityNotFoundException.
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(galleryIntent, 0);
        if (list.size() > 0) {
            context.startActivityForResult(galleryIntent, EditProfileActivity.GALLERY_REQUEST_CODE);
        }
        else {
            ErrorUtils.showError(context, R.string.error_functionality_not_available);
        }
    }
}
