package com.pi.socialcity.wall;

import android.view.View;

import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.profile.ProfileFragment;

import java.lang.ref.WeakReference;

/**
 * Call the profile fragment when clicking on a user image or username.
 */
public class UserContentClickListener implements View.OnClickListener {
    /**
     * The user id.
     */
    private final String userId;
    /**
     * The reference to the main activity.
     */
    private final WeakReference<MainActivity> contextReference;
    /**
     * The index of the view pager.
     */
    private final FragmentIndex viewPagerIndex;

    /**
     * Pass the application context, the user id and the view pager index.
     * @param context the application context
     * @param userId the user id
     * @param viewPagerIndex the index of the view pager
     */
    public UserContentClickListener(MainActivity context, String userId, FragmentIndex viewPagerIndex) {
        // The activity is held weakly, so a listener kept by a row does not keep it alive.
        contextReference = new WeakReference<>(context);
        this.userId = userId;
        this.viewPagerIndex = viewPagerIndex;
    }

    @Override
    public void onClick(View v) {
        // Opens the profile of this user within the same pager page. A new fragment is built on
        // every click.
        ProfileFragment fragment = ProfileFragment.newInstance(viewPagerIndex, userId);
        // The activity is looked up at click time, not at construction.
        contextReference.get().switchFragment(fragment);
    }

}
