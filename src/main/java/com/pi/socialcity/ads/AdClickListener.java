/*
 * Starts an ACTION_VIEW intent for a fixed url whenever the view it is attached to is clicked; the
 * context and url are captured once, at construction.
 */
package com.pi.socialcity.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens an ad's url when its cell is tapped.
 */
public class AdClickListener implements View.OnClickListener {

    private final Context context;
    private final String url;

    public AdClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
