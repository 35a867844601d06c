/*
 * Builds an album path by joining the external storage root, a fixed DCIM segment and the album
 * name into one string.
 */
package com.pi.socialcity.utils.photo;

import android.os.Environment;

import java.io.File;

/**
 * Albums under the external storage's DCIM folder, for SDKs before Froyo.
 */
final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
	}
}
