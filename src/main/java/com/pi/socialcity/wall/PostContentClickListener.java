package com.pi.socialcity.wall;

import android.view.View;

import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.wall.replies.RepliesFragment;

import java.lang.ref.WeakReference;

/**
 * The click listener for a post content.
 */
public class PostContentClickListener implements View.OnClickListener {
    /**
     * The post id.
     */
    private final String postId;
    /**
     * The weak reference to the parent activity.
     */
    private final WeakReference<MainActivity> contextReference;
    /**
     * The index of the view pager.
     */
    private final FragmentIndex viewPagerIndex;

    /**
     * Pass the reference to the parent activity, the view pager index and the post id.
     * @param postId the post id
     * @param context the parent activity
     * @param viewPagerIndex the view pager index
     */
    public PostContentClickListener(String postId, MainActivity context, FragmentIndex viewPagerIndex) {
        this.postId = postId;
        // The activity is held weakly, so the listener does not keep it alive.
        contextReference = new WeakReference<>(context);
        this.viewPagerIndex = viewPagerIndex;
    }

    @Override
    public void onClick(View v) {
        // The pager index is passed on so the replies screen opens for this post within the same
        // page. A new fragment is built on every click.
        RepliesFragment newFragment = RepliesFragment.newInstance(viewPagerIndex, postId);
        contextReference.get().switchFragment(newFragment);
    }
}
