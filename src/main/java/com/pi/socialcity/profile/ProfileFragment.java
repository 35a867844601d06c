/*
 * Fragment that lists a user's activity posts under that user's profile cell, using
 * ProfileAdapter. There are two ways to create it. The user-id factory leaves state null, so
 * onCreateView builds the adapter and loads posts from the server. The state factory makes
 * onCreateView rebuild the adapter from the saved user id, post list and scroll position, with no
 * network call. Loading calls the activity cloud function with the user id. Each returned object
 * becomes a WallPost stored in PostManager, and the adapter gets only its id. getFragmentArgument
 * and getListPosition expose the user id and scroll position, the same values that
 * initializeFromState reads back.
 */
package com.pi.socialcity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentState;
import com.pi.socialcity.models.FragmentType;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.PostIdTypePair;
import com.pi.socialcity.models.posts.PostType;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.PostUtils;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.SocialCityFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragment extends SocialCityFragment {

    // Data access object
    private ListView list;
    private ProfileAdapter adapter;
    private String userId;
    private FragmentIndex viewPagerIndex;

    /**
     * Fresh profile: userId is set and state stays null, so onCreateView loads the posts.
     */
    public static ProfileFragment newInstance(FragmentIndex viewPagerIndex, String userId) {
        ProfileFragment postsFragment = new ProfileFragment();
        postsFragment.userId = userId;
        postsFragment.viewPagerIndex = viewPagerIndex;
        return postsFragment;
    }

    /**
     * Restored profile: userId stays null until initializeFromState reads it from the state
     * argument.
     */
    public static ProfileFragment newInstance(FragmentIndex viewPagerIndex, FragmentState state) {
        ProfileFragment postsFragment = new ProfileFragment();
        postsFragment.state = state;
        postsFragment.viewPagerIndex = viewPagerIndex;
        return postsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Wires up scrolling list of posts
        list = (ListView) view.findViewById(R.id.fp_list);
        // Both branches create the adapter before it is attached below.
        if(state == null) {
            adapter = new ProfileAdapter((MainActivity) getActivity(), userId, getViewPagerIndex());
            // The load is asynchronous, so attaching the adapter right after this does not wait
            // for posts.
            reload();
        } else {
            initializeFromState();
        }
        list.setAdapter(adapter);
        list.setOnScrollListener(adapter.getScrollListener());

        return view;
    }

    @Override
    protected void initializeFromState() {
        userId = state.getArgument();
        adapter = new ProfileAdapter((MainActivity) getActivity(), userId, getViewPagerIndex());
        // Saved posts are re-added in their saved order, without fetching anything.
        for(PostIdTypePair postInfo : state.getPosts()) {
            adapter.addPost(postInfo);
        }

        // initializeFromState runs before setAdapter, so the selection is posted to run later,
        // once the list has its adapter.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(state.getPosition());
            }
        });
    }

    public void reload() {
        // Clearing first keeps a repeated reload from adding the same posts twice.
        adapter.clearPosts();
        loadPosts();
    }

    private void loadPosts() {
        Map<String, String> params = new HashMap<>();
        params.put(Post.USER_ID_PARAM, userId);
        // When no network is available, no request is made and the list stays cleared;
        // callFunctionInBackground shows no error itself, and its result is not checked here.
        ParseUtils.callFunctionInBackground(getActivity(), Post.POST_ACTIVITY_CLOUD_CODE, params,
                new FunctionCallback<List<ParseObject>>() {

                    @Override
                    public void done(List<ParseObject> parseObjects, ParseException e) {
                        // On error nothing is added, and the error is shown.
                        if (e == null) {
                            setPosts(parseObjects);
                        } else {
                            ErrorUtils.handleParseException(getActivity(), e);
                        }
                    }
                });
    }

    private void setPosts(List<ParseObject> parseObjects) {
        for(ParseObject parseObject : parseObjects) {
            // The post is stored in PostManager before its id goes to the adapter, because the
            // adapter resolves ids through PostManager when it draws cells.
            WallPost post = PostUtils.populateWallPost((MainActivity) getActivity(), parseObject);
            PostManager.getInstance().addPost(post);
            adapter.addPost(post.getId(), PostType.WALL);
        }
    }

    /** Getters */

    public String getUserId() {
        return userId;
    }

    @Override
    public PostAdapter getAdapter() {
        return adapter;
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.PROFILE_FRAGMENT;
    }

    @Override
    public String getFragmentArgument() {
        return userId;
    }

    @Override
    public int getListPosition() {
        // This counts the profile cell at position 0, so it matches the adapter's positions and
        // not indexes in the post list.
        return list.getFirstVisiblePosition();
    }

    @Override
    public FragmentIndex getViewPagerIndex() {
        return viewPagerIndex;
    }
}
