package com.pi.socialcity.wall.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.parse.FunctionCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.wall.viewholders.PostViewHolder;
import com.sollavia.general.FileUtils;

/**
 * Retrieve an image for a wall post.
 */
public class RetrieveWallPostImageCallback extends FunctionCallback<ParseFile> {
    /**
     * The application context.
     */
    private final Context context;
    /**
     * The post view holder.
     */
    private final PostViewHolder viewHolder;
    /**
     * The post id.
     */
    private final String postId;

    /**
     * Pass the reference to the application context, to the post view holder and to the post id.
     * @param context the application context
     * @param viewHolder the post view holder
     * @param postId the post id
     */
    public RetrieveWallPostImageCallback(Context context, PostViewHolder viewHolder, String postId) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.postId = postId;
    }

    @Override
    public void done(ParseFile response, ParseException e) {
        // An error at either step ends the loading and is shown.
        if (e == null) {
            ParseUtils.getDataInBackground(context, response, new GetDataCallback() {

                @Override
                public void done(byte[] data, ParseException e) {
                    if (e == null) {
                        // The downloaded bytes are decoded and shown with both separator lines,
                        // replacing the loading indicator.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        viewHolder.image.setImageBitmap(bitmap);
                        viewHolder.image.setVisibility(View.VISIBLE);
                        viewHolder.topLine.setVisibility(View.VISIBLE);
                        viewHolder.bottomLine.setVisibility(View.VISIBLE);
                        viewHolder.loading.setVisibility(View.GONE);

                        // The bitmap is cached under "imagePost-" + postId, the key
                        // ReadWallPostImageAsyncTask reads. The cache write happens only after the
                        // image is displayed.
                        FileUtils.writeObjectToFile(context, new SerializableBitmap(bitmap),
                                Post.IMAGE_FILE_PREFIX + postId);

                    } else {
                        viewHolder.loading.setVisibility(View.GONE);
                        ErrorUtils.handleParseException(context, e);
                    }
                }
            });
        } else {
            viewHolder.loading.setVisibility(View.GONE);
            ErrorUtils.handleParseException(context, e);
        }
    }
}
