/*
 * Looks up the gender dialog's NumberPicker and OK button once, so GenderChanger can set them up.
 */
package com.pi.socialcity.profile.edit;

import android.app.Dialog;
import android.widget.Button;
import android.widget.NumberPicker;

import com.pi.socialcity.R;

public class GenderPickerDialogViewHolder {

    public final NumberPicker picker;
    public final Button ok;

    /**
     * The dialog's content view must already be set, or both lookups find nothing.
     */
    public GenderPickerDialogViewHolder(Dialog dialog) {
        picker = (NumberPicker) dialog.findViewById(R.id.dgp_picker);
        ok = (Button) dialog.findViewById(R.id.dgp_ok);
    }

}
