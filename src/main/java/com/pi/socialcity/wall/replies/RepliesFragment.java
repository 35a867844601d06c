/*
 * Shows one wall post with its replies under it in a list. The list is filled either by a Parse
 * query or from a saved FragmentState. One newInstance factory sets the parent post id directly;
 * the other sets a state, and onCreateView reads the id from that state's argument. onCreateView
 * builds a ReplyAdapter for that id, then either starts the background query or replays the saved
 * post ids and scroll position. Fetched replies go into the adapter as id/type pairs and into the
 * shared PostManager, where the adapter later looks each post up by id.
 */
package com.pi.socialcity.wall.replies;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentState;
import com.pi.socialcity.models.FragmentType;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.PostIdTypePair;
import com.pi.socialcity.models.posts.PostType;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.PostUtils;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.SocialCityFragment;

import java.util.List;

public class RepliesFragment extends SocialCityFragment
{
    private ReplyAdapter adapter;
    private ListView list;

    private String parentPostId;
    private FragmentIndex viewPagerIndex;

    /**
     * Fresh instance with no saved state, so onCreateView will query the replies of parentPostId.
     */
    public static RepliesFragment newInstance(FragmentIndex viewPagerIndex, String parentPostId)
    {
        RepliesFragment fragment = new RepliesFragment();
        fragment.viewPagerIndex = viewPagerIndex;
        fragment.parentPostId = parentPostId;
        return fragment;
    }
    /**
     * Restoring instance: parentPostId stays null here and is read from state.getArgument() in
     * onCreateView. That argument is what getFragmentArgument returned when the state was saved.
     */
    public static RepliesFragment newInstance(FragmentIndex viewPagerIndex, FragmentState state)
    {
        RepliesFragment fragment = new RepliesFragment();
        fragment.state = state;
        fragment.viewPagerIndex = viewPagerIndex;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View viewToReturn = inflater.inflate(R.layout.fragment_replies, container, false);

        // Must run before the adapter is built, because ReplyAdapter keeps the parent id it is
        // given at construction.
        if (state != null)
        {
            parentPostId = state.getArgument();
        }

        adapter = new ReplyAdapter((MainActivity)getActivity(), parentPostId, getViewPagerIndex());

        list = (ListView)viewToReturn.findViewById(R.id.fr_list);
        list.setAdapter(adapter);
        list.setOnScrollListener(adapter.getScrollListener());

        // The adapter and list must exist before either branch, since both branches add posts to
        // the adapter and initializeFromState also scrolls the list.
        if (state == null)
        {
            loadPosts();
        }
        else
        {
            initializeFromState();
        }

        return viewToReturn;
    }

    @Override
    protected void initializeFromState()
    {
        // Replays the saved ids in their saved order; the adapter stores only ids and resolves
        // each row through PostManager.
        List<PostIdTypePair> postInfos = state.getPosts();

        for (PostIdTypePair postInfo : postInfos)
        {
            adapter.addPost(postInfo);
        }

        // The position is the first visible row saved through getListPosition, where row 0 is the
        // parent post.
        list.setSelection(state.getPosition());
    }

    public void loadPosts()
    {
        // The inner query selects the parent post by its POST_ID field; the outer query then
        // matches posts whose PARENT_POST_TAG points at that post.
        ParseQuery<ParseObject> topPostQuery = new ParseQuery<>(Post.POST_TAG);
        topPostQuery.whereEqualTo(Post.POST_ID, parentPostId);

        ParseQuery<ParseObject> query = ParseQuery.getQuery(Post.POST_TAG);
        query.whereMatchesQuery(Post.PARENT_POST_TAG, topPostQuery);
        // Oldest reply first, so replies read in posting order under the parent. The include calls
        // fetch the author and parent objects in the same request, so populateWallPost can read
        // them.
        query.orderByAscending(Post.CREATED_AT);
        query.include(Post.USER_TAG);
        query.include(Post.PARENT_POST_TAG);

        ParseUtils.findInBackground(getActivity(), query, replyFindCallback);
    }

    /**
     * Runs when the background find completes; on error no replies are added and the list shows
     * only the parent row.
     */
    private final FindCallback<ParseObject> replyFindCallback = new FindCallback<ParseObject>() {
        @Override
        public void done(List<ParseObject> wallPosts, ParseException e)
        {
            if (e == null)
            {
                setPosts(wallPosts);
            }
            else
            {
                ErrorUtils.handleParseException(getActivity(), e);
            }
        }
    };

    private void setPosts(List<ParseObject> posts)
    {
        for (ParseObject post : posts)
        {
            // The adapter keeps just the id and type, and getItem resolves the id through
            // PostManager, so the populated post is registered there as well.
            adapter.addPost(new PostIdTypePair(post.getObjectId(), PostType.WALL));
            PostManager.getInstance().addPost(PostUtils.populateWallPost((MainActivity)getActivity(), post));
        }
    }

    @Override
    public PostAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public FragmentType getFragmentType()
    {
        return FragmentType.REPLIES_FRAGMENT;
    }

    @Override
    public String getFragmentArgument()
    {
        return parentPostId;
    }

    /**
     * Saved with the fragment state and passed back to setSelection in initializeFromState.
     */
    @Override
    public int getListPosition()
    {
        return list.getFirstVisiblePosition();
    }

    @Override
    public FragmentIndex getViewPagerIndex()
    {
        return viewPagerIndex;
    }
}
