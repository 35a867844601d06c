/*
 * Gives the pager one page for each FragmentIndex value. Profile and wall fragments come from two
 * FragmentManagers, and any other index gets a new AdsFragment each time it is asked.
 * switchFragment and goBack forward to the page's manager, then call notifyDataSetChanged.
 * getItemPosition then compares the pager's old fragment with the manager's current one, and
 * returns POSITION_NONE when the page must be rebuilt through getItem. loginState remembers the
 * login status so that a login change also rebuilds the wall.
 */
package com.pi.socialcity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.ads.AdsFragment;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentType;
import com.pi.socialcity.profile.ProfileFragment;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.wall.SocialCityFragment;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager wallManager;
    private FragmentManager profileManager;
    /**
     * Login status as of the last wall rebuild; getItemPosition compares it with the live status.
     */
    private boolean loginState;
    private final MainActivity context;

    public MainViewPagerAdapter(MainActivity context) {
        super(context.getSupportFragmentManager());
        this.context = context;
        this.wallManager = new FragmentManager(FragmentType.MAIN_WALL_FRAGMENT, null, FragmentIndex.WALL);
        // The profile page depends on login. A signed-in user gets a ProfileFragment for their own
        // objectId; otherwise the page shows the no-user fragment.
        this.loginState = UserUtils.userLoggedIn();
        if (UserUtils.userLoggedIn()) {
            String userId = ParseUser.getCurrentUser().getObjectId();
            this.profileManager = new FragmentManager(FragmentType.PROFILE_FRAGMENT, userId, FragmentIndex.PROFILE);
        } else {
            this.profileManager = new FragmentManager(FragmentType.NO_USER_FRAGMENT, null, FragmentIndex.PROFILE);
        }
    }

    @Override
    public int getCount() {
        // One page per FragmentIndex constant, and getItem treats each position as a constant's
        // ordinal.
        return FragmentIndex.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position that is neither profile nor wall is titled as the ads tab.
        switch (FragmentIndex.values()[position]) {
            case PROFILE:
                return context.getString(R.string.tab_profile);
            case WALL:
                return context.getString(R.string.tab_wall);
            default:
                return context.getString(R.string.tab_ads);
        }
    }

    @Override
    public Fragment getItem(int fragmentIndex) {
        Fragment toReturn;
        if (fragmentIndex == FragmentIndex.PROFILE.ordinal()) {
            toReturn = profileManager.getCurrentFragment();
        } else if (fragmentIndex == FragmentIndex.WALL.ordinal()) {
            toReturn = wallManager.getCurrentFragment();
        } else {
            // Ads fragments are not tracked by a manager, so each call builds a new one.
            toReturn = AdsFragment.newInstance();
        }
        return toReturn;
    }

    @Override
    public int getItemPosition(Object object) {
        // The ads page always reports unchanged, so it is never rebuilt by notifyDataSetChanged.
        int toReturn = POSITION_UNCHANGED;

        if (!(object instanceof AdsFragment)) {
            SocialCityFragment oldFragment = (SocialCityFragment) object;
            FragmentIndex index = oldFragment.getViewPagerIndex();

            // Two ProfileFragments for different users share a class, so profile pages are
            // compared by instance. For example, switching to another user's profile yields a
            // different object and returns POSITION_NONE.
            if (oldFragment instanceof ProfileFragment && oldFragment != getCurrentFragment(index)) {
                // if the two profile fragments are not the same then setting a new item is needed.
                toReturn = POSITION_NONE;
            } else {
                Class oldClass = object.getClass();
                Class newClass = getCurrentFragment(index).getClass();
                // Example: after the wall switches from MainWallFragment to RepliesFragment, the
                // classes differ and the page is rebuilt.
                if (!oldClass.equals(newClass)) {
                    // if the classes of the fragments are not equivalent then a set new item is needed.
                    toReturn = POSITION_NONE;
                } else {
                    boolean loggedIn = UserUtils.userLoggedIn();
                    // Only the wall reacts to a login change, and only it updates loginState. A
                    // profile check therefore never consumes the change before the wall has seen
                    // it.
                    if (loggedIn != this.loginState) {
                        if (index == FragmentIndex.WALL) {
                            // user has changed login state.
                            this.loginState = UserUtils.userLoggedIn();
                            toReturn = POSITION_NONE;
                        }
                    }
                }
            }
        }
        return toReturn;
    }

    public void switchFragment(FragmentIndex index, SocialCityFragment newFragment, FragmentActivity context) {
        switch (index) {
            case PROFILE:
                profileManager.switchFragment(context, newFragment);
                break;
            case WALL:
                wallManager.switchFragment(context, newFragment);
                break;
            default:
                break;
        }
        // The manager has only removed the old fragment; this call makes the pager re-query
        // positions and fetch the new one through getItem.
        notifyDataSetChanged();
    }

    public void goBack(FragmentIndex index, FragmentActivity context) {
        switch (index) {
            case PROFILE:
                profileManager.goBack(context);
                break;
            case WALL:
                wallManager.goBack(context);
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }

    public int getBackStackCount(FragmentIndex index) {
        int backstackCount;
        switch (index) {
            case PROFILE:
                backstackCount = profileManager.getBackstackCount();
                break;
            case WALL:
                backstackCount = wallManager.getBackstackCount();
                break;
            // Pages without a manager report an empty stack, so back presses there fall through to
            // the activity.
            default:
                backstackCount = 0;
                break;
        }
        return backstackCount;
    }

    public SocialCityFragment getCurrentFragment(FragmentIndex index) {
        SocialCityFragment currentFragment;
        switch (index) {
            case PROFILE:
                currentFragment = profileManager.getCurrentFragment();
                break;
            case WALL:
                currentFragment = wallManager.getCurrentFragment();
                break;
            default:
                // Pages without a manager have no SocialCityFragment; callers handle the null with
                // instanceof or null checks.
                currentFragment = null;
                break;
        }
        return currentFragment;
    }

    public void resetPage(FragmentIndex index, FragmentActivity context) {
        switch (index) {
            case PROFILE:
                // Destroying the manager drops its whole back stack. This method does not notify
                // the pager, so callers follow it with notifyDataSetChanged, as MainActivity does.
                profileManager.destroy(context);
                if (UserUtils.userLoggedIn()) {
                    String userId = ParseUser.getCurrentUser().getObjectId();
                    profileManager = new FragmentManager(FragmentType.PROFILE_FRAGMENT, userId, FragmentIndex.PROFILE);
                } else {
                    profileManager = new FragmentManager(FragmentType.NO_USER_FRAGMENT, null, FragmentIndex.PROFILE);
                }
                break;
            case WALL:
                wallManager.destroy(context);
                // The wall always restarts on a fresh main wall, whatever the login state.
                wallManager = new FragmentManager(FragmentType.MAIN_WALL_FRAGMENT, null, FragmentIndex.WALL);
                break;
            default:
                break;
        }
    }
}
