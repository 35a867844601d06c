/*
 * Stand-in for the Parse Android SDK's LogInCallback: called once, on the main thread, when the
 * background call ends; e is null on success.
 */
package com.parse;

public abstract class LogInCallback {
    public abstract void done(ParseUser user, ParseException e);
}
