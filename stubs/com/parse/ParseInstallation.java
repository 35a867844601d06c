/*
 * Stand-in for the Parse Android SDK's ParseInstallation: this device's one installation object in
 * the in-process backend (ParseBackend), saved like any object.
 */
package com.parse;

public class ParseInstallation extends ParseObject {

    static final String CLASS_NAME = "_Installation";

    ParseInstallation() {
        super(CLASS_NAME);
    }

    public static ParseInstallation getCurrentInstallation() {
        try {
            return ParseBackend.get().installation;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
