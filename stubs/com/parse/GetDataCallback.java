/*
 * Stand-in for the Parse Android SDK's GetDataCallback: called once, on the main thread, when the
 * background call ends; e is null on success.
 */
package com.parse;

public abstract class GetDataCallback {
    public abstract void done(byte[] data, ParseException e);
}
