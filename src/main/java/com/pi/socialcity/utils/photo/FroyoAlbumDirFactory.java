/*
 * Places an album as a child of the shared public Pictures directory, which the SDK call returns.
 */
package com.pi.socialcity.utils.photo;

import android.os.Environment;

import java.io.File;

/**
 * Albums under the public Pictures directory.
 */
final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
