/*
 * Hosts the main pager, which holds profile, wall and ads pages, together with the overlay menu
 * for creating posts. Navigation inside a page goes through MainViewPagerAdapter, which keeps a
 * FragmentManager back stack for the profile and wall pages. Posts are created in separate
 * activities started for a result. onActivityResult then adds the new post to the visible list, or
 * rebuilds pages after a login or profile edit. ViewPagerChangeListener tracks the visible page,
 * and each page or fragment change re-runs the overlay menu visibility check.
 */
package com.pi.socialcity.home;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.imagepost.CreateImagePostActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.PostType;
import com.pi.socialcity.post.CreateTextPostActivity;
import com.pi.socialcity.profile.ProfileFragment;
import com.pi.socialcity.utils.SendPostActivity;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.views.OverlayMenu.OverlayMenu;
import com.pi.socialcity.wall.SocialCityFragment;
import com.pi.socialcity.wall.main.MainWallFragment;
import com.pi.socialcity.wall.replies.RepliesFragment;
import com.sollavia.general.FileUtils;

public class MainActivity extends FragmentActivity implements ViewPagerChangeListener.PageChangeCallback {

    /**
     * Result extra key read in onActivityResult for the id of a newly created post.
     */
    public static final String POST_ID_RETURNED_EXTRA = "mainActivity.newPostIdReturnedExtra";
    /**
     * onActivityResult tells results apart only by these request codes, so the three values must
     * stay distinct.
     */
    public static final int EDIT_PROFILE_REQUEST_CODE = 3;
    public static final int LOGIN_REQUEST_CODE = 2;
    private static final int NEW_POST_REQUEST_CODE = 1;
    private MainViewPagerAdapter adapter;
    private ViewPagerChangeListener pageChangeListener;
    private MainActivityViewHolder viewHolder;
    /**
     * Routes overlay menu taps to the matching create-post screen.
     */
    private final OverlayMenu.IOverlayMenu onOverlayMenuItemClicked = new OverlayMenu.IOverlayMenu() {
        @Override
        public void onMenuItemClicked(View menuItem) {
            switch (menuItem.getId()) {
                case R.id.vom_new_text_post:
                    startCreateNewTextPostActivity();
                    break;
                case R.id.vom_new_meme_post:
                    startCreateNewImagePostActivity();
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes leftover post image files from the app's files directory on each launch, before
        // any view is built.
        deleteOldData();
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since the holder looks up its views in the inflated layout.
        viewHolder = new MainActivityViewHolder(this);

        UserUtils.addCurrentUserToUserManager(this);

        setupMainViewPager();
        // Runs after the pager setup because it reads both the adapter and the page listener that
        // setup creates.
        evaluateOverlayMenuVisibility(pageChangeListener.getCurrentPage());
        viewHolder.overlayMenu.setMenuItemCallBack(onOverlayMenuItemClicked);

        AdManager.downloadAds(this);

    }

    private void deleteOldData() {
        // list() gives bare file names, so a prefix match on Post.IMAGE_FILE_PREFIX picks the
        // files and FileUtils deletes them by name.
        for (String fileName : getFilesDir().list()) {
            if (fileName.startsWith(Post.IMAGE_FILE_PREFIX)) {
                FileUtils.deleteFile(this, fileName);
            }
        }
    }

    private void setupMainViewPager() {
        adapter = new MainViewPagerAdapter(this);
        pageChangeListener = new ViewPagerChangeListener(this, FragmentIndex.WALL);
        viewHolder.mainViewPager.setAdapter(adapter);
        viewHolder.slidingTab.setCustomTabView(R.layout.cell_tab, R.id.ct_tab_title_textView);
        viewHolder.slidingTab.setViewPager(viewHolder.mainViewPager);
        // The view pager is used to determine the initial fragment when starting the app.  If not logged in, start them in the profile view.
        FragmentIndex initialPage;
        if (ParseUser.getCurrentUser() == null) {
            initialPage = FragmentIndex.PROFILE;
        } else {
            initialPage = FragmentIndex.WALL;
        }
        // The listener starts from the same page that setCurrentItem selects, so its current page
        // is right even though it is attached only afterwards.
        pageChangeListener = new ViewPagerChangeListener(this, initialPage);
        viewHolder.mainViewPager.setCurrentItem(initialPage.ordinal());
        viewHolder.slidingTab.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onBackPressed() {
        // Back first pops the back stack of the wall or profile page on screen; any other page, or
        // an empty stack, falls through to the default behaviour.
        if (pageChangeListener.getCurrentPage() == FragmentIndex.WALL && adapter.getBackStackCount(FragmentIndex.WALL) != 0) {
            adapter.goBack(FragmentIndex.WALL, this);
        } else if (pageChangeListener.getCurrentPage() == FragmentIndex.PROFILE && adapter.getBackStackCount(FragmentIndex.PROFILE) != 0) {
            adapter.goBack(FragmentIndex.PROFILE, this);
        } else {
            super.onBackPressed();
        }
        // Checked again because going back may have swapped the visible fragment, for example to
        // or from a ProfileFragment.
        evaluateOverlayMenuVisibility(pageChangeListener.getCurrentPage());
    }

    private void startCreateNewTextPostActivity() {
        Intent intent = new Intent(this, CreateTextPostActivity.class);

        // When replies are showing, the new post becomes a reply to that thread's top post.
        SocialCityFragment fragment = adapter.getCurrentFragment(pageChangeListener.getCurrentPage());
        if (fragment instanceof RepliesFragment) {
            String topPostId = fragment.getFragmentArgument();
            intent.putExtra(SendPostActivity.PARENT_POST_ID_EXTRA, topPostId);
        }
        startActivityForResult(intent, NEW_POST_REQUEST_CODE);
    }

    private void startCreateNewImagePostActivity() {
        Intent intent = new Intent(this, CreateImagePostActivity.class);

        // Same as the text post path, but the parent id goes under CreateImagePostActivity's own
        // extra key.
        SocialCityFragment fragment = adapter.getCurrentFragment(pageChangeListener.getCurrentPage());
        if (fragment instanceof RepliesFragment) {
            String topPostId = fragment.getFragmentArgument();
            intent.putExtra(CreateImagePostActivity.PARENT_POST_ID_EXTRA, topPostId);
        }
        startActivityForResult(intent, NEW_POST_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A new post joins the visible list: at the end of a replies thread, or at the top of the
        // main wall. Any other fragment type is left alone.
        if (requestCode == NEW_POST_REQUEST_CODE && resultCode == RESULT_OK) {
            SocialCityFragment currentFragment = adapter.getCurrentFragment(pageChangeListener.getCurrentPage());
            String addedId = data.getStringExtra(MainActivity.POST_ID_RETURNED_EXTRA);
            if (currentFragment instanceof RepliesFragment) {
                currentFragment.getAdapter().addPost(addedId, PostType.WALL);
            } else if (currentFragment instanceof MainWallFragment) {
                currentFragment.getAdapter().addPostFirst(addedId, PostType.WALL);
            }
            // The profile page is reloaded only when it is a ProfileFragment showing the signed-in
            // user's own id.
            Fragment currentProfileFragment = adapter.getCurrentFragment(FragmentIndex.PROFILE);
            if (currentProfileFragment instanceof ProfileFragment) {
                String profileUserId = ((ProfileFragment) currentProfileFragment).getUserId();
                if (UserUtils.userLoggedIn() && ParseUser.getCurrentUser().getObjectId().equals(profileUserId)) {
                    ((ProfileFragment) currentProfileFragment).reload();
                }
            }
        } else if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            // After login the user is registered again, the installation is linked to them, and
            // both pages are rebuilt. notifyDataSetChanged makes the pager call getItemPosition,
            // which returns POSITION_NONE for the replaced fragments.
            UserUtils.addCurrentUserToUserManager(this);
            // update the ParseInstallation
            if (ParseUser.getCurrentUser() != null) {
                ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
                ParseInstallation.getCurrentInstallation().saveInBackground();
            }
            // notify wall, and profile that are currently visible that they should refresh.
            adapter.resetPage(FragmentIndex.PROFILE, this);
            adapter.resetPage(FragmentIndex.WALL, this);
            adapter.notifyDataSetChanged();
        } else if (requestCode == EDIT_PROFILE_REQUEST_CODE && resultCode == RESULT_OK) {

            UserUtils.addCurrentUserToUserManager(this);

            // A profile edit can end with the user logged out; both pages are then rebuilt as
            // after login. Otherwise their lists are only redrawn.
            if (!UserUtils.userLoggedIn()) {
                adapter.resetPage(FragmentIndex.PROFILE, this);
                adapter.resetPage(FragmentIndex.WALL, this);
                adapter.notifyDataSetChanged();
            } else {
                // user is still logged in, refresh the profile and wall views
                adapter.getCurrentFragment(FragmentIndex.PROFILE).getAdapter().notifyDataSetChanged();
                adapter.getCurrentFragment(FragmentIndex.WALL).getAdapter().notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void switchFragment(SocialCityFragment fragment) {
        FragmentIndex index = pageChangeListener.getCurrentPage();
        // The fragment goes onto the page currently shown. Overlay visibility is recomputed
        // because the new fragment may be a ProfileFragment.
        adapter.switchFragment(index, fragment, this);
        evaluateOverlayMenuVisibility(index);
    }

    public int getSliderHeight() {
        // Measured height of the tab strip; it is 0 until the layout has been measured.
        return viewHolder.slidingTab.getMeasuredHeight();
    }

    @Override
    public void pageSelected(FragmentIndex currentPage) {
        evaluateOverlayMenuVisibility(currentPage);
    }

    /**
     * For any page other than profile or wall, getCurrentFragment returns null and fails the
     * instanceof check, so the menu shows whenever the user is logged in.
     */
    private void evaluateOverlayMenuVisibility(FragmentIndex currentPage) {
        // Only show the overlay menu if logged in and not on a profile page.
        boolean loggedIn = UserUtils.userLoggedIn();
        boolean onProfile = false;
        SocialCityFragment fragment = adapter.getCurrentFragment(currentPage);
        if (fragment instanceof ProfileFragment) {
            onProfile = true;
        }
        if (loggedIn && !onProfile) {
            //make menu visible.

            viewHolder.overlayMenu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlayMenu.setVisibility(View.GONE);
        }
    }

    public int getPreferredImageWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Half the display width in pixels, rounded down: a 1080-pixel-wide screen gives 540, and
        // a 1081-pixel one also gives 540.
        return width / 2;
    }

    /**
     * Redraws only the visible page's list. The null checks cover pages without a
     * SocialCityFragment and fragments whose adapter is not yet set.
     */
    public synchronized void contentDownloadFinished() {
        SocialCityFragment fragment = adapter.getCurrentFragment(pageChangeListener.getCurrentPage());
        if (fragment != null && fragment.getAdapter() != null) {
            fragment.getAdapter().notifyDataSetChanged();
        }
    }
}
