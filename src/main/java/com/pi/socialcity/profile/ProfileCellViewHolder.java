/*
 * Holds the views of one inflated profile cell, found once in the given cell view. ProfileAdapter
 * builds one for each profile cell and sets the picture, name and settings button through these
 * fields.
 */
package com.pi.socialcity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pi.socialcity.R;
import com.pi.socialcity.views.CircularImageView;

public class ProfileCellViewHolder {

    public final View cell;
    public final CircularImageView picture;
    public final TextView name;
    public final ImageView settings;

    public ProfileCellViewHolder(View view) {
        cell = view.findViewById(R.id.cp_cell);
        picture = (CircularImageView) view.findViewById(R.id.cp_picture);
        name = (TextView) view.findViewById(R.id.cp_name);
        settings = (ImageView) view.findViewById(R.id.cp_settings);
    }
}
