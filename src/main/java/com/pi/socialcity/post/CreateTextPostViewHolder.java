/*
 * Looks up the four views of the text post screen once, so the activity can reach them as fields.
 * It must be built after the activity's setContentView, or findViewById finds nothing.
 */
package com.pi.socialcity.post;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pi.socialcity.R;

class CreateTextPostViewHolder {

    public final EditText postEditText;
    public final Button postBtn;
    public final TextView header;
    public final View loadingView;

    public CreateTextPostViewHolder(CreateTextPostActivity parentActivity) {
        postEditText = (EditText) parentActivity.findViewById(R.id.actp_post_text);
        postBtn = (Button) parentActivity.findViewById(R.id.actp_post_btn);
        header = (TextView) parentActivity.findViewById(R.id.actp_header);
        loadingView = parentActivity.findViewById(R.id.actp_loading);
    }
}
