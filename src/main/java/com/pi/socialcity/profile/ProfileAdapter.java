/*
 * List adapter for a profile screen. Position 0 is a profile cell with the user's name, picture
 * and, only on the logged-in user's own profile, a settings button that opens EditProfileActivity.
 * Each later position maps to the inherited posts list shifted by one, and the post is fetched
 * through PostManager by its id. A new view is inflated for every position and convertView is not
 * reused. Post cells hide voting and attach click listeners that carry viewPagerIndex, so the
 * screens they open know which pager page they came from.
 */
package com.pi.socialcity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.PostViewBuilder;
import com.pi.socialcity.managers.UserManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.User;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.profile.edit.EditProfileActivity;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.PostContentClickListener;
import com.pi.socialcity.wall.UserContentClickListener;
import com.pi.socialcity.wall.viewholders.PostViewHolder;

public class ProfileAdapter extends PostAdapter {

    // Context
    private final MainActivity context;
    /**
     * Id of the profile owner; it chooses the user shown in the top cell and suppresses author
     * clicks on that user's own posts.
     */
    private final String userId;
    private final FragmentIndex viewPagerIndex;

    public ProfileAdapter(MainActivity context, String userId, FragmentIndex viewPagerIndex) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.viewPagerIndex = viewPagerIndex;
    }

    /**
     * Adds one item for the profile cell at the top of the list
     */
    @Override
    public int getCount() {
        // One extra slot for the profile cell: 3 posts give a count of 4, with posts at positions
        // 1 to 3.
        return posts.size() + 1;
    }

    @Override
    public Post getItem(int position) {
        WallPost wallPost = null;
        if(posts.size() > 0) {
            // Positions are offset by the profile cell: position 1 reads posts[0], and position 3
            // reads posts[2].
            String postId = posts.get(position -1).getPostId();
            wallPost = PostManager.getInstance().getPost(postId);
        }

        return wallPost;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Position 0 is always the profile cell, even when there are no posts, and only that cell
        // gets the tab bar padding.
        if(position == 0) {
            view = getProfileView();
            addTabBarPadding(view);
        } else {
            view = getPostView(position);
            removePadding(view);
        }

        return view;
    }

    public void clearPosts() {
        posts.clear();
    }

    private View getProfileView() {
        View view = context.getLayoutInflater().inflate(R.layout.cell_profile, null, false);
        ProfileCellViewHolder viewHolder = new ProfileCellViewHolder(view);

        // Sets visual properties
        User user = UserManager.getInstance().getUser(userId);
        // If UserManager has no cached user for this id, the cell stays as inflated, with no name,
        // picture or settings handling.
        if(user != null) {
            Bitmap picture = user.getPicture();
            viewHolder.name.setText(user.getDisplayName());

            if(picture != null) {
                viewHolder.picture.setImageBitmap(picture);
            } else {
                setDefaultProfilePicture(viewHolder);
            }

            // Settings is wired only when someone is logged in and their object id equals this
            // profile's user id. INVISIBLE rather than GONE keeps its space in the layout.
            if(UserUtils.userLoggedIn() && ParseUser.getCurrentUser().getObjectId().equals(user.getUserId())) {
                viewHolder.settings.setOnClickListener(settingsClickListener);
            } else {
                viewHolder.settings.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    private void setDefaultProfilePicture(ProfileCellViewHolder viewHolder) {
        Bitmap profilePicture = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.profile_placeholder);
        viewHolder.picture.setImageBitmap(profilePicture);
    }

    private View getPostView(int position) {
        View view = context.getLayoutInflater().inflate(R.layout.cell_wall_post, null, false);
        PostViewHolder viewHolder = new PostViewHolder(view, PostViewHolder.ViewType.REGULAR);

        // The cast holds because getItem always returns the WallPost looked up in PostManager.
        WallPost post = (WallPost) getItem(position);
        PostViewBuilder.populateWallPostView(context, viewHolder, post, scrollState);

        // Post content
        PostContentClickListener postListener = new PostContentClickListener(post.getId(),
                context, viewPagerIndex);
        viewHolder.postContent.setOnClickListener(postListener);

        // Associates user click
        User postUser = post.getUser();
        // Tapping the author on their own profile does nothing; a null listener also leaves a cell
        // with no author as not clickable.
        if(postUser == null || postUser.getUserId().equals(userId)) {
            viewHolder.userContent.setOnClickListener(null);
        } else {
            UserContentClickListener userListener =
                    new UserContentClickListener(context, postUser.getUserId(), viewPagerIndex);
            viewHolder.userContent.setOnClickListener(userListener);
        }

        // Hides vote view
        viewHolder.voteView.setVisibility(View.GONE);

        return view;
    }

    /**
     * Reads context only at click time, so it can be created as a field before the constructor
     * assigns context.
     */
    private final View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, EditProfileActivity.class);
            // The result reaches MainActivity's onActivityResult.
            context.startActivityForResult(intent, MainActivity.EDIT_PROFILE_REQUEST_CODE);
        }
    };
}
