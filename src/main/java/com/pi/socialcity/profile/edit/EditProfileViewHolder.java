/*
 * Finds and keeps every view of the edit-profile layout once, so the activity and its callbacks
 * can reach them as fields.
 */
package com.pi.socialcity.profile.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pi.socialcity.R;
import com.pi.socialcity.views.CircularImageView;

public class EditProfileViewHolder {

    public final CircularImageView picture;

    /**
     * The container for the inline name editor; the activity swaps it with the name button when
     * showing or hiding the editor.
     */
    public final View editView;
    public final Button nameDone;
    public final Button name;
    public final EditText nameEdit;

    public final Button dateOfBirth;
    public final Button gender;

    public final Button logout;
    public final Button editDone;
    /**
     * Shown while a save or sign-up is in progress and hidden when it ends.
     */
    public final View loadingIndicator;

    /**
     * Must be built after the activity has called setContentView, or each lookup finds nothing.
     */
    public EditProfileViewHolder(EditProfileActivity view) {
        picture = (CircularImageView) view.findViewById(R.id.aep_picture);

        editView = view.findViewById(R.id.aep_edit_view);
        nameDone = (Button) view.findViewById(R.id.aep_name_done);
        name = (Button) view.findViewById(R.id.aep_name);
        nameEdit = (EditText) view.findViewById(R.id.aep_name_edit);
        dateOfBirth = (Button) view.findViewById(R.id.aep_date_of_birth);
        gender = (Button) view.findViewById(R.id.aep_gender);

        logout = (Button) view.findViewById(R.id.aep_logout);
        editDone = (Button) view.findViewById(R.id.aep_edit_done);

        loadingIndicator = view.findViewById(R.id.aep_loading);
    }
}
