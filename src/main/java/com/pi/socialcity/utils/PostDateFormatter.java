/*
 * Returns a new post-time formatter per call, giving text like "3:05PM, March 7".
 */
package com.pi.socialcity.utils;

import java.text.SimpleDateFormat;

public class PostDateFormatter
{
    public static SimpleDateFormat getFormatter()
    {
        return new SimpleDateFormat("h:mma, MMMM d");
    }
}
