/*
 * Stand-in for the Parse Android SDK's SignUpCallback: called once, on the main thread, when the
 * background call ends; e is null on success.
 */
package com.parse;

public abstract class SignUpCallback {
    public abstract void done(ParseException e);
}
