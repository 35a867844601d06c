/*
 * Stand-in for the Parse Android SDK's ParseCloud: runs a cloud function of the in-process backend
 * (CloudFunctions) and hands its result to the callback on the main thread.
 */
package com.parse;

import java.util.Map;

public class ParseCloud {

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        ParseBackend.later(() -> (T) CloudFunctions.call(ParseBackend.get(), name, params), callback::done);
    }
}
