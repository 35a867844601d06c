/*
 * Base screen for composing and uploading a wall post; subclasses build the post and drive the
 * button and loading indicator. sendNewPost locks the UI, then saves a top post directly, while
 * for a reply it first increments the parent's response count and saves the reply only after that
 * succeeds. sendPost copies the WallPost into a new Parse object, attaching the image as a JPEG
 * file and, for replies, a pointer to the parent. On a successful save the post gets its server
 * id, is cached in PostManager, and the id goes back as the activity result before finishing; each
 * failure shows an error and unlocks the UI.
 */
package com.pi.socialcity.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.network.ParseUtils;

import java.io.ByteArrayOutputStream;

public abstract class SendPostActivity extends Activity
{
    /**
     * Highest setting on the 0 to 100 quality scale that Bitmap.compress takes.
     */
    private static final int LOSSLESS_COMPRESSION_QUALITY = 100;
    public static final String PARENT_POST_ID_EXTRA = "sendPostActivity.parentPostIdExtra";

    protected Button postButton;
    protected String parentPostId;

    /**
     * Read by sendPost: a non-null bitmap is uploaded as the post's JPEG image.
     */
    protected Bitmap image;
    protected String caption;
    protected String topLine;
    protected String bottomLine;

    /**
     * Both are kept from sendPost until postCallback runs, so the callback can give newPost the id
     * Parse assigned to parsePost.
     */
    private WallPost newPost;
    private ParseObject parsePost;

    /**
     * The View parameter matches the layout onClick handler signature; the method never reads it.
     */
    @SuppressWarnings("unused")
    public void sendNewPost(View view)
    {
        disablePostButton();
        showLoadingIndicator();
        newPost = constructPost();

        // A reply is saved only after the parent's count increment succeeds, so a failed increment
        // creates no reply.
        if (newPost.isTopPost())
            sendPost();
        else if (!PostUtils.incrementPostResponseCount(this, newPost.getParentPostId(), incrementCallback))
        {
            // Nothing was sent, so incrementCallback will not undo the loading state.
            enablePostButton();
            hideLoadingIndicator();
        }
    }

    /**
     * Called once per send attempt; the returned post must have isTopPost set and, for a reply,
     * the parent post id.
     */
    protected abstract WallPost constructPost();

    /**
     * Chains a successful increment into sendPost; on failure the error dialog shows, the UI
     * unlocks and no reply is created.
     */
    private SaveCallback incrementCallback = new SaveCallback()
    {
        @Override
        public void done(ParseException e)
        {
            if (e == null)
                sendPost();
            else
            {
                ErrorUtils.handleParseException(SendPostActivity.this, e);
                enablePostButton();
                hideLoadingIndicator();
            }
        }
    };

    protected void sendPost()
    {
        parsePost = new ParseObject(Post.POST_TAG);
        parsePost.put(Post.USER_TAG, ParseUser.getCurrentUser());
        parsePost.put(Post.RESPONSE_COUNT_TAG, newPost.getNumResponses());
        parsePost.put(Post.IS_TOP_POST_TAG, newPost.isTopPost());
        parsePost.put(WallPost.IMAGE_WIDTH_TAG, newPost.getImageWidth());
        parsePost.put(WallPost.IMAGE_HEIGHT_TAG, newPost.getImageHeight());

        if (image != null)
        {
            // Must be saved as a byte array in order to be stored in Parse
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bytes come from the whole bitmap, while the width and height saved above come
            // from newPost, not from this bitmap.
            image.compress(Bitmap.CompressFormat.JPEG, SendPostActivity.LOSSLESS_COMPRESSION_QUALITY, stream);
            byte[] imageBytes = stream.toByteArray();
            ParseFile imageFile = new ParseFile("postImage.jpg", imageBytes);
            // The post's background save below uploads the unsaved file first, so sendPost never
            // waits on it. An upload failure fails that save and reaches postCallback.
            parsePost.put(WallPost.IMAGE_TAG, imageFile);
            newPost.setPostImageFile(imageFile);
        }

        // Text fields are written only when present, so a missing one stays absent on the server
        // and reads back as null through getString.
        if (newPost.getPostText() != null)
            parsePost.put(WallPost.TEXT_TAG, newPost.getPostText());
        if (newPost.getTopLine() != null)
            parsePost.put(WallPost.TOP_LINE_TAG, newPost.getTopLine());
        if (newPost.getBottomLine() != null)
            parsePost.put(WallPost.BOTTOM_LINE_TAG, newPost.getBottomLine());

        // The parent is stored as a pointer through an id-only stub.
        if (!newPost.isTopPost())
            parsePost.put(Post.PARENT_POST_TAG, PostUtils.makeParsePost(newPost.getParentPostId()));

        boolean sent = ParseUtils.saveInBackground(this, parsePost, postCallback);
        // When the save could not be started, postCallback never runs, so the UI has to be
        // unlocked here.
        if (!sent)
        {
            enablePostButton();
            hideLoadingIndicator();
        }
    }

    private final SaveCallback postCallback = new SaveCallback()
    {
        @Override
        public void done(ParseException e)
        {
            if (e == null)
            {
                // The object id is only filled in once the save succeeds, which is why it is read
                // inside this callback.
                newPost.setId(parsePost.getObjectId());
                PostManager.getInstance().addPost(newPost);

                // Hands the new id back to the activity that started this one for a result, which
                // can then look the post up in PostManager.
                Intent resultData = new Intent();
                resultData.putExtra(MainActivity.POST_ID_RETURNED_EXTRA, newPost.getId());
                setResult(RESULT_OK, resultData);
                finish();
            }
            else
            {
                ErrorUtils.handleParseException(SendPostActivity.this, e);
                enablePostButton();
                hideLoadingIndicator();
            }
        }
    };

    /**
     * UI hooks a subclass supplies; sending disables the button and shows loading first, and each
     * failure path enables and hides them again as a pair.
     */
    protected abstract void disablePostButton();
    protected abstract void enablePostButton();

    protected abstract void showLoadingIndicator();
    protected abstract void hideLoadingIndicator();
}
