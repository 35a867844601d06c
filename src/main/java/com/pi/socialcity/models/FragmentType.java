package com.pi.socialcity.models;

import com.pi.socialcity.profile.ProfileFragment;
import com.pi.socialcity.profile.login.NoUserFragment;
import com.pi.socialcity.wall.SocialCityFragment;
import com.pi.socialcity.wall.main.MainWallFragment;
import com.pi.socialcity.wall.replies.RepliesFragment;

/**
 * Our fragment types. Each enum type has a method for getting a new
 * instance of the type from an argument, and another for getting a new
 * instance from a saved state object.
 * 
 * @see FragmentState
 * @see SocialCityFragment
 *
 */
public enum FragmentType {
    REPLIES_FRAGMENT, MAIN_WALL_FRAGMENT, PROFILE_FRAGMENT, NO_USER_FRAGMENT;
    
    /**
     * Only replies and profile fragments use the index and target; the no-user and main wall
     * fragments ignore both. Any constant without its own case, including MAIN_WALL_FRAGMENT, gets
     * a main wall fragment.
     */
    public SocialCityFragment getNewInstance(final FragmentIndex viewPagerIndex, final String newFragmentTarget) {
        switch(this){
        case REPLIES_FRAGMENT:
            return RepliesFragment.newInstance(viewPagerIndex, newFragmentTarget);
        case PROFILE_FRAGMENT:
            return ProfileFragment.newInstance(viewPagerIndex, newFragmentTarget);
        case NO_USER_FRAGMENT:
            return NoUserFragment.newInstance();
        default:
            return MainWallFragment.newInstance();
        }
    }
    
    /**
     * The saved state is ignored for NO_USER_FRAGMENT, and the main wall ignores the index. A new
     * constant needs a case here as well as above.
     */
    public SocialCityFragment getNewInstanceFromState(final FragmentIndex viewPagerIndex, final FragmentState lastState) {
        switch(this){
        case REPLIES_FRAGMENT:
            return RepliesFragment.newInstance(viewPagerIndex, lastState);
        case PROFILE_FRAGMENT:
            return ProfileFragment.newInstance(viewPagerIndex, lastState);
        case NO_USER_FRAGMENT:
            return NoUserFragment.newInstance();
        default:
            return MainWallFragment.newInstance(lastState);
        }
    }
}
