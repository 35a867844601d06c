/*
 * Returns the screen width in pixels, taken from the system display metrics.
 */
package com.sollavia.general;

import android.content.res.Resources;

public final class GeneralUtils
{
	public static int getDisplayWidthPixels()
	{
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
