/*
 * Handles JPEG photos kept in the app's external Pictures directory, each named by the caller and
 * given a .jpg suffix. It can start the camera to capture one, read it back at full or reduced
 * size with EXIF orientation applied, resize and re-save it, or delete it. Reads decode with
 * BitmapFactory; getImageRotationFromUri then maps the file's EXIF orientation to degrees, and
 * rotateBitmap makes a rotated copy. takePhoto only prepares an empty file and hands its Uri to
 * the camera app, so reads find an image only after that app has written one.
 * getAspectScaledBitmap works on app resources rather than files.
 */
package com.sollavia.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils
{
	public static final int ROTATION_DEGREES_DEFAULT = 0;
	public static final int ROTATION_DEGREES_90 = 90;
	public static final int ROTATION_DEGREES_180 = 180;
	public static final int ROTATION_DEGREES_270 = 270;

	/**
	 * Target edge for readScaledPhotoFromFile; the sampled decode keeps each side near this size
	 * rather than exactly at it.
	 */
	public static final int THUMBNAIL_SIZE_PX = 512;
	
	/**
	 * Raw EXIF orientation values that getImageRotationFromUri maps to the degree constants above;
	 * any other value maps to 0.
	 */
	private static final int EXIF_ROT_90 = 6;
	public static final int EXIF_ROT_180 = 3;
	public static final int EXIF_ROT_270 = 8;

	public static String getPhotoPath(Context context, String photoName)
	{
		// Callers pass the bare name; for example, "avatar" becomes the Pictures directory path
		// followed by /avatar.jpg.
		return context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsoluteFile() + "/" + photoName + ".jpg";
	}

    public static Bitmap readScaledPhotoFromFile(Context context, String filename)
    {
        Bitmap bitmap = null;

        try
        {
            String filepath = getPhotoPath(context, filename);
            // Uri.parse keeps a plain path string unchanged, so getImageRotationFromUri can pass
            // it to ExifInterface as a file path.
            Uri photoUri = Uri.parse(filepath);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, without allocating pixels, so
            // the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getPhotoPath(context, filename), options);
            options.inSampleSize = calculateInSampleSize(options, THUMBNAIL_SIZE_PX, THUMBNAIL_SIZE_PX);
            options.inJustDecodeBounds = false;

            Bitmap bmp = BitmapFactory.decodeFile(getPhotoPath(context, filename), options);
            // Decoding ignores EXIF orientation, so the rotation is applied afterwards as a
            // separate bitmap. An empty or undecodable file gives no bitmap to rotate.
            if (bmp != null)
            {
                bitmap = rotateBitmap(bmp, getImageRotationFromUri(photoUri));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        // Null when the file can't be decoded, reading EXIF fails or memory runs out.
        return bitmap;
    }

	public static Bitmap readPhotoFromFile(Context context, String filename)
	{
		Bitmap bitmap = null;
		
		try
        {
			String filepath = getPhotoPath(context, filename);
            Uri photoUri = Uri.parse(filepath);
            
			// Full-resolution decode. Any exception or OutOfMemoryError, including a null bmp
			// reaching rotateBitmap, ends in a null return.
			Bitmap bmp = BitmapFactory.decodeFile(getPhotoPath(context, filename), null);
			bitmap = rotateBitmap(bmp, getImageRotationFromUri(photoUri));
        } 
		catch (Exception | OutOfMemoryError e) 
		{
        }
        
        return bitmap;
	}
	
	public static void resizeImageFile(Context context, String filename, int width, int height)
	{
		Bitmap bitmap = readPhotoFromFile(context, filename);
		// A missing or undecodable photo leaves nothing to resize, and the file as it is.
		if (bitmap == null)
		{
			return;
		}
		
		// createScaledBitmap stretches to exactly width by height without keeping the aspect
		// ratio, and the result overwrites the same file.
		Bitmap resizedMap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		writeBitmapToFile(context, resizedMap, filename);
	}
	
	public static void writeBitmapToFile(Context context, Bitmap bmp, String filename)
	{
		// Remove the file if it already exists
		String filepath = getPhotoPath(context, filename);
		new File(filepath).delete();
		File file = new File(filepath);   
	    FileOutputStream out = null;
	    // JPEG quality on the 0 to 100 scale, so files are written heavily compressed.
	    final int compressionQuality = 30;
    	 
	    try 
	    {			
	    	out = new FileOutputStream(file);
	    	bmp.compress(Bitmap.CompressFormat.JPEG, compressionQuality, out);
            out.flush();
	    } 
	    catch (FileNotFoundException e) 
	    {
	    	e.printStackTrace();
	    } 
	    catch (IOException e) 
	    {
	    	e.printStackTrace();
	    } 
	    finally 
	    {
	      if (out != null)
	      {
	    	  try 
	    	  {
				out.close();
			  } 
	    	  catch (IOException e) 
	    	  {
				e.printStackTrace();
			  }
	      }
	    }  
	}
	
	// Scales down to the desired height only, keeping the aspect ratio
	public static Bitmap getAspectScaledBitmap(Context context, int iconResourceId, int desiredWidth, int desiredHeight)
	{
	    final Bitmap aspectScaledBitmap;
	    final Bitmap unscaledBitmap = BitmapFactory.decodeResource(context.getResources(), iconResourceId);
	    
	    int newWidth = unscaledBitmap.getWidth();
	    int newHeight = unscaledBitmap.getHeight();

	    // Only shrinks. A 200x100 icon with desiredHeight 50 gives a divider of 2.0 and becomes
	    // 100x50, while a 40-high icon keeps its size; the width follows from the height alone.
	    if (newHeight > desiredHeight)
	    {
	        final float heightDivider = (float) (newHeight) / (float) desiredHeight;
	        newWidth = (int) (newWidth / heightDivider);
	        newHeight = (int) (newHeight / heightDivider);
	    }

	    aspectScaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, newWidth, newHeight, false);
	    
	    return aspectScaledBitmap;
	}
	
    public static void takePhoto(Activity activity, int requestCode, String photoName)
    {
        final String photoPath = getPhotoPath(activity, photoName);
    	// Any earlier photo with this name is removed, so the exists check normally passes and a
    	// new empty file is created for the camera app to fill through EXTRA_OUTPUT. The result
    	// then arrives in the activity's onActivityResult under requestCode.
    	new File(photoPath).delete();
        File imgFile = new File(photoPath);
        
        if (!imgFile.exists())
        {
            try 
            {
				imgFile.createNewFile();
		        final Intent imgCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		        activity.startActivityForResult(imgCaptureIntent, requestCode);
			} 
            catch (IOException e) 
            {
				e.printStackTrace();
			}
        }    
    }
    
	public static void deletePhoto(Context context, String photoName)
	{
		// Builds the same path as getPhotoPath; a missing file is ignored, since File.delete just
		// returns false.
		String path = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsoluteFile() + "/" + photoName + ".jpg";
    	new File(path).delete();
	}

    private static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight )
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Takes the smaller of the two rounded ratios so neither side falls far below its target.
        // Example: 4000x3000 against 512x512 gives ratios 8 and 6, since 5.86 rounds to 6, so
        // inSampleSize is 6. BitmapFactory may round this down to a power of two.
        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round( (float) height / (float) reqHeight );
            final int widthRatio = Math.round( (float) width / (float) reqWidth );
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        
        return inSampleSize;
    }

    private static Bitmap rotateBitmap(Bitmap toRotate, int rotation)
    {
    	Matrix m_rot = new Matrix();
    	// With filtering on, the copy is smoothed; at 90 or 270 degrees its width and height are
    	// swapped.
    	m_rot.postRotate(rotation);
    	return Bitmap.createBitmap(toRotate, 0, 0, toRotate.getWidth(), toRotate.getHeight(), m_rot, true);
    }
    
    private static int getImageRotationFromUri(Uri photoUri) throws IOException
    {
    	int imageRotation = ROTATION_DEGREES_DEFAULT;
    	
    	// A nonempty location is opened with ExifInterface, which throws IOException if the file
    	// cannot be read; readScaledPhotoFromFile catches this and returns null.
    	if (photoUri.toString().compareTo("") != 0)
    	{
    		String imageLocation = photoUri.toString();
    		
    		if (imageLocation == null)
    		{
    			imageLocation = photoUri.getPath();
    		}
    		
    		ExifInterface exif = new ExifInterface(imageLocation);
    		// A missing tag defaults to normal, which, like any value not in the switch, leaves
    		// the rotation at 0.
    		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        	
    	    switch(orientation)
    	    {
    	    	case EXIF_ROT_90:
    	    		imageRotation = ROTATION_DEGREES_90;
    	    		break;
    	    	case EXIF_ROT_180:
    	    		imageRotation = ROTATION_DEGREES_180;
    	    		break;
    	    	case EXIF_ROT_270:
    	    		imageRotation = ROTATION_DEGREES_270;
    	    		break;
    	    }
    	}
    	
    	return imageRotation;
    }
}
