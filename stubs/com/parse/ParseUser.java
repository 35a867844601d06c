/*
 * Stand-in for the Parse Android SDK's ParseUser: a user object of the in-process backend
 * (ParseBackend), and the signed-in user of this process. The password is sent at sign-up and
 * log-in only and is never a field of the object.
 */
package com.parse;

public class ParseUser extends ParseObject {

    static final String CLASS_NAME = "_User";

    private static ParseUser currentUser;

    private String password;

    public ParseUser() {
        super(CLASS_NAME);
    }

    /**
     * The signed-in user is kept in memory only and is gone with the process. The SDK keeps it on
     * disk across restarts.
     */
    public static ParseUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Stores this user, with a username no other user has, and signs it in. */
    public void signUpInBackground(SignUpCallback callback) {
        ParseBackend.later(() -> {
            ParseBackend.get().signUp(this, password);
            currentUser = this;
            return null;
        }, (ignored, e) -> callback.done(e));
    }

    public static void logInInBackground(String username, String password, LogInCallback callback) {
        ParseBackend.later(() -> {
            currentUser = ParseBackend.get().logIn(username, password);
            return currentUser;
        }, callback::done);
    }
}
