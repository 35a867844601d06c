/*
 * Horizontal strip that rebuilds its tabs from a ViewPager's adapter. setCustomTabView must run
 * first to give the tab layout and title ids, then setViewPager inflates one equal-width tab per
 * page. The strip installs its own page-change listener on the pager; that listener marks the
 * selected tab and passes every event on to the listener given through setOnPageChangeListener.
 * Tab clicks and page changes both end in markSelectedTab.
 */
package com.pi.socialcity.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pi.socialcity.R;

/**
 * Tab strip over a ViewPager: one tab per page, titled with the adapter's page title. Tapping a
 * tab selects its page, and the selected tab is marked.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Both ids stay 0 until setCustomTabView runs, and inflating layout 0 throws, so that call
     * must come before setViewPager.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Page changes are handed on to this listener, since the strip takes the pager's own one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs of any earlier pager, so calling this again leaves no duplicates.
        removeAllViews();
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(new InternalViewPagerListener());

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, this, false);
            TextView title = (TextView) tabView.findViewById(tabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new TabClickListener(i));
            // Width 0 with weight 1 gives each tab an equal share, so with three pages each tab
            // takes a third of the strip.
            addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the current page once here, because onPageSelected fires only on later changes.
        markSelectedTab(viewPager.getCurrentItem());
    }

    private void markSelectedTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tabView = getChildAt(i);
            // Sets both the selected state and an explicit background, so only the tab at position
            // shows the branding colour; a position out of range marks none.
            tabView.setSelected(i == position);
            tabView.setBackgroundColor(i == position
                    ? getResources().getColor(R.color.sc_branding_orange) : Color.TRANSPARENT);
        }
    }

    private class TabClickListener implements OnClickListener {

        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the tab is marked when the pager reports onPageSelected back
            // through InternalViewPagerListener.
            viewPager.setCurrentItem(position);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            markSelectedTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
