package com.pi.socialcity.wall.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.pi.socialcity.ads.AdViewHolder;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.posts.Post;
import com.sollavia.general.FileUtils;

import java.lang.ref.WeakReference;

/**
 * Read an ad post image from the cache.
 */
public class ReadAdPostImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * The application context.
     */
    private final WeakReference<Context> context;
    /**
     * The view holder.
     */
    private final AdViewHolder viewHolder;

    /**
     * Pass the application context and the view holder.
     * @param context the application context
     * @param viewHolder the view holder
     */
    public ReadAdPostImageAsyncTask(Context context, AdViewHolder viewHolder) {
        this.context = new WeakReference<>(context);
        this.viewHolder = viewHolder;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // The first parameter is the post id. The cache key "imagePost-" + id is the one written
        // by RetrieveAdPostImageCallback.
        String id = params[0];

        // Runs off the main thread. The context is held weakly, so it is read at run time.
        SerializableBitmap bitmap = (SerializableBitmap) FileUtils.readObjectFromFile(context.get(),
                Post.IMAGE_FILE_PREFIX + id);

        return bitmap.getBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread. The image is shown and the loading indicator hidden.
        viewHolder.image.setImageBitmap(bitmap);
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.loading.setVisibility(View.GONE);
    }
}
