/*
 * List adapter that puts the parent post at row 0 and the replies after it, so row n shows the
 * reply at index n-1 of the inherited posts list. Both kinds of row are resolved to WallPost
 * objects through PostManager by id. The parent is found by the id passed at construction. getView
 * inflates a fresh layout for each row, fills it through PostViewBuilder, then sets the visible
 * user-info block and the padding according to the row's place.
 */
package com.pi.socialcity.wall.replies;

import android.view.View;
import android.view.ViewGroup;

import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.PostViewBuilder;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.viewholders.PostViewHolder;

public class ReplyAdapter extends PostAdapter
{
    private final String parentPostId;
    private final FragmentIndex viewPagerIndex;

    public ReplyAdapter(MainActivity context, String parentId, FragmentIndex fragmentIndex)
    {
        super(context);

        parentPostId = parentId;
        viewPagerIndex = fragmentIndex;
    }

    @Override
    public Post getItem(int position)
    {
        WallPost post;

        if (position == 0)
        {
            // Get the top level post
            post = PostManager.getInstance().getPost(parentPostId);
        }
        else
        {
            // Replies in the posts list are offset by 1 for the top level post
            String id = posts.get(position - 1).getPostId();
            post = PostManager.getInstance().getPost(id);
        }

        return post;
    }

    /**
     * Never below 1: with no replies loaded the parent row still shows, and with three replies the
     * count is 4.
     */
    @Override
    public int getCount()
    {
        // Add 1 for the top level post
        return posts.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View viewToReturn;
        PostViewHolder viewHolder;

        // convertView is not reused; each call inflates the layout for its row kind, since parent
        // and reply rows use different layouts and holder types.
        if (position == 0)
        {
            viewToReturn = getContext().getLayoutInflater().inflate(R.layout.cell_parent_post, null, false);
            viewHolder = new PostViewHolder(viewToReturn, PostViewHolder.ViewType.TOP);
        }
        else
        {
            viewToReturn = getContext().getLayoutInflater().inflate(R.layout.cell_reply_post, null, false);
            viewHolder = new PostViewHolder(viewToReturn, PostViewHolder.ViewType.REPLY);
        }

        // The cast holds because getItem returns the WallPost looked up in PostManager.
        WallPost post = (WallPost)getItem(position);

        // scrollState comes from PostAdapter and is passed through to the builder.
        PostViewBuilder.populateWallPostView(getContext(), viewHolder, post, scrollState);
        PostViewBuilder.setUserClickListener(getContext(), viewHolder, post, viewPagerIndex);

        // The parent row shows the reply count and the normal user block; reply rows hide the
        // count and show the reversed user block instead.
        if (position == 0)
        {
            viewHolder.numResponses.setVisibility(View.VISIBLE);
            viewHolder.userInfo.setVisibility(View.VISIBLE);
            viewHolder.userInfoReversed.setVisibility(View.GONE);

            // Only the parent row, which is always first, gets the tab-bar padding.
            addTabBarPadding(viewToReturn);
        }
        else
        {
            viewHolder.numResponses.setVisibility(View.GONE);
            viewHolder.userInfoReversed.setVisibility(View.VISIBLE);
            viewHolder.userInfo.setVisibility(View.GONE);

            // Because of the +1 offset, posts.size() is the index of the last row. For example,
            // with three replies row 3 gets the overlay-menu padding, and rows 1 and 2 have their
            // padding removed.
            if (position == posts.size())
            {
                addOverlayMenuPadding(viewToReturn);
            }
            else
            {
                removePadding(viewToReturn);
            }
        }

        return viewToReturn;
    }
}
