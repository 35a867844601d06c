/*
 * Feeds the main wall list with one row per entry in the inherited posts list, plus a trailing
 * loading row. Each row's id and type pair is resolved through AdManager or PostManager, and the
 * resolved object picks which layout is inflated and filled by PostViewBuilder. Requesting the
 * trailing row asks the owning fragment for the next page. Vote area slide state is kept per row
 * position in animatedViews, written by VoteAnimationListener callbacks and reapplied whenever a
 * row is rebuilt.
 */
package com.pi.socialcity.wall.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pi.socialcity.R;
import com.pi.socialcity.ads.AdViewHolder;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.PostViewBuilder;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.PostIdTypePair;
import com.pi.socialcity.models.posts.PostType;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.PostContentClickListener;
import com.pi.socialcity.wall.viewholders.PostViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which shows main wall (first screen of app) posts in a ListView.
 */
public class MainWallAdapter extends PostAdapter implements VoteAnimationListener.Callback {

    private final MainWallFragment fragment;
    /**
     * Starts false, so the trailing row shows no spinner and triggers no fetch until the fragment
     * reports that another page may exist.
     */
    private boolean morePostsAvailable = false;
    /**
     * Row positions whose vote area is currently slid out; these are positions, not post ids, so
     * the list must be emptied whenever the rows are replaced.
     */
    private List<Integer> animatedViews;

    public MainWallAdapter(MainActivity context, MainWallFragment fragment) {
        super(context);
        this.fragment = fragment;
        this.animatedViews = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        // With 10 posts this returns 11 and index 10 is the loading row; an empty list shows no
        // rows at all, not even the spinner.
        return (posts.size() == 0 ? 0 : posts.size() + 1); // Add one for number of spinning rows.
    }

    @Override
    public Post getItem(int i) {
        Post toReturn = null;
        // Fetching the loading row doubles as the infinite scroll trigger: when the list asks for
        // it, the fragment may request the next page, and null is returned so getViewByPostType
        // falls through to the loading view.
        if (i >= posts.size()) { // If getting a spinner...
            if (morePostsAvailable) { // If we should get more posts...
                fragment.showMorePosts(); // Get them.
            }
        } else {
            PostIdTypePair idPair = posts.get(i);
            // Ads and wall posts are held in separate managers, so the pair's type decides which
            // one is asked for the id.
            if (idPair.getPostType() == PostType.AD) {
                toReturn = AdManager.getAd(idPair.getPostId());
            } else {
                toReturn = PostManager.getInstance().getPost(idPair.getPostId());
            }
        }
        return toReturn;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Post post = getItem(i);
        // A fresh layout is inflated on every call, so padding and the vote area position are
        // applied again each time a row is shown.
        View viewToReturn = getViewByPostType(post, i);
        addPaddingByPosition(viewToReturn, i);
        return viewToReturn;
    }

    private View getViewByPostType(Post post, int position) {
        View view;
        if (post instanceof WallPost) {
            view = wallPostView((WallPost) post, position);
        } else if (post instanceof AdPost) {
            view = adPostView((AdPost) post);
        } else {
            view = loadingView();
        }
        return view;
    }

    private void addPaddingByPosition(View view, int position) {
        // The first row makes room for the tab bar; the last post gets overlay menu padding only
        // once no more pages are expected, because otherwise the loading row sits below it. With 5
        // posts and no more pages, index 4 gets that padding and the loading row at index 5 gets
        // removePadding.
        if (position == 0) {
            addTabBarPadding(view);
        } else if (!morePostsAvailable && position == posts.size() - 1) {
            addOverlayMenuPadding(view);
        } else {
            removePadding(view);
        }
    }

    /**
     * @return a view for advertisement posts.
     */
    private View adPostView(AdPost post) {
        View convertView = getContext().getLayoutInflater().inflate(R.layout.cell_ad_post, null);
        AdViewHolder holder = new AdViewHolder(convertView);
        PostViewBuilder.populateAdPostView(getContext(), holder, post, scrollState);
        return convertView;
    }

    /**
     * @return a view for wall posts.
     */
    private View wallPostView(WallPost post, int position) {
        View convertView = getContext().getLayoutInflater().inflate(R.layout.cell_wall_post, null);
        PostViewHolder holder = new PostViewHolder(convertView, PostViewHolder.ViewType.REGULAR);
        PostViewBuilder.populateWallPostView(getContext(), holder, post, scrollState);
        PostViewBuilder.setUserClickListener(getContext(), holder, post, fragment.getViewPagerIndex());
        PostViewBuilder.populateVoteView(getContext(), holder, post);
        // The listener is bound to this row position and reports each toggle back to this adapter
        // through the Callback methods below.
        VoteAnimationListener animationListener = new VoteAnimationListener(getContext(),
                holder.postView, position, this);
        // Runs before the listener is attached, so the row opens in the state recorded for its
        // position instead of the listener's default.
        setAnimationPosition(animationListener, position);
        holder.postContent.setOnClickListener(new PostContentClickListener(post.getId(), getContext(),
                fragment.getViewPagerIndex()));
        holder.voteView.setOnClickListener(animationListener);
        return convertView;
    }

    /**
     * Sets the animation view to match the correct position (should this view be animated in or out).
     * This needs to happen because the view could be recreating, at which case it will
     * default back to the view's state during view creation.
     * @param animationListener the view's animation listener
     * @param position the view's position
     */
    private void setAnimationPosition(VoteAnimationListener animationListener, int position) {
        if (animatedViews.contains(position)) {
            animationListener.resetPositionOut();
        } else {
            animationListener.resetPositionIn();
        }
    }

    /**
     * @return a view which shows to indicate a loading state.
     */
    private View loadingView() {
        View convertView = getContext().getLayoutInflater().inflate(R.layout.cell_loading, null);
        // When the list has ended, the trailing row stays as an empty cell with its spinner
        // hidden, since getCount still counts it.
        if (!morePostsAvailable) {
            ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.cl_loading);
            spinner.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setMorePostsAvailable(boolean morePostsAvailable) {
        this.morePostsAvailable = morePostsAvailable;
    }

    @Override
    public void addAnimatedView(int position) {
        animatedViews.add(position);
    }

    @Override
    public void removeAnimatedView(int position) {
        // The Integer cast selects List.remove(Object), which removes the stored position value;
        // without it, remove(int) would treat position as an index.
        animatedViews.remove((Integer)position);
    }

    public void clearPosts() {
        // Both lists are cleared together because stored positions would otherwise point at rows
        // of the new data.
        animatedViews.clear();
        posts.clear();
    }
}
