/*
 * Saves and loads single Java-serialized objects in the app's private internal storage. It also
 * has small helpers to delete a file and to test whether one exists. I/O errors are printed and
 * swallowed, so a caller learns of a failed read only from a null result.
 */
package com.sollavia.general;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class FileUtils
{
	// Write a serializable to a file
	public static void writeObjectToFile(Context context, Serializable oToWrite, String filename)
	{
		// The old contents are removed before writing starts, so a failed write does not leave
		// them in place.
		context.deleteFile(filename);
		ObjectOutputStream oos = null;
	    try 
	    {
	    	FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	      
	    	oos = new ObjectOutputStream(fos);
	    	oos.writeObject(oToWrite);
	    	// Closing oos in the finally block also closes the underlying fos.
	    	fos.getFD().sync();
	    } 
	    catch (IOException e) 
	    {
	      e.printStackTrace();
	    } 
	    finally 
	    {
	      if (oos != null) 
	      {
	        try
	        {
	          oos.close();
	        }
	        catch (IOException e)
	        {
	          e.printStackTrace();
	        }
	      }
	    }
	}
	
	// Read a serializable from a file
	public static Serializable readObjectFromFile(Context context, String filename)
	{
		// Stays null if the file is missing, unreadable, or holds a class that cannot be found.
		Serializable deserializedObj = null;
		
		ObjectInputStream ois = null;
	    try 
	    {
	      FileInputStream fis = context.getApplicationContext().openFileInput(filename);
	      ois = new ObjectInputStream(fis);
	      deserializedObj = (Serializable) ois.readObject();
	    } 
	    catch (FileNotFoundException e) 
	    {
	    	e.printStackTrace();
	    }
	    catch (IOException e) 
	    {
	    	e.printStackTrace();
	    } 
	    catch (ClassNotFoundException e) 
	    {
	    	e.printStackTrace();
	    } 
	    finally 
	    {
	      if (ois != null) 
	      {
	        try 
	        {
	          ois.close();
	        } 
	        catch (IOException e) 
	        {
	        	e.printStackTrace();
	        }
	      }
	    }
	    
	    return deserializedObj;
	}
	
	public static boolean deleteFile(Context context, String fileName)
	{
		return context.deleteFile(fileName);
	}
	
	public static boolean fileExists(Context context, String fileName) 
	{
	    boolean fileFound = false;
	    // Checks only names in the app's private files directory, by exact match, stopping at the
	    // first hit.
	    String[] files = context.fileList();
	    
	    for(String file : files) 
	    {
	        if (file.equals(fileName)) 
	        {
	        	fileFound = true;
	        	break;
	        }
	    }
	    
	    return fileFound;
	} 

}
