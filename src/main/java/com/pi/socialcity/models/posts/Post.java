/*
 * Base data holder for a post, with the fields that wall posts and ads share and the key strings
 * for calling server cloud functions and reading post fields. Fields are filled through setters
 * and read back unchanged through getters. No value is checked or derived, so each getter returns
 * whatever was last set, or the Java default if nothing was.
 */
package com.pi.socialcity.models.posts;

import com.pi.socialcity.models.User;
import com.pi.socialcity.models.VoteValue;

import java.util.Date;

/**
 * This class represents a Post at the highest level of the post hierarchy.
 * Fields shared by all types of posts go here.
 * 
 */
public class Post {

    //////////////////
    // Static client-side tags and keys

    public static final String POST_TAG = "Post";
    
    public static final String POST_ACTIVITY_CLOUD_CODE = "postsActivity";
    
    public static final String TOP_POSTS_CLOUD_CODE = "allTopPostIds";
    
    public static final String POSTS_WITH_IDS_CLOUD_CODE = "postsWithIds";
    
    public static final String POST_IDS_PARAM = "postIds";
    
    public static final String POST_ID = "objectId";

    /**
     * These are protected so subclasses can build the image request: AdPost and WallPost both send
     * a max width and an image URL to the image-with-size cloud function.
     */
    protected static final String MAX_WIDTH_PARAM = "maxWidth";
    protected static final String IMAGE_URL_PARAM = "imageUrl";
    protected static final String IMAGE_WITH_SIZE_CLOUD_CODE = "imageWithSize";

    /**
     * The prefix followed by a post id names a locally stored image file. Subclasses look for that
     * file before calling the server.
     */
    public static final String IMAGE_FILE_PREFIX = "imagePost-";
    
    public static final String USER_TAG = "user";
    public static final String PARENT_POST_TAG = "topPost";
    public static final String IS_TOP_POST_TAG = "isTopPost";
    public static final String RESPONSE_COUNT_TAG = "responsesCount";
    public static final String IMAGE_RATIO_TAG = "widthToHeightRatio";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";

    /**
     * For accessing the votes of the post.
     */
    public static final String USER_VOTE_PARAM = "rating";
    public static final String UP_VOTE_PARAM = "upVote";
    public static final String DOWN_VOTE_PARAM = "downVote";
    public static final String USER_ID_PARAM = "userId";
    //
    //////////////////
    
    protected String id;
    protected Date creationDate;
    protected User user;
    /**
     * The counts start at 0 and change only through their setters, so a post that was never filled
     * reads as having no responses or votes.
     */
    protected int numResponses;
    protected int numUpVotes;
    protected int numDownVotes;
    /**
     * This stays null, not NONE, until setUserVote is called, so readers must handle a missing
     * vote.
     */
    protected VoteValue userVote;
    
    /**
     * Defaults to 0 until set, so any code that divides by this value needs it to have been set
     * first.
     */
    protected float widthToHeightRatio;
    
    protected String parentPostId;
    protected boolean isTopPost;

    public boolean isTopPost() {
        return isTopPost;
    }

    public void setIsTopPost(boolean isTopPost) {
        this.isTopPost = isTopPost;
    }
    
    public int getNumResponses() {
        return numResponses;
    }
    
    public void setNumResponses(int numResponses) {
        this.numResponses = numResponses;
    }
    
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getParentPostId() {
        return this.parentPostId;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public void setNumUpVotes(int numVotes) {
        this.numUpVotes = numVotes;
    }
    
    public int getNumUpVotes() {
        return this.numUpVotes;
    }
    
    public void setNumDownVotes(int numVotes) {
        this.numDownVotes = numVotes;
    }
    
    public int getNumDownVotes() {
        return this.numDownVotes;
    }
    
    public void setUserVote(VoteValue vote) {
        this.userVote = vote;
    }
    
    public VoteValue getUserVote() {
        return this.userVote;
    }
    
    public float getWidthToHeightRatio() {
        return this.widthToHeightRatio;
    }
    
    public void setWidthToHeightRatio(float ratio) {
        this.widthToHeightRatio = ratio;
    }
}
