/*
 * Looks up the date-of-birth dialog's DatePicker and OK button once, so DateOfBirthChanger can
 * wire them without further lookups.
 */
package com.pi.socialcity.profile.edit;

import android.app.Dialog;
import android.widget.Button;
import android.widget.DatePicker;

import com.pi.socialcity.R;

public class DateOfBirthPickerViewHolder {

    public final DatePicker picker;
    public final Button ok;

    /**
     * The dialog must already have its content view set, or both lookups find nothing.
     */
    public DateOfBirthPickerViewHolder(Dialog dialog) {
        picker = (DatePicker) dialog.findViewById(R.id.ddobp_picker);
        ok = (Button) dialog.findViewById(R.id.ddobp_ok);
    }

}
