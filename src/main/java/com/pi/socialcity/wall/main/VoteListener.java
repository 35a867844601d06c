/*
 * Records a user's up or down vote on a wall post. The click updates the cached post's counts and
 * vote display at once, then saves a vote object in the background. A static list of post ids with
 * pending saves makes further clicks on the same post do nothing until the save callback removes
 * the id. Logged-out users get an error instead.
 */
package com.pi.socialcity.wall.main;

import android.content.Context;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.pi.socialcity.R;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.PostViewBuilder;
import com.pi.socialcity.models.VoteValue;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.wall.viewholders.PostViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves vote data when a vote is clicked. One instance of this VoteListener is one vote operation.
 */
public class VoteListener implements View.OnClickListener {

    /**
     * Static, so it is shared by every listener instance; an id stays in it from the click until
     * the save callback runs.
     */
    private static final List<String>  processingVotes = new ArrayList<>(); // What posts are waiting for the server to return from a processing operation.

    private final String postId;
    private final VoteValue voteValue;
    private final Context context;
    private final PostViewHolder viewHolder;

    private SaveCallback voteSaveCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            // The exception is not inspected, so a failed save also unlocks the post.
            processingVotes.remove(postId); // Unlock vote area once the save is complete.
        }
    };

    public VoteListener(String postId, VoteValue voteValue, Context context, PostViewHolder viewHolder) {
        this.postId = postId;
        this.voteValue = voteValue;
        this.context = context;
        this.viewHolder = viewHolder;
    }

    @Override
    public synchronized void onClick(View view) { // Should only be one processing vote at a time, to prevent users from voting twice.
        // Clicks on a post whose save is still pending are ignored without any message.
        if (!processingVotes.contains(postId)) {
            if (UserUtils.userLoggedIn()) {
                // The local counts and view change before the server confirms the vote.
                updatePostInfo();
                processingVotes.add(postId);
                ParseObject vote = new ParseObject(VoteValue.VOTE_TAG);
                vote.put(VoteValue.POST_ID, postId);
                // The vote's server value is stored, not the enum itself.
                vote.put(VoteValue.RATING, voteValue.getServerValue());
                vote.put(VoteValue.USER_ID, ParseUser.getCurrentUser().getObjectId());
                ParseUtils.saveInBackground(context, vote, voteSaveCallback);
            } else {
                ErrorUtils.showError(context, R.string.login_to_vote);
            }
        }
    }

    private void updatePostInfo() {
        WallPost post = PostManager.getInstance().getPost(postId);
        if (voteValue == VoteValue.UP) {
            // Switching from a down vote to an up vote moves one count across: 3 up and 5 down
            // become 4 up and 4 down. The previous vote is subtracted only when it is the opposite
            // value.
            if (post.getUserVote() == VoteValue.DOWN) {
                post.setNumDownVotes(post.getNumDownVotes() - 1);
            }
            post.setNumUpVotes(post.getNumUpVotes() + 1);
        } else {
            if (post.getUserVote() == VoteValue.UP) {
                post.setNumUpVotes(post.getNumUpVotes() - 1);
            }
            post.setNumDownVotes(post.getNumDownVotes() + 1);
        }
        // The new vote is stored before the repaint, so populateVoteView shows it.
        post.setUserVote(voteValue);
        PostViewBuilder.populateVoteView(context, viewHolder, post);
    }
}
