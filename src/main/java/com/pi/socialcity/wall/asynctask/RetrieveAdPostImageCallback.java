package com.pi.socialcity.wall.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.parse.FunctionCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.pi.socialcity.ads.AdViewHolder;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.network.ParseUtils;
import com.sollavia.general.FileUtils;

/**
 * Retrieve an image for an ad post.
 */
public class RetrieveAdPostImageCallback extends FunctionCallback<ParseFile> {
    /**
     * The ad view holder.
     */
    private final AdViewHolder viewHolder;
    /**
     * The application context.
     */
    private final Context context;
    /**
     * The post id.
     */
    private final String postId;

    /**
     * Pass the application context, the ad view holder and the post id.
     * @param context the application context
     * @param viewHolder the ad view holder
     * @param postId the post id
     */
    public RetrieveAdPostImageCallback(Context context, AdViewHolder viewHolder, String postId) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.postId = postId;
    }

    @Override
    public void done(ParseFile response, ParseException e) {
        // On a failed call the error is only logged, and the loading indicator stays on screen.
        if (e == null) {
            ParseUtils.getDataInBackground(context, response, new GetDataCallback() {

                @Override
                public void done(byte[] data, ParseException e) {
                    if (e == null) {
                        // The downloaded bytes are decoded into a bitmap and shown at once.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        viewHolder.image.setImageBitmap(bitmap);
                        viewHolder.image.setVisibility(View.VISIBLE);
                        viewHolder.loading.setVisibility(View.GONE);

                        // The bitmap is cached under "imagePost-" + postId for
                        // ReadAdPostImageAsyncTask to load later. Wall posts use the same prefix,
                        // so ad and wall post ids share one key space.
                        FileUtils.writeObjectToFile(context, new SerializableBitmap(bitmap),
                                Post.IMAGE_FILE_PREFIX + postId);
                    }
                }
            });
        } else {
            Log.i(getClass().getName(), e.getCode() + " " + e.getMessage());
        }
    }
}
