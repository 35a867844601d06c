/*
 * Stand-in for the pull-to-refresh ListView (eu.erikw.PullToRefreshListView), which no registry
 * serves: a ListView that calls its OnRefreshListener when the list, at its top, is pulled down
 * past a small distance and let go.
 */
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Unlike the library, this draws no header with an arrow, text or spinner, so a pull gives no
 * visual feedback.
 */
public class PullToRefreshListView extends ListView {

    private static final float PULL_DISTANCE_DP = 60;

    private OnRefreshListener onRefreshListener;
    private boolean lockScrollWhileRefreshing;
    private boolean refreshing;
    /** Where a pull started, or NaN when no pull is under way. */
    private float pullStartY = Float.NaN;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
        this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
    }

    /**
     * This only clears the flag. There is no header to hide, whereas the library animates its
     * header away.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean atTop() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && lockScrollWhileRefreshing) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = atTop() ? event.getY() : Float.NaN;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - pullStartY;
                pullStartY = Float.NaN;
                if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = Float.NaN;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
