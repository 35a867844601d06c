/*
 * Final step of composing an image post: shows the post as the wall would show it, using the
 * bitmap in CreateImagePostActivity.IMAGE_FILE_NAME and the texts passed as extras, and builds the
 * WallPost to send. It extends SendPostActivity and fills in its hooks: constructPost for the
 * post, plus toggles for the post button and the loading indicator. The image, caption, topLine,
 * bottomLine, parentPostId and postButton fields it assigns are inherited from SendPostActivity.
 */
package com.pi.socialcity.imagepost;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.managers.UserManager;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.User;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.utils.PostDateFormatter;
import com.pi.socialcity.utils.SendPostActivity;
import com.pi.socialcity.wall.viewholders.PostViewHolder;
import com.sollavia.general.FileUtils;

import java.util.Date;

public class PreviewImagePostActivity extends SendPostActivity {

    public static final String PARENT_POST_ID_EXTRA = "previewImagePostActivity.parentPostIdExtra";
    public static final String TOP_LINE_EXTRA = "previewImagePostActivity.topLineExtra";
    public static final String BOTTOM_LINE_EXTRA = "previewImagePostActivity.bottomLineExtra";
    public static final String CAPTION_EXTRA = "previewImagePostActivity.captionExtra";


    private PostViewHolder postViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image_post);

        View cell = findViewById(R.id.cwp_cell);
        // Reuses PostViewHolder on the cwp_cell view, as the wall does, so the preview is laid out
        // like a wall post.
        postViewHolder = new PostViewHolder(cell, PostViewHolder.ViewType.REGULAR);

        postButton = (Button) findViewById(R.id.apim_post_button);

        SerializableBitmap serializableBitmap = (SerializableBitmap)
                FileUtils.readObjectFromFile(this, CreateImagePostActivity.IMAGE_FILE_NAME);
        image = serializableBitmap.getBitmap();
        // Each text extra is null when the previous step left it out because the field was empty
        // after trimming.
        caption = getIntent().getStringExtra(CAPTION_EXTRA);
        topLine = getIntent().getStringExtra(TOP_LINE_EXTRA);
        bottomLine = getIntent().getStringExtra(BOTTOM_LINE_EXTRA);
        parentPostId = getIntent().getStringExtra(PARENT_POST_ID_EXTRA);
        populateView();
    }

    /**
     * Reads the texts from the intent again instead of the fields set in onCreate; both hold the
     * same values. A null parentPostId makes a top post; otherwise the post is a reply linked to
     * that id. The image width and height are stored so the wall can reserve the image's height
     * before it loads.
     */
    @Override
    protected WallPost constructPost() {
        WallPost post = new WallPost();
        post.setTopLine(getIntent().getStringExtra(PreviewImagePostActivity.TOP_LINE_EXTRA));
        post.setBottomLine(getIntent().getStringExtra(PreviewImagePostActivity.BOTTOM_LINE_EXTRA));
        post.setPostText(getIntent().getStringExtra(PreviewImagePostActivity.CAPTION_EXTRA));
        post.setCreationDate(new Date());
        post.setImageWidth(image.getWidth());
        post.setImageHeight(image.getHeight());
        // Expects a logged-in Parse user whose User object UserManager can return; that user
        // becomes the author.
        User user = UserManager.getInstance().getUser(ParseUser.getCurrentUser().getObjectId());
        post.setUser(user);

        if (parentPostId != null) {
            post.setIsTopPost(false);
            post.setParentPostId(parentPostId);
        } else {
            post.setIsTopPost(true);
        }
        return post;
    }

    private void populateView() {
        // Votes, the image loading spinner and the reversed user block do not apply to a post that
        // has not been sent, so they are hidden.
        postViewHolder.voteView.setVisibility(View.GONE);
        postViewHolder.loading.setVisibility(View.GONE);
        postViewHolder.userInfoReversed.setVisibility(View.GONE);

        postViewHolder.image.setImageBitmap(image);
        postViewHolder.datePosted.setText(PostDateFormatter.getFormatter().format(new Date()));
        // A new post has no responses yet, so the count is fixed at 0.
        postViewHolder.numResponses.setText("0 " + getString(R.string.cwp_responses));
        User user = UserManager.getInstance().getUser(ParseUser.getCurrentUser().getObjectId());
        postViewHolder.userName.setText(user.getDisplayName());
        postViewHolder.profilePicture.setImageBitmap(user.getPicture());

        // The same font asset that PostViewBuilder applies to top and bottom lines on the wall.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Impact.ttf");

        if (topLine != null) {
            postViewHolder.topLine.setText(topLine);
            postViewHolder.topLine.setTypeface(tf);
        }
        if (bottomLine != null) {
            postViewHolder.bottomLine.setText(bottomLine);
            postViewHolder.bottomLine.setTypeface(tf);
        }
        // Without a caption the text view is hidden rather than left blank; absent top and bottom
        // lines keep whatever the layout defines.
        if (caption != null) {
            postViewHolder.text.setText(caption);
        } else {
            postViewHolder.text.setVisibility(View.GONE);
        }
    }

    public void goBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The disabled look changes both the enabled state and the background drawable;
     * enablePostButton restores both.
     */
    @Override
    protected void disablePostButton() {
        postButton.setEnabled(false);
        postButton.setBackgroundResource(R.drawable.social_city_button_disabled);
    }

    @Override
    protected void enablePostButton() {
        postButton.setEnabled(true);
        postButton.setBackgroundResource(R.drawable.social_city_button_selector);
    }

    @Override
    protected void showLoadingIndicator() {
        findViewById(R.id.apip_loading).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingIndicator() {
        findViewById(R.id.apip_loading).setVisibility(View.GONE);
    }
}
