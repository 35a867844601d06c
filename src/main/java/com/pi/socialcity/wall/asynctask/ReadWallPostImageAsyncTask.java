package com.pi.socialcity.wall.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.wall.viewholders.PostViewHolder;
import com.sollavia.general.FileUtils;

import java.lang.ref.WeakReference;

/**
 * Read an image from the wall post.
 */
public class ReadWallPostImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * The post view holder.
     */
    private final PostViewHolder viewHolder;
    /**
     * The application context.
     */
    private final WeakReference<Context> context;

    /**
     * Pass in the application context and the wall post view holder.
     * @param context the application context
     * @param viewHolder the post view holder
     */
    public ReadWallPostImageAsyncTask(Context context, PostViewHolder viewHolder) {
        this.context = new WeakReference<>(context);
        this.viewHolder = viewHolder;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The first parameter is the post id. The cache key "imagePost-" + id is the one written
        // by RetrieveWallPostImageCallback.
        String id = params[0];

        // Runs off the main thread. The context is held weakly, so it is read at run time.
        SerializableBitmap bitmap = (SerializableBitmap) FileUtils.readObjectFromFile(context.get(),
                Post.IMAGE_FILE_PREFIX + id);

        return bitmap.getBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread. The image and both separator lines are shown together, and the
        // loading indicator is hidden.
        viewHolder.image.setImageBitmap(bitmap);
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.topLine.setVisibility(View.VISIBLE);
        viewHolder.bottomLine.setVisibility(View.VISIBLE);
        viewHolder.loading.setVisibility(View.GONE);
    }

}
