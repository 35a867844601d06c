/*
 * Keeps one current fragment per pager page and a LinkedList of FragmentState snapshots.
 * switchFragment snapshots the current fragment and replaces it, goBack pops the newest snapshot
 * and builds a fresh fragment of its type, and destroy ends the page. Each method removes the old
 * fragment through the activity's support fragment manager but never adds the new one.
 * MainViewPagerAdapter calls notifyDataSetChanged afterwards, so the pager fetches the new
 * fragment through getCurrentFragment and getItem.
 */
package com.pi.socialcity.home;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentState;
import com.pi.socialcity.models.FragmentType;
import com.pi.socialcity.wall.SocialCityFragment;

import java.util.LinkedList;

/**
 * Provides the ability to add and remove fragments within a single page of the ViewPager.
 * <p/>
 * It keeps a back stack of previous fragment states and can switch back to them.
 */
public class FragmentManager {

    private final LinkedList<FragmentState> backStack;
    private final FragmentIndex viewPagerIndex;

    private SocialCityFragment currentFragment;


    public FragmentManager(FragmentType initialFragment, String argument, FragmentIndex viewPagerIndex) {
        this.viewPagerIndex = viewPagerIndex;
        this.currentFragment = initialFragment.getNewInstance(viewPagerIndex, argument);
        backStack = new LinkedList<>();
    }

    public SocialCityFragment getCurrentFragment() {
        return currentFragment;
    }

    public void switchFragment(FragmentActivity context, SocialCityFragment newFragment) {
        // The snapshot goes on the end of the list, so the newest state is always last.
        FragmentState state = new FragmentState(currentFragment);
        backStack.addLast(state);

        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.remove(currentFragment);
        transaction.commit();

        currentFragment = newFragment;
    }

    public void goBack(FragmentActivity context) {
        // removeLast throws NoSuchElementException on an empty stack, so callers check
        // getBackstackCount first, as MainActivity.onBackPressed does.
        FragmentState previousState = backStack.removeLast();

        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.remove(currentFragment);
        transaction.commit();

        // The page gets a new instance rebuilt from the saved state, not the fragment object that
        // was removed earlier.
        currentFragment = previousState.getFragmentType().getNewInstanceFromState(viewPagerIndex, previousState);
    }

    public void destroy(FragmentActivity context) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.remove(currentFragment);
        // Allowing state loss lets this run after the activity state is saved, for example from
        // onActivityResult; the manager is unusable afterwards because currentFragment is null.
        transaction.commitAllowingStateLoss();
        currentFragment = null;
    }

    public int getBackstackCount() {
        return backStack.size();
    }
}
