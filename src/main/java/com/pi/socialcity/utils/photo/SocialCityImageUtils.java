package com.pi.socialcity.utils.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for taking, loading, rotating and cropping photos. The capture flow keeps its
 * state in static fields, so only one capture can be pending at a time: a second takePicture call
 * replaces the request code and path of the first.
 */
public final class SocialCityImageUtils {

	/** The Constant JPEG_FILE_PREFIX. */
	private static final String JPEG_FILE_PREFIX = "IMG_";

	/** The Constant JPEG_FILE_SUFFIX. */
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	
	/** The Constant EXIF_ROT_90. */  
	private static final int EXIF_ROT_90 = 6;
	
	/** The Constant EXIF_ROT_180. */
	private static final int EXIF_ROT_180 = 3;
	
	/** The Constant EXIF_ROT_270. */
	private static final int EXIF_ROT_270 = 8;
	
	/** The Constant ROTATION_DEGREES_DEFAULT. */
	private static final int ROTATION_DEGREES_DEFAULT = 0;
	
	/** The Constant ROTATION_DEGREES_90. */
	private static final int ROTATION_DEGREES_90 = 90;
	
	/** The Constant ROTATION_DEGREES_180. */
	private static final int ROTATION_DEGREES_180 = 180;
	
	/** The Constant ROTATION_DEGREES_270. */
	private static final int ROTATION_DEGREES_270 = 270;
	
	/** The take photo request code. */
	private static int takePhotoRequestCode;
	
	/** The current photo path. */
	private static String currentPhotoPath = null;


