package com.pi.socialcity.models.posts;

import android.content.Context;
import android.view.View;

import com.parse.ParseFile;
import com.pi.socialcity.R;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.wall.asynctask.ReadWallPostImageAsyncTask;
import com.pi.socialcity.wall.asynctask.RetrieveWallPostImageCallback;
import com.pi.socialcity.wall.viewholders.PostViewHolder;
import com.sollavia.general.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class WallPost extends Post {
    
    /* Parse Server Constants */
    private ParseFile postImageFile; // Only set for image posts
    
    public static final String IMAGE_TAG = "postImage";
    public static final String TEXT_TAG = "postText";
    public static final String TOP_LINE_TAG = "topLineText";
    public static final String BOTTOM_LINE_TAG = "bottomLineText";
    public static final String IMAGE_WIDTH_TAG = "imageWidth";
    public static final String IMAGE_HEIGHT_TAG = "imageHeight";
    
    /* Member Variables to match Parse Server Post Object */
    private String postText;
    private String topLine;
    private String bottomLine;
    /**
     * The width and height stay 0 until they are set from the server object.
     */
    private int imageWidth;
    private int imageHeight;
    
    /**
     * Retrieve the WallPost image from Parse or from a stored file if available.
     * Loading will be displayed while waiting for the image to be ready.
     * Once the Bitmap is retrieved, it will be attributed to the post viewholder and
     * the visibility shall update.
     * 
     * @param context 
     * @param viewHolder viewholder to apply the retrieved Bitmap to
     * @param maxImageWidth the max image width desired for viewing
     */
    public void retrieveImage(Context context, PostViewHolder viewHolder, int maxImageWidth) {
        viewHolder.loading.setVisibility(View.VISIBLE);    // Show loading
        viewHolder.image.setVisibility(View.GONE);         // Hide image
        // The top and bottom lines are hidden along with the image until it loads.
        viewHolder.topLine.setVisibility(View.GONE);       // Hide topline
        viewHolder.bottomLine.setVisibility(View.GONE);    // Hide bottomline
        // The cache file name is the prefix plus the id, which is the same scheme AdPost uses.
        if (FileUtils.fileExists(context,(IMAGE_FILE_PREFIX + this.id))) {
            // If there is a file stored for the post, read that instead of calling the server.
            ReadWallPostImageAsyncTask readImageTask = new ReadWallPostImageAsyncTask(context,viewHolder);
            readImageTask.execute(this.id);
        } else {
            // If there is no file, call Parse cloud function to retrieve image.
            Map<String, Object> watchtowerParams = new HashMap<String, Object>();
            
            watchtowerParams.put(MAX_WIDTH_PARAM, maxImageWidth);
            // This is reached only when no cached file exists, and postImageFile must be non-null
            // here. Calling it on a text post throws a NullPointerException.
            watchtowerParams.put(IMAGE_URL_PARAM,this.postImageFile.getUrl());
            
            // The method returns at once, and the image arrives later through the callback. Offline
            // no call is made and the callback never runs, so the loading ends here with an error.
            if (!ParseUtils.callFunctionInBackground(context, IMAGE_WITH_SIZE_CLOUD_CODE, watchtowerParams, new RetrieveWallPostImageCallback(context,viewHolder, this.id))) {
                viewHolder.loading.setVisibility(View.GONE);
                ErrorUtils.showError(context, R.string.error_network_availability);
            }
        }
    }
    
    /*
     * Getter/Setters
     */

    public void setPostImageFile(ParseFile file) {
        this.postImageFile = file;
    }
    
    /**
     * This is always the opposite of isTextPost.
     */
    public boolean isImagePost() {
        return (this.postImageFile != null);
    }

    public boolean isTextPost() {
        return (this.postImageFile == null);
    }

    public String getPostText() {
        return this.postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setTopLine(String topLine) {
        this.topLine = topLine;
    }
    
    public String getTopLine() {
        return this.topLine;
    }
    
    public void setBottomLine(String bottomLine) {
        this.bottomLine = bottomLine;
    }    
    
    public String getBottomLine() {
        return this.bottomLine;
    }    
    
    public void setImageWidth(int value) {
        this.imageWidth = value;
    }
    
    public int getImageWidth() {
        return this.imageWidth;
    }
    
    public void setImageHeight(int value) {
        this.imageHeight = value;
    }
    
    public int getImageHeight() {
        return this.imageHeight;
    }
}
