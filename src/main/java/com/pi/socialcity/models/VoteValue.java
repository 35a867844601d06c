/*
 * Holds a user's vote on a post as the integer the server stores, along with the field-name keys
 * for vote records.
 */
package com.pi.socialcity.models;

public enum VoteValue {
    UP (1),
    DOWN (-1),
    NONE (0);
    
    private final int serverValue;

    public static final String VOTE_TAG = "Vote";
    public static final String USER_ID = "userId";
    public static final String POST_ID = "postId";
    public static final String RATING = "rating";
    
    private VoteValue(int serverValue) {
        this.serverValue = serverValue;
    };
    
    public int getServerValue() {
        return this.serverValue;
    }
    
    /**
     * Checks each constant in turn; an unmatched number such as 2 yields NONE, the same as 0.
     */
    public static VoteValue getVoteValueByServerValue(int value) {
        for (VoteValue vote : VoteValue.values()) {
            if (vote.serverValue == value) {
                return vote;
            }
        }
        return VoteValue.NONE;
    }
}
