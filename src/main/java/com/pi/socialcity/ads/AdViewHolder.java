/*
 * Looks up the views of one ad cell once, from an inflated cell_ad_post layout, and keeps them in
 * final fields. PostViewBuilder.populateAdPostView then fills the image, text, company name,
 * profile picture and loading spinner without searching the view tree again.
 */
package com.pi.socialcity.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pi.socialcity.R;

public class AdViewHolder {

    public final View cell;
    public final ImageView image;
    public final TextView text;
    public final TextView companyName;
    public final ImageView profilePicture;
    public final ProgressBar loading;

    public AdViewHolder(View view) {
        cell = view.findViewById(R.id.cap_cell);
        image = (ImageView) view.findViewById(R.id.cap_image_content);
        text = (TextView) view.findViewById(R.id.cap_text_content);
        companyName = (TextView) view.findViewById(R.id.cap_company_name);
        profilePicture = (ImageView) view.findViewById(R.id.cap_profile_picture);
        loading = (ProgressBar) view.findViewById(R.id.cap_loading);

    }
}
