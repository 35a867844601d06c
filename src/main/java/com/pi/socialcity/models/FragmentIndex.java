package com.pi.socialcity.models;

/**
 * Enumeration for keeping track of where in our view pager
 * we are. Fragments can launch new fragments instead of replacing
 * themselves, so this class keeps track of the current index.
 * There are 3 "screens", as listed below.
 *
 */
public enum FragmentIndex {
    /**
     * Keep the constants in left-to-right screen order, matching the comments on each.
     */
    PROFILE,                // The current user's profile is the leftmost screen.
    WALL,                   // The "wall" is the center screen.
    ADS,                    // Ads are the rightmost screen.
}
