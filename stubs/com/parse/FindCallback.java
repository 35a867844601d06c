/*
 * Stand-in for the Parse Android SDK's FindCallback: called once, on the main thread, with a
 * query's results, or with the error in e.
 */
package com.parse;

import java.util.List;

public abstract class FindCallback<T extends ParseObject> {
    public abstract void done(List<T> objects, ParseException e);
}
