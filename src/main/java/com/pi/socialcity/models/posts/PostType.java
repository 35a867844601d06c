package com.pi.socialcity.models.posts;

/**
 * Types of posts: wall posts and ads.
 *
 */
public enum PostType {
    /**
     * This tells whether the id in a PostIdTypePair refers to a wall post or an ad.
     */
    WALL, AD
}
