/*
 * Drives the main wall: it fetches the full list of top post ids, then loads their content in
 * pages of INFINITE_LOAD_LIMIT through cloud functions, storing each post in PostManager and its
 * id in MainWallAdapter. The adapter calls showMorePosts when its loading row is requested, and
 * skipNumber tracks how far into postIds the loaded pages reach. After each page, one ad from
 * AdManager is appended if ads are ready. Pull to refresh bumps refreshCount so replies to earlier
 * requests are ignored, then starts over. A saved FragmentState can seed the adapter before the
 * fetch begins.
 */
package com.pi.socialcity.wall.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentState;
import com.pi.socialcity.models.FragmentType;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.PostIdTypePair;
import com.pi.socialcity.models.posts.PostType;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.PostUtils;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.SocialCityFragment;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main wall of top-level posts.
 */
public class MainWallFragment extends SocialCityFragment implements PullToRefreshListView.OnRefreshListener, AdManager.AdListener {

    private static final int INFINITE_LOAD_LIMIT = 10; // The maximum number of rows fetched at a time.

    private MainWallAdapter adapter; // List populator.
    private PullToRefreshListView list; // A pull to refresh ListView.
    private List<String> postIds; // List of all ids in the DB. Used to infinitely load posts.
    private int skipNumber = 0; // Used with postIds. Current position.
    private int refreshCount = 0; // Replies to requests sent before the latest refresh are dropped.
    /**
     * Set from AdManager when the fragment is created and flipped later by the adsReady callback;
     * gates addNextAdPost.
     */
    private boolean adsReady = false;

    public static MainWallFragment newInstance() {
        MainWallFragment fragment = new MainWallFragment();
        fragment.adsReady = AdManager.adsReady();
        return fragment;
    }

    public static MainWallFragment newInstance(FragmentState state) {
        MainWallFragment fragment = new MainWallFragment();
        // The state is read in onCreateView, which restores its posts instead of starting from an
        // empty list.
        fragment.state = state;
        fragment.adsReady = AdManager.adsReady();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewToReturn = inflater.inflate(R.layout.fragment_wall, container, false);
        adapter = new MainWallAdapter((MainActivity)getActivity(), this);
        list = (PullToRefreshListView) viewToReturn.findViewById(R.id.fw_all_posts);
        list.setAdapter(adapter);
        list.setLockScrollWhileRefreshing(true);
        list.setOnRefreshListener(this);
        list.setOnScrollListener(adapter.getScrollListener());

        if (state == null) { // Regular fetch.
            fetchPostIds();
        } else { // Loading from bundle.
            initializeFromState();
        }

        // Registered only after the adapter exists, since the adsReady callback calls
        // addNextAdPost, which uses it.
        AdManager.addAdListener(this);

        return viewToReturn;
    }

    @Override
    public void onDestroyView() {
        // Each new view registers again, so the old one's registration ends with it.
        AdManager.removeAdListener(this);
        super.onDestroyView();
    }

