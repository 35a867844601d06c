/*
 * First step of composing an image post or an image reply: the user takes a photo or picks one
 * from the gallery, the bitmap is scaled to IMAGE_SIZE and serialized to IMAGE_FILE_NAME, and
 * AddTextImagePostActivity is started. The parent post id received here travels down that chain of
 * activities. When the chain returns OK, the result data goes to this activity's caller, the
 * shared file is deleted and the screen closes. The three request codes tell the kinds of
 * returning results apart in onActivityResult.
 */
package com.pi.socialcity.imagepost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pi.socialcity.R;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.photo.SocialCityImageUtils;
import com.sollavia.general.FileUtils;

import java.util.List;

public class CreateImagePostActivity extends Activity {

    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int CHOOSE_FROM_GALLERY_REQUEST_CODE = 2;
    private static final int CREATE_IMAGE_POST_REQUEST_CODE = 3;

    private static final String ALBUM_NAME = "ImagePosts";

    /** size in pixels the post image is scaled to */
    private static final int IMAGE_SIZE = 500;

    /** compression level, 0-100. 0 for smallest file size, 100 for max quality */
    private static final int LOSSLESS_COMPRESSION_QUALITY = 100;

    /**
     * Public because AddTextImagePostActivity and PreviewImagePostActivity read the bitmap back
     * from this same file.
     */
    public static final String IMAGE_FILE_NAME = "imagepost.jpg";

    public static final String PARENT_POST_ID_EXTRA = "createImagePostActivity.parentPostIdExtra";

    private String parentPostId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_image_post);
        parentPostId = getIntent().getStringExtra(CreateImagePostActivity.PARENT_POST_ID_EXTRA);
        // A parent id marks the post as a reply, so the header shows the reply title instead of
        // the layout's default text.
        if (parentPostId != null) {
            ((TextView) findViewById(R.id.anip_header))
                    .setText(R.string.anip_image_reply_title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap result = null;
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // Unlike the gallery branch, this one does not read the returned Intent; the gallery
            // branch takes the picked image's Uri from data.
            result = SocialCityImageUtils.handleCaptureActivityResult(requestCode, resultCode,
                    IMAGE_SIZE, LOSSLESS_COMPRESSION_QUALITY);
            startAddTextActivity(result);
        } else if (requestCode == CHOOSE_FROM_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            result = SocialCityImageUtils.readBitmapFromUri(this, data.getData(), IMAGE_SIZE);
            startAddTextActivity(result);
        } else if (requestCode == CREATE_IMAGE_POST_REQUEST_CODE && resultCode == RESULT_OK) {
            // bubble result up
            setResult(RESULT_OK, data);
            // clean up / reset
            FileUtils.deleteFile(this, IMAGE_FILE_NAME);
            // The file is deleted only after success, so it stays readable while the user moves
            // back and forth between the later steps, each of which reads it in onCreate.
            finish();
        }
    }

    private void startAddTextActivity(Bitmap image) {
        // A null bitmap, for example from a gallery image that could not be read, shows an error
        // and leaves the user on this screen to try again.
        if (image != null) {
            SerializableBitmap serializableBitmap = new SerializableBitmap(image);
            FileUtils.writeObjectToFile(this, serializableBitmap, IMAGE_FILE_NAME);
            Intent intent = new Intent(this, AddTextImagePostActivity.class);
            intent.putExtra(AddTextImagePostActivity.PARENT_POST_ID_EXTRA, parentPostId);
            startActivityForResult(intent, CREATE_IMAGE_POST_REQUEST_CODE);
        } else {
            ErrorUtils.showError(this, R.string.error_opening_picture);
            Log.i(getClass().getName(), "picture is null");
        }
    }

    public void cancelNewPost(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void takePhoto(View view) {
        SocialCityImageUtils.takePicture(this, ALBUM_NAME, TAKE_PHOTO_REQUEST_CODE);
    }

    public void chooseFromGallery(View view) {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities =
                packageManager.queryIntentActivities(intent, 0);
        // If queryIntentActivities finds no activity that handles the pick intent, there is
        // nothing to launch, so an error is shown instead.
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            startActivityForResult(intent, CHOOSE_FROM_GALLERY_REQUEST_CODE);
        } else {
            ErrorUtils.showError(this, R.string.error_functionality_not_available);
        }
    }
}
