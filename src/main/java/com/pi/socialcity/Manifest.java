package com.pi.socialcity;

// Fake class for permission names and other references used by Android.
public final class Manifest {
    
    /**
     * Permission name for cloud-to-device messages, scoped to this app's package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pi.socialcity.permission.C2D_MESSAGE";
    }
}
