/*
 * Tracks which FragmentIndex page the pager is showing and passes every selection to a
 * PageChangeCallback. MainActivity uses it for the overlay menu and reads getCurrentPage to route
 * navigation to the right page.
 */
package com.pi.socialcity.home;

import android.support.v4.view.ViewPager;

import com.pi.socialcity.models.FragmentIndex;

public class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PageChangeCallback callback;
    private FragmentIndex currentPage;

    public ViewPagerChangeListener(PageChangeCallback callback, FragmentIndex initialPosition) {
        this.callback = callback;
        this.currentPage = initialPosition;
    }

    @Override
    public void onPageSelected(int position) {
        // determine and save the current page, then notify the callback.
        for (FragmentIndex index : FragmentIndex.values()) {
            if (index.ordinal() == position) {
                currentPage = index;
                break;
            }
        }
        // If no FragmentIndex has this ordinal, currentPage keeps its previous value and the
        // callback still receives it.
        callback.pageSelected(currentPage);
    }

    public FragmentIndex getCurrentPage() {
        return currentPage;
    }

    public interface PageChangeCallback {
        void pageSelected(FragmentIndex currentPage);

    }
}
