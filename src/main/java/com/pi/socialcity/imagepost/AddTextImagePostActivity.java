/*
 * Second step of composing an image post: loads the bitmap that CreateImagePostActivity serialized
 * to IMAGE_FILE_NAME, shows it, and lets the user type a top line, a bottom line and a caption.
 * previewPost forwards the trimmed, non-empty texts and the parent post id to
 * PreviewImagePostActivity. An OK result from the preview is relayed to this activity's caller
 * before this screen finishes.
 */
package com.pi.socialcity.imagepost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.pi.socialcity.R;
import com.pi.socialcity.models.SerializableBitmap;
import com.sollavia.general.FileUtils;

public class AddTextImagePostActivity extends Activity {

    /**
     * Compared only against results of the preview started by previewPost; request codes are per
     * activity, so CreateImagePostActivity's own value 1 does not collide with it.
     */
    private static final int CREATE_IMAGE_POST_REQUEST_CODE = 1;

    public static final String PARENT_POST_ID_EXTRA = "addTextImagePostActivity.parentPostIdExtra";


    private AddTextImagePostViewHolder viewHolder;
    /**
     * Null for a top-level post; passed on unchanged to the preview under the preview's own extra
     * key.
     */
    private String parentPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_text_image_post);
        viewHolder = new AddTextImagePostViewHolder(this);
        parentPostId = getIntent().getStringExtra(AddTextImagePostActivity.PARENT_POST_ID_EXTRA);

        // Requires the file to exist: CreateImagePostActivity writes it before starting this
        // screen and deletes it only after the whole flow returns OK.
        SerializableBitmap serializableBitmap = (SerializableBitmap) FileUtils.readObjectFromFile(this, CreateImagePostActivity.IMAGE_FILE_NAME);
        Bitmap picture = serializableBitmap.getBitmap();
        viewHolder.picture.setImageBitmap(picture);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results are ignored, so the user stays here and can edit the text
        // again.
        if (requestCode == AddTextImagePostActivity.CREATE_IMAGE_POST_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void goBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void previewPost(View view) {
        String topLineText = viewHolder.topLine.getText().toString().trim();
        String bottomLineText = viewHolder.bottomLine.getText().toString().trim();
        String captionText = viewHolder.caption.getText().toString().trim();

        Intent intent = new Intent(this, PreviewImagePostActivity.class);
        intent.putExtra(PreviewImagePostActivity.PARENT_POST_ID_EXTRA, parentPostId);
        // Fields that are empty after trimming are left out entirely, so the preview reads null
        // for them rather than an empty string; for example, a top line of only spaces sends no
        // TOP_LINE_EXTRA.
        if (topLineText.length() > 0) {
            intent.putExtra(PreviewImagePostActivity.TOP_LINE_EXTRA, topLineText);
        }
        if (bottomLineText.length() > 0) {
            intent.putExtra(PreviewImagePostActivity.BOTTOM_LINE_EXTRA, bottomLineText);
        }
        if (captionText.length() > 0) {
            intent.putExtra(PreviewImagePostActivity.CAPTION_EXTRA, captionText);
        }
        startActivityForResult(intent, CREATE_IMAGE_POST_REQUEST_CODE);
    }
}
