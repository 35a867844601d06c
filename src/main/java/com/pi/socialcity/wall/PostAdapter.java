package com.pi.socialcity.wall;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.models.posts.PostIdTypePair;
import com.pi.socialcity.models.posts.PostType;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * The post adapter representing the bag of posts.
 */
public abstract class PostAdapter extends BaseAdapter {
    /**
     * The bag of posts.
     */
    protected final LinkedList<PostIdTypePair> posts;
    /**
     * The weak reference to the main activity.
     */
    private final WeakReference<MainActivity> contextReference;
    /**
     * The scroll state of the list.
     */
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The scroll listener.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Every state is kept; coming to rest redraws the rows, which then fetch their images.
            boolean cameToRest = PostAdapter.this.scrollState != scrollState && scrollState == SCROLL_STATE_IDLE;
            PostAdapter.this.scrollState = scrollState;
            if (cameToRest) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Pass the context and create the empty posts list.
     * @param context the activity context
     */
    protected PostAdapter(MainActivity context) {
        contextReference = new WeakReference<>(context);
        posts = new LinkedList<>();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever a post is added at the front.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list fires no selection or item clicks. Clicks come
        // from listeners on views inside the rows.
        return false;
    }

    protected void addTabBarPadding(View view) {
        // Top padding equals the slider height, keeping the first row clear of it.
        view.setPadding(0, getContext().getSliderHeight(), 0, 0);
    }

    protected void addOverlayMenuPadding(View view) {
        float padding = getContext().getResources().getDimension(R.dimen.overlay_menu_size);
        float margin = getContext().getResources().getDimension(R.dimen.overlay_menu_margin);

        // Bottom padding is the menu size plus a margin on each side. For example, size 56 and
        // margin 16 give 88 px, truncated to an int.
        int totalPadding = (int) (2 * margin + padding);
        view.setPadding(0, 0, 0, totalPadding);
    }

    protected MainActivity getContext() {
        // Returns null once the activity has been collected.
        return contextReference.get();
    }

    protected void removePadding(View view) {
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * Add a post info in the linked list first position.
     * @param postId the post id
     * @param postType the post type
     */
    public void addPostFirst(String postId, PostType postType) {
        addPostFirst(new PostIdTypePair(postId, postType));
    }

    /**
     * Add a post info in the linked list first position.
     * @param postInfo the post info
     */
    public void addPostFirst(PostIdTypePair postInfo) {
        // Every add refreshes the whole list.
        posts.addFirst(postInfo);
        notifyDataSetChanged();
    }

    /**
     * Add a post info in the linked list last position.
     * @param postId the post id
     * @param postType the post type
     */
    public void addPost(String postId, PostType postType) {
        addPost(new PostIdTypePair(postId, postType));
    }

    /**
     * Add a post info in the linked list last position.
     * @param postInfo the post info
     */
    public void addPost(PostIdTypePair postInfo) {
        posts.addLast(postInfo);
        notifyDataSetChanged();
    }

    /**
     * Get the posts list.
     * @return the posts list.
     */
    public List<PostIdTypePair> getPosts() {
        // Returns a copy, so changes to it do not reach the adapter.
        return new LinkedList<>(posts);
    }

    /**
     * Get the scroll listener.
     * @return the scroll listener
     */
    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }
}
