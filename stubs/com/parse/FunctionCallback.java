/*
 * Stand-in for the Parse Android SDK's FunctionCallback: called once, on the main thread, with a
 * cloud function's result, or with the error in e.
 */
package com.parse;

public abstract class FunctionCallback<T> {
    public abstract void done(T result, ParseException e);
}
