/*
 * Runs the gender picker dialog for the profile editor and keeps the chosen value as an int. The
 * constructor loads the logged-in user's stored gender and shows it through the Callback. Each
 * click opens a NumberPicker over Gender.getGenderOptions, whose scrolls write straight into
 * genderChoice. OK shows that value, and back or a tap outside puts back the value the dialog
 * opened with. The activity reads the value with getGenderChoice and puts it back with
 * setGenderChoice when state is restored.
 */
package com.pi.socialcity.profile.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.NumberPicker;

import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.models.Gender;
import com.pi.socialcity.utils.UserUtils;

import java.lang.ref.WeakReference;

public class GenderChanger {

    /**
     * One int serves as both the picker index and the value passed to
     * Gender.getGenderByServerValue and saved to the server; it starts at 0 when no user is logged
     * in.
     */
    private int genderChoice = 0;

    public interface Callback {

        void setGenderViews(Gender gender);
    }

    private final WeakReference<Context> context;
    private final Callback callback;

    public GenderChanger(@NonNull Context context, @NonNull Callback callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;

        if (UserUtils.userLoggedIn()) {
            // The stored int is mapped to a Gender and back again, so genderChoice holds that
            // Gender's own server value.
            Gender gender = Gender.getGenderByServerValue(
                    ParseUser.getCurrentUser().getInt("gender"));
            genderChoice = gender.getServerValue();
        }

        callback.setGenderViews(Gender.getGenderByServerValue(genderChoice));
    }

    private void setupGenderPicker(@NonNull NumberPicker picker) {
        String[] choices = Gender.getGenderOptions();

        // The picker's range is 0 to the number of options minus one, one position per label.
        picker.setMinValue(0);
        picker.setMaxValue(choices.length - 1);
        // With wrapping off, scrolling stops at the first or last option instead of going round.
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(choices);
        picker.setOnValueChangedListener(genderChangeListener);
        // The listener is attached before setValue, so the picker opens on the current choice.
        picker.setValue(genderChoice);
    }

    public void setGenderChoice(int choice) {
        genderChoice = choice;
        callback.setGenderViews(Gender.getGenderByServerValue(genderChoice));
    }

    private final View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog dialog = new Dialog(context.get());
            dialog.setTitle(R.string.gender);
            dialog.setContentView(R.layout.dialog_gender_picker);
            GenderPickerDialogViewHolder pickerViewHolder = new GenderPickerDialogViewHolder(dialog);

            setupGenderPicker(pickerViewHolder.picker);

            pickerViewHolder.ok.setOnClickListener(new GenderOkListener(dialog));
            // Back or a tap outside cancels the dialog and drops the choice scrolled to.
            final int shownChoice = genderChoice;
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface cancelled) {
                    genderChoice = shownChoice;
                }
            });

            dialog.show();
        }
    };

    public View.OnClickListener getGenderClickListener() {
        return genderClickListener;
    }

    private class GenderOkListener implements View.OnClickListener {

        private final Dialog dialog;

        public GenderOkListener(@NonNull Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Dismissing does not fire the cancel listener, so the choice scrolled to is kept.
            callback.setGenderViews(Gender.getGenderByServerValue(genderChoice));
            dialog.dismiss();
        }
    }

    private final NumberPicker.OnValueChangeListener genderChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            genderChoice = newVal;
        }
    };

    public int getGenderChoice() {
        return genderChoice;
    }
}
