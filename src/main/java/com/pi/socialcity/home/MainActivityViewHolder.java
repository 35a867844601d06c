/*
 * Finds the main screen's view pager, sliding tab strip and overlay menu in the activity's layout
 * once, so it must be built after setContentView. MainActivity then reaches these views through
 * the holder's fields.
 */
package com.pi.socialcity.home;

import android.support.v4.view.ViewPager;

import com.pi.socialcity.R;
import com.pi.socialcity.views.OverlayMenu.OverlayMenu;
import com.pi.socialcity.views.SlidingTabLayout;

public class MainActivityViewHolder {

    public final ViewPager mainViewPager;
    public final SlidingTabLayout slidingTab;
    public final OverlayMenu overlayMenu;

    public MainActivityViewHolder(MainActivity mainActivity) {
        mainViewPager = (ViewPager) mainActivity.findViewById(R.id.am_viewpager);
        slidingTab = (SlidingTabLayout) mainActivity.findViewById(R.id.am_slidingTabs);
        overlayMenu = (OverlayMenu) mainActivity.findViewById(R.id.am_overlay_menu);
    }
}
