/*
 * Looks up the picture view and the three text-entry views of the add-text layout once, so
 * AddTextImagePostActivity can reach them through final fields.
 */
package com.pi.socialcity.imagepost;

import android.widget.EditText;
import android.widget.ImageView;

import com.pi.socialcity.R;

public class AddTextImagePostViewHolder {

    public final ImageView picture;

    public final EditText topLine;
    public final EditText bottomLine;
    public final EditText caption;


    /**
     * Must run after the activity's setContentView, or findViewById finds none of these views.
     */
    public AddTextImagePostViewHolder(AddTextImagePostActivity view) {
        picture = (ImageView) view.findViewById(R.id.aatip_picture);
        topLine = (EditText) view.findViewById(R.id.aatip_top_line);
        bottomLine = (EditText) view.findViewById(R.id.aatip_bottom_line);
        caption = (EditText) view.findViewById(R.id.aatip_caption);
    }
}
