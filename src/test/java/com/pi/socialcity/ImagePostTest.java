/*
 * End-to-end tests of making an image post through the app's activities. The feed's menu opens
 * CreateImagePostActivity, which gets a picture from the camera or a gallery and hands it on to
 * AddTextImagePostActivity, then to PreviewImagePostActivity, which saves a Post through Parse.
 * Each screen is reached with open from the one that launched it, and addTextsAndPost unwinds them
 * with returnResult in reverse order. The nested Gallery provider answers picture lookups from the
 * static path the test sets before each pick.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.imagepost.AddTextImagePostActivity;
import com.pi.socialcity.imagepost.CreateImagePostActivity;
import com.pi.socialcity.imagepost.PreviewImagePostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ImagePostTest extends AppHarness {

    /** A gallery's content provider: each uri names the image file in its MediaStore DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it while Robolectric constructs the provider itself. Null
         * makes every query return an empty cursor.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers only the DATA column, with one row holding path or no rows at all, whatever
            // uri or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (path != null) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as JPEG.
            return "image/jpeg";
        }

        /**
         * The writing operations change nothing: insert returns no uri, and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set by signedInApp, so the reply test can compare the reply's topPost against this post's
     * id.
     */
    private ParseObject parent;

    /**
     * The parent post exists before the viewer signs in, so the feed has a row to open and reply
     * to.
     */
    private MainActivity signedInApp() {
        parent = post(signUp("bob@example.com", "secret", "Bob"), "parent post");
        return startSignedIn("viewer@example.com", "Viewer");
    }

    /** Adds the texts, previews and posts the picture that create has handed on. */
    private void addTextsAndPost(CreateImagePostActivity create) throws Exception {
        // Must come after create has received its picture, because open takes the activity create
        // started next.
        AddTextImagePostActivity addText = open(create);
        ((EditText) addText.findViewById(R.id.aatip_top_line)).setText("TOP");
        ((EditText) addText.findViewById(R.id.aatip_bottom_line)).setText("BOTTOM");
        ((EditText) addText.findViewById(R.id.aatip_caption)).setText("a caption");
        tap(addText, addText.getString(R.string.preview));
        PreviewImagePostActivity preview = open(addText);
        // The preview cell shows both lines, the caption and the posting user's name.
        assertTrue(texts(preview.findViewById(R.id.cwp_cell)).containsAll(List.of("TOP", "BOTTOM", "a caption", "Viewer")));
        // The file count is taken before the tap, to show that the tap alone uploads nothing.
        int files = storedFiles();
        preview.findViewById(R.id.apim_post_button).performClick();
        // The upload goes with the post's background save, not within the tap.
        assertEquals(files, storedFiles());
        // Running queued work lets the background save and its upload finish. Closing the screens
        // innermost first hands the result back up to the feed.
        idle();
        returnResult(preview);
        returnResult(addText);
        returnResult(create);
    }

    /**
     * Finds the Post by its caption and takes the first match, so each test's caption has to pick
     * out its own post.
     */
    private static ParseObject saved(String caption) {
        ParseQuery<ParseObject> query = new ParseQuery<>("Post");
        query.whereEqualTo("postText", caption);
        return find(query).get(0);
    }

    @Test
    public void aPhotoFromTheCameraIsPostedWithItsLines() throws Exception {
        MainActivity activity = signedInApp();
        tapMenuItem(activity, R.id.vom_new_meme_post);
        CreateImagePostActivity create = open(activity);

        tap(create, create.getString(R.string.take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 600 by 400 JPEG to the requested output path, as a camera app would before
        // returning.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(jpeg(600, 400, Color.RED));
        }
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, null);
        addTextsAndPost(create);

        ParseObject post = saved("a caption");
        assertEquals("TOP", post.getString("topLineText"));
        assertEquals("BOTTOM", post.getString("bottomLineText"));
        // The stored width is that of the JPEG the camera step wrote.
        assertEquals(600, post.getInt("imageWidth"));
        assertNotNull(post.getParseFile("postImage").getUrl());
        // Posted straight from the feed rather than from a post's replies, so it is a top post.
        assertTrue(post.getBoolean("isTopPost"));
        // The new post appears as the first row of the feed's list.
        assertTrue(texts(((ListView) shown(activity, R.id.fw_all_posts)).getChildAt(0)).contains("a caption"));
    }

    @Test
    public void aPictureFromTheGalleryIsPostedAsAReplyAndNoGalleryIsReported() throws Exception {
        MainActivity activity = signedInApp();
        ((ListView) shown(activity, R.id.fw_all_posts)).getChildAt(0).findViewById(R.id.cwp_post_content).performClick();
        idle();
        tapMenuItem(activity, R.id.vom_new_meme_post);
        CreateImagePostActivity create = open(activity);

        // With no app resolving ACTION_PICK, choosing from the gallery only shows the
        // not-available error.
        tap(create, create.getString(R.string.choose_from_gallery));
        assertEquals(create.getString(R.string.error_functionality_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Registers an app for the pick intent, so the next tap starts it instead of showing the
        // error.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "gallery";
        galleryApp.activityInfo.name = "Gallery";
        shadowOf(create.getPackageManager()).addResolveInfoForIntent(pick, galleryApp);
        // A gallery that names no file for the picture.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        tap(create, create.getString(R.string.choose_from_gallery));
        // With path null the lookup finds no file, and create reports that it could not open the
        // picture.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/0")));
        assertEquals(create.getString(R.string.error_opening_picture),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A real 300 by 300 JPEG in the cache dir, whose path the provider now returns for any
        // uri.
        File picture = new File(create.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg(300, 300, Color.GREEN));
        }
        Gallery.path = picture.getPath();
        tap(create, create.getString(R.string.choose_from_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(create).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        addTextsAndPost(create);

        ParseObject reply = saved("a caption");
        // The reply links back to the parent post through topPost.
        assertEquals(parent.getObjectId(), reply.getParseObject("topPost").getObjectId());
        // The reply shows as the second row of the reply list.
        assertTrue(texts(((ListView) shown(activity, R.id.fr_list)).getChildAt(1)).contains("a caption"));
    }
}