	/**
	 * Take picture.
	 * 
	 * @param activity
	 *            the activity
	 * @param albumName
	 *            the album name
	 */
	public static String takePicture(Activity activity, String albumName, int requestCode) {
		// Kept so handleCaptureActivityResult can ignore results that belong to other requests.
		takePhotoRequestCode = requestCode;
		System.gc();
		String filepath = null;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// Creating the file also records its path in currentPhotoPath, which loadPicture reads
			// later; the camera app writes the full image there through EXTRA_OUTPUT.
			File f = setUpPhotoFile(albumName);
			filepath = f.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			activity.startActivityForResult(takePictureIntent, takePhotoRequestCode);
		} catch (IOException e) {
			e.printStackTrace();
			filepath = null;
		}
		return filepath;
	}


	/**
	 * Sets the up photo file.
	 * 
	 * @param albumName
	 *            the album name
	 * @return the file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static File setUpPhotoFile(String albumName) throws IOException {
		File f = createImageFile(albumName);
		currentPhotoPath = f.getAbsolutePath();
		return f;
	}

	/**
	 * Creates the image file.
	 * 
	 * @param albumName
	 *            the album name
	 * @return the file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static File createImageFile(String albumName) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// createTempFile puts a unique number between this prefix and the suffix, so two captures
		// in the same second still get separate files: IMG_yyyyMMdd_HHmmss_<number>.jpg.
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		// Null when storage is not mounted; createTempFile then falls back to the default
		// temporary directory.
		File albumF = getAlbumDir(albumName);
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);
	}

	/**
	 * Gets the album dir.
	 * 
	 * @param albumName
	 *            the album name
	 * @return the album dir
	 */
	private static File getAlbumDir(String albumName) {
		File storageDir = null;
		AlbumStorageDirFactory albumStorageDirFactory = null;	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			albumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			albumStorageDirFactory = new BaseAlbumDirFactory();
		}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = albumStorageDirFactory.getAlbumStorageDir(albumName);
			if (storageDir != null) {
				// mkdirs returns false both on failure and when the directory already exists, so
				// existence is checked before giving up.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.i(SocialCityImageUtils.class.getName(),
					"External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	/**
	 * Handle capture activity result.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param targetImageSize
	 *            the target image size
	 * @param targetImageQuality
	 *            the target image quality
	 * @return the bitmap
	 */
	public static Bitmap handleCaptureActivityResult(int requestCode, int resultCode, int targetImageSize, int targetImageQuality) {
		// A cancelled capture, a result for another request, or no capture since the class was
		// loaded all give null.
		if(resultCode == Activity.RESULT_OK && requestCode == takePhotoRequestCode && currentPhotoPath != null) {
			return loadPicture(targetImageSize, targetImageQuality);
		}
		else return null;
	}
	
	/**
	 * Load picture.
	 * 
	 * @param targetImageSize
	 *            the target image size
	 * @param targetImageQuality
	 *            the target image quality
	 * @return the bitmap
	 */
	private static Bitmap loadPicture(int targetImageSize, int targetImageQuality) {

		Bitmap bmp = null;
		try {
			// Get the dimensions of the View
			int targetW = targetImageSize;
			// The target is a square bound. A zero size makes the division below throw, and the
			// method then returns null.
			int targetH = targetImageSize;

			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// First pass reads only the dimensions; no pixels are allocated.
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			// Determine how much to scale down the image
			int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			// The smaller ratio keeps both sides at or above the target. Example: 4000x3000 photo,
			// target 500: min(8, 6) = 6, which BitmapFactory rounds down to a power of two (4). A
			// photo smaller than the target gives 0, which acts as 1.
			bmOptions.inSampleSize = scaleFactor;
			Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath,
					bmOptions);

			// Re-encodes as JPEG at targetImageQuality (0 to 100) and decodes the bytes again, so
			// the returned bitmap carries that compression.
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.JPEG,
					targetImageQuality, os);

			ByteArrayInputStream is = new ByteArrayInputStream(
					os.toByteArray());

			bitmap = BitmapFactory.decodeStream(is);
			System.gc();
			// EXIF is read from the file on disk because the decoded bitmap has none; the parsed
			// URI turns back into the plain path.
			bmp = rotateBitmap(bitmap, getImageRotationFromUri(Uri.parse(currentPhotoPath)));

			System.gc();

		} catch (Exception e) {
			// Any failure, including an I/O error on the EXIF read, yields null.
			bmp = null;
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Read bitmap from uri.
	 * 
	 * @param context
	 *            the context
	 * @param uri
	 *            the uri
	 * @param targetImageSize
	 *            the target image size
	 * @return the bitmap
	 */
	public static Bitmap readBitmapFromUri(Context context, Uri uri, int targetImageSize) {

		// Resolves the content URI to a file path through the MediaStore DATA column, so decoding
		// works on the file.
		String path = getRealPathFromURI(context, uri);
		// A provider that names no file gives no picture.
		if (path == null) {
			return null;
		}

		BitmapFactory.Options options = new Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);
		int photoHeight = options.outHeight;
		int photoWidth = options.outWidth;

		int reqHeight = targetImageSize;
		int reqWidth = targetImageSize;

		// Same sampling rule as loadPicture. targetImageSize must be non-zero; here the
		// ArithmeticException is not caught.
		int scaleFactor = Math.min(photoWidth / reqWidth, photoHeight
				/ reqHeight);

		options.inJustDecodeBounds = false;
		options.inSampleSize = scaleFactor;

		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		try {
			// A missing orientation tag defaults to normal, which falls to default and leaves the
			// bitmap as decoded. An I/O error here also returns the unrotated bitmap.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			switch (orientation) {
			case EXIF_ROT_90:

				matrix.postRotate(ROTATION_DEGREES_90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth,
						options.outHeight, matrix, false);
				break;

			case EXIF_ROT_180:

				matrix.postRotate(ROTATION_DEGREES_180);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth,
						options.outHeight, matrix, false);
				break;

			case EXIF_ROT_270:

				matrix.postRotate(ROTATION_DEGREES_270);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth,
						options.outHeight, matrix, false);
				break;
			default:

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Gets the real path from uri.
	 * 
	 * @param context
	 *            the context
	 * @param contentUri
	 *            the content uri
	 * @return the real path from uri
	 */
	private static String getRealPathFromURI(Context context, Uri contentUri) {
		// The cursor is closed in finally even when the query or the read throws.
		Cursor cursor = null;
		try {
			String[] proj = { Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			// No cursor, no DATA column or no row: the provider names no file.
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
					.getColumnIndex(Images.Media.DATA);
			return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Scale a bitmap to a square thumbnail.
	 * 
	 * @param bitmap
	 *            the bitmap
	 * @param width
	 *            the width
	 * @return the bitmap
	 */
	public static Bitmap scaleImageToSquare(Bitmap bitmap, int width) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		int smallest = bitmapWidth;
		if (bitmapWidth < bitmapHeight) {
			smallest = bitmapWidth;
		} else {
			smallest = bitmapHeight;
		}

		// Compute the top margin.
		int topMargin;
		Bitmap squareBitmap;
		// Keeps the centred square whose side is the shorter edge, then scales it to width x
		// width. Example: 800x600 gives leftMargin (800-600)/2 = 100 and a 600x600 crop.
		if (bitmapWidth < bitmapHeight) {
			topMargin = (bitmapHeight - smallest) / 2;
			squareBitmap = Bitmap.createBitmap(bitmap, 0, topMargin,
					smallest, smallest);
		} else {
			// Crop a square out of the middle.
			int leftMargin = (bitmapWidth - smallest) / 2;
			squareBitmap = Bitmap.createBitmap(bitmap, leftMargin, 0,
					smallest, smallest);
		}

		return Bitmap.createScaledBitmap(squareBitmap, width, width, true);
	}

	/**
	 * Gets the image rotation degrees from Uri.
	 * 
	 * @param selectedImage
	 *            the selected image
	 * @return the image rotation from uri
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static int getImageRotationFromUri(Uri selectedImage)
			throws IOException {

		int orientation = ROTATION_DEGREES_DEFAULT;

		// An empty URI string skips the EXIF read and gives 0.
		if (selectedImage.toString().compareTo("") != 0) {
			String imageLocation = selectedImage.toString();
			if(imageLocation == null){
				imageLocation = selectedImage.getPath();
			}

			ExifInterface exif = new ExifInterface(imageLocation);

			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Maps EXIF orientation to clockwise degrees: 6 to 90, 3 to 180, 8 to 270. Anything
			// else, including the mirrored values, gives 0.
			switch (orientation) {
			case EXIF_ROT_90:
				orientation = ROTATION_DEGREES_90;
				break;
			case EXIF_ROT_180:
				orientation = ROTATION_DEGREES_180;
				break;
			case EXIF_ROT_270:
				orientation = ROTATION_DEGREES_270;
				break;
			default:
				orientation = ROTATION_DEGREES_DEFAULT;
			}
		}
		return orientation;
	}
	
	/**
	 * Rotate bitmap.
	 *
	 * @param toRotate Bitmap
	 * @param rotation int
	 * @return Bitmap
	 */
	private static Bitmap rotateBitmap(Bitmap toRotate, int rotation) {
	    Matrix m_rot = new Matrix();
	    m_rot.postRotate(rotation);
	    // createBitmap moves the rotated image back into view, so for 90 and 270 the result has
	    // width and height swapped; filtering smooths the edges.
	    return Bitmap.createBitmap(toRotate, 0, 0, toRotate.getWidth(),
	    toRotate.getHeight(), m_rot, true);
	}
}
