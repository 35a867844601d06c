/*
 * Lazily created singleton that holds wall posts in memory and finds them by id with a linear
 * search.
 */
package com.pi.socialcity.managers;

import com.pi.socialcity.models.posts.WallPost;

import java.util.ArrayList;
import java.util.List;

public class PostManager {

    private static PostManager instance;

    private final List<WallPost> posts;

    private PostManager() {
        this.posts = new ArrayList<>();
    }

    public static PostManager getInstance() {
        if (instance == null) {
            instance = new PostManager();
        }
        return instance;
    }

    /**
     * Replaces any stored post with the same id, so each id appears once; the new object goes to
     * the end of the list.
     */
    public void addPost(WallPost post) {
        WallPost oldPost = getPost(post.getId());
        if (oldPost != null) {
            posts.remove(oldPost);
        }
        posts.add(post);
    }

    /**
     * Returns null when no stored post has the given id.
     */
    public WallPost getPost(String postId) {
        for (WallPost each : posts) {
            if (each.getId().equals(postId)) {
                return each;
            }
        }
        return null;
    }
}
