/*
 * Immutable pairing of a post id with its post type. FragmentState keeps lists of these to rebuild
 * a fragment's posts.
 */
package com.pi.socialcity.models.posts;

/**
 * Simple POJO for holding id and the type of a post
 *
 */
public class PostIdTypePair {

    private final String postId;
    private final PostType postType;
    
    public PostIdTypePair(String postId, PostType postType) {
        this.postId = postId;
        this.postType = postType;
    }
    
    /**
     * This copy constructor reads both fields from the other pair, which must not be null.
     */
    public PostIdTypePair(PostIdTypePair otherPair) {
        this.postId = otherPair.getPostId();
        this.postType = otherPair.getPostType();
    }
    
    public String getPostId() {
        return this.postId;
    }
    
    public PostType getPostType() {
        return this.postType;
    }
}
