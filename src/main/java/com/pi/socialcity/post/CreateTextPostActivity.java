/*
 * Screen for writing a text wall post, or a reply when the launching intent carries a parent post
 * id. onCreate reads that id, switches the header to the reply title, and shows the keyboard on
 * the text field. A watcher keeps the post button enabled only while the text has a non-whitespace
 * character. constructPost turns the text into a WallPost with zero responses, the current time
 * and the logged-in user, and marks it either as a top post or as a child of the parent. The
 * button and loading hooks just swap view state on the views held by CreateTextPostViewHolder.
 */
package com.pi.socialcity.post;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.managers.UserManager;
import com.pi.socialcity.models.User;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.utils.SendPostActivity;

import java.util.Date;

public class CreateTextPostActivity extends SendPostActivity {

    private static final int NEW_POST_NUMBER_OF_RESPONSES = 0;

    // Data access objects
    private CreateTextPostViewHolder viewHolder;

    /**
     * Enables the post button only while the post text is not blank.
     */
    private final TextWatcher postContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, which carries the same text. Trimming means
            // input such as "   " leaves the button disabled.
            String currentContent = viewHolder.postEditText.getText().toString();
            if (currentContent != null && currentContent.trim().length() != 0) {
                enablePostButton();
            } else {
                disablePostButton();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_text_post);
        // Stays null when the intent has no parent id, and constructPost then builds a top-level
        // post.
        parentPostId = getIntent().getStringExtra(PARENT_POST_ID_EXTRA);

        viewHolder = new CreateTextPostViewHolder(this);
        if(parentPostId != null) {
            viewHolder.header.setText(R.string.antp_text_reply_title);
        }

        // The watcher only fires on later edits, so the initial disabled state is set separately
        // at the end of onCreate.
        viewHolder.postEditText.addTextChangedListener(postContentWatcher);
        viewHolder.postEditText.requestFocus();
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The field starts empty, so the button must start disabled to match what the watcher
        // would decide.
        disablePostButton();
    }

    @Override
    protected WallPost constructPost() {
        // Create post
        WallPost post = new WallPost();
        post.setPostText(viewHolder.postEditText.getText().toString());
        post.setNumResponses(NEW_POST_NUMBER_OF_RESPONSES);
        post.setCreationDate(new Date());
        // Needs a logged-in Parse user: getCurrentUser() must be non-null here. The User object
        // comes from UserManager's cache by that user's id.
        User user = UserManager.getInstance().getUser(ParseUser.getCurrentUser().getObjectId());
        post.setUser(user);
        // A post with no parent id is a top post; a reply keeps the parent's id so it can be tied
        // back to it.
        if(parentPostId == null) {
            post.setIsTopPost(true);
        } else {
            post.setIsTopPost(false);
            post.setParentPostId(parentPostId);
        }

        return post;
    }

    public void onCancelTextPostClicked(View view) {
        // Return cancel to parent
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void disablePostButton() {
        // The enabled flag and the background are changed together so that the look of the button
        // matches whether it accepts taps.
        viewHolder.postBtn.setEnabled(false);
        viewHolder.postBtn.setBackgroundResource(R.drawable.social_city_button_disabled);
    }

    @Override
    protected void enablePostButton() {
        viewHolder.postBtn.setEnabled(true);
        viewHolder.postBtn.setBackgroundResource(R.drawable.social_city_button_selector);
    }

    @Override
    protected void showLoadingIndicator() {
        viewHolder.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingIndicator() {
        viewHolder.loadingView.setVisibility(View.GONE);
    }
}