    /**
     * Each returned map becomes a WallPost stored in PostManager, while the adapter keeps only its
     * id and type, which getItem later resolves.
     */
    private void addPosts(List<HashMap<String, Object>> posts) {
        for (HashMap<String, Object> postInfo : posts) {
            WallPost post = PostUtils.populateTopPost((MainActivity)getActivity(), postInfo);
            PostManager.getInstance().addPost(post);
            adapter.addPost(post.getId(), PostType.WALL);
        }
        addNextAdPost();
        // An empty page marks the end of the list, so the loading row loses its spinner and stops
        // triggering fetches; any non-empty page keeps fetching enabled, even if it was the last
        // one.
        if (posts.size() <= 0) { // Stop checking for posts.
            adapter.setMorePostsAvailable(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setMorePostsAvailable(true);
        }
    }

    private synchronized void addNextAdPost() {
        // getCount is nonzero only once there is at least one post, so an ad is never the first or
        // only row; getNextAd may return null, in which case nothing is added.
        if (adsReady && adapter.getCount() > 0) {
            AdPost nextAd = AdManager.getNextAd();
            if (nextAd != null) {
                adapter.addPost(new PostIdTypePair(nextAd.getId(), PostType.AD));
            }
        }
    }

    @Override
    protected void initializeFromState() {
        for (PostIdTypePair idPair : state.getPosts()) {
            // A new pair is built from each saved one rather than adding the saved objects
            // themselves.
            adapter.addPost(new PostIdTypePair(idPair));
        }
        // Restores the scroll position, then ids are fetched so paging can continue past the
        // restored posts.
        list.setSelection(state.getPosition());
        fetchPostIds();
    }

    /**
     * Infinite scrolling. Get INFINITE_LOAD_LIMIT amount of results, starting from where the last
     * request left off on postIds. postIds should be set before this is called.
     */
    public synchronized void showMorePosts() {
        List<String> requestIds = new ArrayList<String>();
        // Stops at whichever comes first, the page limit or the end of postIds: with 25 ids and
        // skipNumber 20, this requests ids 20 to 24. skipNumber only advances in the reply, so
        // after a failed request the next call asks for the same ids again.
        for (int i = skipNumber; i < skipNumber + INFINITE_LOAD_LIMIT && i < postIds.size(); i++) {
            requestIds.add(postIds.get(i));
        }
        Map<String, Object> params = new HashMap<>();
        params.put(Post.POST_IDS_PARAM, requestIds);
        if (UserUtils.userLoggedIn()) {
            params.put(Post.USER_ID_PARAM, ParseUser.getCurrentUser().getObjectId());
        }
        // The requested ids go to the callback, which needs their count to advance skipNumber.
        ParseUtils.callFunctionInBackground(getActivity(), Post.POSTS_WITH_IDS_CLOUD_CODE, params, new RequestIdsFunctionCallback(requestIds));
    }

    private void fetchPostIds() {
        ParseUtils.callFunctionInBackground(getActivity(), Post.TOP_POSTS_CLOUD_CODE, null, new GetAllIdsFunctionCallback());
    }

    @Override
    public void onRefresh() {
        // The reset runs under the fragment's lock, the same one held by showMorePosts and
        // addNextAdPost.
        synchronized(this) {
            // Ads are downloaded only when none are currently held.
            if (AdManager.getAds().size() == 0) AdManager.downloadAds(getActivity());
            // Incremented before any new request is made, so callbacks created afterwards carry
            // the new value and replies to older ones are dropped.
            refreshCount++;
            skipNumber = 0;
            adapter.clearPosts();
            adapter.setMorePostsAvailable(true);
            // The refresh header closes right away; the list fills in as the replies arrive.
            list.onRefreshComplete();
            fetchPostIds();
            AdManager.resetAds(getActivity());
        }
    }

    @Override
    public void adsReady() {
        // Ads that arrive after posts have loaded are appended immediately instead of waiting for
        // the next page.
        adsReady = true;
        addNextAdPost();
    }

    @Override
    public void notifyChanges() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public PostAdapter getAdapter() {
        return adapter;
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.MAIN_WALL_FRAGMENT;
    }

    @Override
    public String getFragmentArgument() {
        return null;
    }

    @Override
    public int getListPosition() {
        return list.getFirstVisiblePosition();
    }

    @Override
    public FragmentIndex getViewPagerIndex() {
        return FragmentIndex.WALL;
    }

    /**
     * Fetch all the top-level post IDs for infinite loading.
     */
    private class GetAllIdsFunctionCallback extends FunctionCallback<List<String>> {

        /**
         * Copied from refreshCount when the callback is created, so it identifies the refresh that
         * the request belongs to.
         */
        private final int refresh = refreshCount;

        @Override
        public void done(List<String> ids, ParseException e) {
            // A refresh happened after this request was sent, so its reply is discarded.
            if (refresh != refreshCount) {
                return;
            }
            if (e == null) {
                // postIds is replaced rather than appended to, and skipNumber is left alone; after
                // a refresh it is already 0.
                postIds = new ArrayList<>(ids);

                // Remove IDs of posts that have already been loaded.
                List<String> oldPostIds = new ArrayList<>();
                for (PostIdTypePair postInfo : adapter.getPosts()) {
                    oldPostIds.add(postInfo.getPostId());
                }
                postIds.removeAll(oldPostIds);

                // After a state restore, the restored ids were just removed, so paging starts at
                // the front of the remaining ids; later pages come from the adapter's loading row.
                showMorePosts();
            } else {
                ErrorUtils.handleParseException(getActivity(), e);
            }
        }
    }

    /**
     * Generic get posts from post IDs callback.
     */
    private class RequestIdsFunctionCallback extends FunctionCallback<List<HashMap<String, Object>>> {

        private final List<String> requestIds;
        private final int refresh = refreshCount;

        public RequestIdsFunctionCallback(List<String> requestIds) {
            // Defensive copy.
            this.requestIds = new ArrayList<String>(requestIds);
        }

        @Override
        public void done(List<HashMap<String, Object>> posts, ParseException e) {
            if (refresh != refreshCount) {
                return;
            }
            if (e == null) {
                addPosts(posts);
                // Advances by the number of ids requested, not the number of posts returned, so
                // ids that returned nothing are not asked for again.
                skipNumber += requestIds.size();
            } else {
                ErrorUtils.handleParseException(getActivity(), e);
            }
        }
    }
}
