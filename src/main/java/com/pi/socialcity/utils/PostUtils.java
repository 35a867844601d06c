/*
 * Converts between Parse objects and the app's post models and adjusts reply counts.
 * populateWallPost copies a stored post's fields into a WallPost and resolves its author through
 * UserManager, reusing a cached User or building and caching one. populateTopPost builds on it,
 * adding vote counts and the current user's vote from a server result map. populateAdPost fills an
 * AdPost and starts a background profile-picture download whose callback sets the bitmap and
 * notifies AdManager. incrementPostResponseCount saves an id-only stub from makeParsePost and
 * bumps the cached Post in PostManager.
 */
package com.pi.socialcity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.UserManager;
import com.pi.socialcity.models.User;
import com.pi.socialcity.models.VoteValue;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.network.ParseUtils;

import java.util.HashMap;

public class PostUtils
{
    /**
     * The server count goes up by a save on an id-only stub. The cached Post is bumped once the
     * save is sent, before it completes, and is not rolled back if the save fails. This assumes
     * PostManager holds postId; a null there throws. Returns whether the save was sent; when it
     * was not, saveCallback never runs.
     */
    public static boolean incrementPostResponseCount(Context context, String postId, SaveCallback saveCallback)
    {
        ParseObject incrementPost = makeParsePost(postId);
        // Parse sends increment as an atomic operation, so the server adds one to its stored value
        // instead of overwriting it with a client-side count.
        incrementPost.increment(Post.RESPONSE_COUNT_TAG);
        if (!ParseUtils.saveInBackground(context, incrementPost, saveCallback))
            return false;

        // Increment client's version of this Post's response count
        Post post = PostManager.getInstance().getPost(postId);
        post.setNumResponses(post.getNumResponses() + 1);
        return true;
    }

    /**
     * Creates a ParseObject that only contains the id, so this can be set as the value of a relation
     * @param postId The id of the post
     * @return A ParseObject that only contains the id
     */
    public static ParseObject makeParsePost(String postId)
    {
        ParseObject post = ParseObject.create(Post.POST_TAG);
        // With the id set, a save updates the stored post instead of creating a new one.
        post.setObjectId(postId);
        return post;
    }

    public static WallPost populateTopPost(MainActivity context, HashMap<String, Object> postInfo)
    {
        // The map must hold a ParseObject under "topPost" and Integer vote counts; a missing count
        // throws NullPointerException when unboxed.
        ParseObject postObject = (ParseObject) postInfo.get("topPost");
        WallPost post = PostUtils.populateWallPost(context, postObject);

        int numUpVotes = (Integer) postInfo.get(Post.UP_VOTE_PARAM);
        int numDownVotes = (Integer) postInfo.get(Post.DOWN_VOTE_PARAM);
        post.setNumUpVotes(numUpVotes);
        post.setNumDownVotes(numDownVotes);

        // The user's vote is read only when someone is logged in, so results for a logged-out user
        // need not carry it and the post's vote is left untouched.
        if (UserUtils.userLoggedIn())
        {
            VoteValue voteValue = VoteValue.getVoteValueByServerValue((Integer) postInfo.get(Post.USER_VOTE_PARAM));
            post.setUserVote(voteValue);
        }
        return post;
    }
    
    public static WallPost populateWallPost(MainActivity context, ParseObject parseObject)
    {
        WallPost post = new WallPost();

        post.setId(parseObject.getObjectId());
        post.setCreationDate(parseObject.getCreatedAt());
        post.setPostText(parseObject.getString(WallPost.TEXT_TAG));
        // Parse's getInt yields 0 and getBoolean false for absent fields, while getString and
        // getParseFile yield null.
        post.setNumResponses(parseObject.getInt(Post.RESPONSE_COUNT_TAG));
        post.setIsTopPost(parseObject.getBoolean(Post.IS_TOP_POST_TAG));
        post.setParentPostId(parseObject.getString(Post.PARENT_POST_TAG));
        post.setPostImageFile(parseObject.getParseFile(WallPost.IMAGE_TAG));
        post.setTopLine(parseObject.getString(WallPost.TOP_LINE_TAG));
        post.setBottomLine(parseObject.getString(WallPost.BOTTOM_LINE_TAG));
        post.setImageWidth(parseObject.getInt(WallPost.IMAGE_WIDTH_TAG));
        post.setImageHeight(parseObject.getInt(WallPost.IMAGE_HEIGHT_TAG));

        // A post with no author gives null here, and populatePostUser then leaves the post's user
        // unset.
        ParseObject storedUser = parseObject.getParseObject(Post.USER_TAG);
        populatePostUser(context, storedUser, post);

        return post;
    }
    
    private static void populatePostUser(MainActivity context, ParseObject user, Post post)
    {
        if (user != null)
        {
            String id = user.getObjectId();

            User newUser;
            // Checking the cache first keeps one shared User per author id, so the picture
            // download starts only the first time an author is seen and every post by that author
            // sees the picture once it arrives.
            if (UserManager.getInstance().hasUser(id))
            {
                newUser = UserManager.getInstance().getUser(id);
            }
            else
            {
                newUser = UserUtils.populateUser(context, user);
                UserManager.getInstance().addUser(newUser);
            }

            post.setUser(newUser);
        }
    }

    public static AdPost populateAdPost(Context context, ParseObject parseObject)
    {
        AdPost adPost = new AdPost();

        adPost.setId(parseObject.getObjectId());
        adPost.setCreationDate(parseObject.getCreatedAt());
        adPost.setCompanyName(parseObject.getString(AdPost.COMPANY_NAME_TAG));
        adPost.setText(parseObject.getString(AdPost.TEXT_TAG));
        adPost.setAdType(parseObject.getInt(AdPost.TYPE_TAG));
        adPost.setUrl(parseObject.getString(AdPost.URL_TAG));
        adPost.setImageFile(parseObject.getParseFile(AdPost.IMAGE_TAG));

        // Get Profile Picture
        ParseFile profileFile = parseObject.getParseFile(AdPost.PROFILE_PICTURE_TAG);
        // An ad without a profile picture starts no download, so AdManager.contentDownloadFinished
        // is never called for it.
        if (profileFile != null)
            ParseUtils.getDataInBackground(context, profileFile, new GetAdProfilePictureCallback(adPost));

        return adPost;
    }

    /**
     * Keeps the ad being filled so bytes arriving later land on the same AdPost that
     * populateAdPost already returned.
     */
    private static class GetAdProfilePictureCallback extends GetDataCallback
    {
        private final AdPost adPost;

        public GetAdProfilePictureCallback(AdPost adPost)
        {
            this.adPost = adPost;
        }

        @Override
        public void done(byte[] bytes, ParseException e)
        {
            // Failures are only logged and skip the AdManager notification.
            if (e == null)
            {
                Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                adPost.setProfilePicture(picture);

                AdManager.contentDownloadFinished();
            }
            else
                Log.i(getClass().getName(), e.getMessage());
        }
    }
}
