/*
 * Abstract base whose subclasses choose the storage directory for a named photo album.
 */
package com.pi.socialcity.utils.photo;

import java.io.File;

abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
	
}
