/*
 * Stand-in for the Parse server's cloud code: the functions the app calls, computed from what the
 * in-process backend (ParseBackend) has stored. An unknown name fails with code 141.
 */
package com.parse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CloudFunctions {

    private static final int JPEG_QUALITY = 90;

    static Object call(ParseBackend backend, String name, Map<String, ?> params) throws ParseException {
        switch (name) {
            case "allAdvertisements":
                return backend.find(new ParseQuery<>("Advertisement"));
            case "allTopPostIds":
                return allTopPostIds(backend);
            case "postsWithIds":
                return postsWithIds(backend, (List<?>) params.get("postIds"), (String) params.get("userId"));
            case "postsActivity":
                return postsActivity(backend, (String) params.get("userId"));
            case "imageWithSize":
                return imageWithSize(backend, ((Number) params.get("maxWidth")).intValue(), (String) params.get("imageUrl"));
            default:
                throw new ParseException(ParseException.SCRIPT_ERROR, "function not found: " + name);
        }
    }

    /** Ids of the top posts, newest first. */
    private static List<String> allTopPostIds(ParseBackend backend) {
        ParseQuery<ParseObject> query = new ParseQuery<>("Post");
        query.whereEqualTo("isTopPost", true);
        List<String> ids = new ArrayList<>();
        for (ParseObject post : newestFirst(backend, query)) {
            ids.add(post.getObjectId());
        }
        return ids;
    }

    /**
     * For each id, in the order given: the post with its user, its up and down votes, and the
     * given user's vote (0 when none). A user's latest vote on a post is the one that counts.
     */
    private static List<HashMap<String, Object>> postsWithIds(ParseBackend backend, List<?> postIds, String userId) {
        List<HashMap<String, Object>> rows = new ArrayList<>();
        for (Object postId : postIds) {
            ParseQuery<ParseObject> postQuery = new ParseQuery<>("Post");
            postQuery.whereEqualTo("objectId", postId);
            postQuery.include("user");
            List<ParseObject> posts = backend.find(postQuery);
            if (posts.isEmpty()) {
                continue;
            }

            ParseQuery<ParseObject> voteQuery = new ParseQuery<>("Vote");
            voteQuery.whereEqualTo("postId", postId);
            voteQuery.orderByAscending("createdAt");
            Map<String, Integer> latestVotes = new HashMap<>();
            for (ParseObject vote : backend.find(voteQuery)) {
                latestVotes.put(vote.getString("userId"), vote.getInt("rating"));
            }
            int upVotes = 0;
            int downVotes = 0;
            for (int rating : latestVotes.values()) {
                if (rating > 0) {
                    upVotes++;
                } else if (rating < 0) {
                    downVotes++;
                }
            }

            HashMap<String, Object> row = new HashMap<>();
            row.put("topPost", posts.get(0));
            row.put("upVote", upVotes);
            row.put("downVote", downVotes);
            row.put("rating", latestVotes.getOrDefault(userId, 0));
            rows.add(row);
        }
        return rows;
    }

    /** The user's posts, newest first, with the user included. */
    private static List<ParseObject> postsActivity(ParseBackend backend, String userId) {
        ParseObject user = ParseObject.create(ParseUser.CLASS_NAME);
        user.setObjectId(userId);
        ParseQuery<ParseObject> query = new ParseQuery<>("Post");
        query.whereEqualTo("user", user);
        query.include("user");
        return newestFirst(backend, query);
    }

    private static List<ParseObject> newestFirst(ParseBackend backend, ParseQuery<ParseObject> query) {
        query.orderByAscending("createdAt");
        List<ParseObject> found = backend.find(query);
        Collections.reverse(found);
        return found;
    }

    /** A new stored JPEG of the image at imageUrl, scaled down to maxWidth when wider. */
    private static ParseFile imageWithSize(ParseBackend backend, int maxWidth, String imageUrl) throws ParseException {
        byte[] data = backend.fileData(imageUrl);
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (image.getWidth() > maxWidth) {
            int height = Math.round((float) image.getHeight() * maxWidth / image.getWidth());
            image = Bitmap.createScaledBitmap(image, maxWidth, height, true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        ParseFile file = new ParseFile("image.jpg", stream.toByteArray());
        file.save();
        return file;
    }
}
