/*
 * Plain mutable holder for a user's id, email, display name and picture, filled in field by field.
 * UserManager treats the id as the key, so the id must be set before the user is added there.
 */
package com.pi.socialcity.models;

import android.graphics.Bitmap;

/**
 * A user as the app shows it: id, email, display name and profile picture.
 */
public class User {

    private String userId;
    private String email;
    private String displayName;
    /**
     * Null until the picture has been downloaded, or when the user has none.
     */
    private Bitmap picture;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }
}
