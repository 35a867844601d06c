package com.pi.socialcity.models.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.parse.ParseFile;
import com.pi.socialcity.R;
import com.pi.socialcity.ads.AdViewHolder;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.photo.SocialCityImageUtils;
import com.pi.socialcity.wall.asynctask.ReadAdPostImageAsyncTask;
import com.pi.socialcity.wall.asynctask.RetrieveAdPostImageCallback;
import com.sollavia.general.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Inherits from Post, having it's own specific properties such as
 * {@link #companyName} and {@link #imageFile}.
 * 
 * @see Post
 *
 */
public class AdPost extends Post {
    
    /* Parse Server Constants/Codes */
    
    public static final String COMPANY_NAME_TAG = "name";
    public static final String TEXT_TAG = "text";
    public static final String IMAGE_TAG = "image";
    public static final String TYPE_TAG = "types";                              // AdPost.AdType value
    public static final String URL_TAG = "urlString";
    public static final String PROFILE_PICTURE_TAG = "profilePicture";
    
    public static final String ALL_ADS_CLOUD_CODE = "allAdvertisements";
    
    /** Member Variables to match Parse Server Ad Object **/
    
    private AdType adType;
    private String companyName;
    private String text;
    private ParseFile imageFile;
    private String url;
    private Bitmap profilePicture;

    /**
     * Scales the given picture down to a square the size of its smaller side
     * and stores it as the profile picture.
     * 
     * @param thumbnail Bitmap of the company's profile picture
     */
    public void setProfilePicture(Bitmap thumbnail) {
        // The thumbnail must not be null.
        int height = thumbnail.getHeight();
        int width = thumbnail.getWidth();
        // Take the smaller side as the square size, so a 300x200 picture gives 200.
        int size = (height > width) ? width : height;
        // Only the scaled copy is stored.
        this.profilePicture = SocialCityImageUtils.scaleImageToSquare(thumbnail, size);
    }
    
    /**
     * Retrieve the AdPost image from Parse or from a stored file if available.
     * Loading will be displayed while waiting for the image to be ready.
     * Once the Bitmap is retrieved, it will be attributed to the post viewholder and
     * the visibility shall update.
     * 
     * @param context 
     * @param viewHolder viewholder to apply the retrieved Bitmap to
     * @param maxImageWidth the max image width desired for viewing
     */
    public void retrieveImage(Context context, AdViewHolder viewHolder, int maxImageWidth) {
        // Show loading before branching, so both the cached and the server path start from the
        // same view state.
        viewHolder.loading.setVisibility(View.VISIBLE);    // Show loading
        viewHolder.image.setVisibility(View.GONE);         // Hide image
        // The cache file name is the prefix plus the post id, such as "imagePost-" followed by the
        // id. Wall posts use the same prefix.
        if (FileUtils.fileExists(context,(IMAGE_FILE_PREFIX + this.id))) {
            // If there is a file stored for the post, read that instead of calling the server.
            ReadAdPostImageAsyncTask readImageTask = new ReadAdPostImageAsyncTask(context,viewHolder);
            readImageTask.execute(this.id);
        } else {
            // If there is no file, call Parse cloud function to retrieve image.
            Map<String, Object> watchtowerParams = new HashMap<String, Object>();
            
            watchtowerParams.put(MAX_WIDTH_PARAM, maxImageWidth);
            // imageFile must be set whenever no cached file exists, or this throws a
            // NullPointerException.
            watchtowerParams.put(IMAGE_URL_PARAM,this.imageFile.getUrl());
            
            // This runs in the background, so the method returns before the image arrives. The
            // callback gets the post id along with the view holder. Offline no call is made and the
            // callback never runs, so the loading ends here with an error.
            if (!ParseUtils.callFunctionInBackground(context, IMAGE_WITH_SIZE_CLOUD_CODE, watchtowerParams, new RetrieveAdPostImageCallback(context,viewHolder, this.id))) {
                viewHolder.loading.setVisibility(View.GONE);
                ErrorUtils.showError(context, R.string.error_network_availability);
            }
        }
    }

    /*
     * Getters/Setters
     */

    public void setImageFile(ParseFile imageFile) {
        this.imageFile = imageFile;
    }
    
    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Bitmap getProfilePicture() {
        return this.profilePicture;
    }
    
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public AdType getAdType() {
        return this.adType;
    }

    /**
     * An unmatched value leaves adType unchanged, which is null if it was never set.
     */
    public void setAdType(int value) {
        for (AdType type : AdPost.AdType.values()) {
            if (type.getServerValue() == value) {
                this.adType = type;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /*
     * Enumerators for Ad Type
     */
    
    /** Enum for ad type: image ads and text ads. **/
    public enum AdType {
        /**
         * These server values must match the integers stored under TYPE_TAG.
         */
        IMAGE(0), TEXT(1);

        private final int serverValue;

        private AdType(int serverValue) {
            this.serverValue = serverValue;
        }

        public int getServerValue() {
            return this.serverValue;
        }
    }
}
