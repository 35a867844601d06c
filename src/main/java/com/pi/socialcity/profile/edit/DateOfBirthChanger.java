/*
 * Runs the date-of-birth picker dialog for the profile editor and reports each accepted date to
 * its Callback. The constructor loads the logged-in user's stored date into originalDate and shows
 * it. Each click on the date view seeds newDate from originalDate (or from January 1 of the
 * current year) and opens a DatePicker that writes into newDate as it scrolls. OK passes newDate
 * to the callback when validDateChoice holds, while back or cancel replaces it with a fresh
 * SimpleDate. The activity reads the pending choice through validDateChoice and getChoice when it
 * saves the profile or its instance state.
 */
package com.pi.socialcity.profile.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;

import com.parse.ParseUser;
import com.pi.socialcity.R;
import com.pi.socialcity.models.SimpleDate;
import com.pi.socialcity.utils.UserUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class DateOfBirthChanger {

    public interface Callback {

        void setDateOfBirthViews(SimpleDate date);

    }


    /**
     * Holds the date stored on the server, or a default SimpleDate when there is none; only
     * setDefaults reads it, to seed the picker.
     */
    private SimpleDate originalDate = new SimpleDate();
    /**
     * Holds the pending choice that the picker edits, that OK reports, and that getChoice turns
     * into a Date.
     */
    private SimpleDate newDate = new SimpleDate();

    /**
     * Held weakly, so this object does not stop the Context from being garbage collected; the
     * Context is only needed when a dialog is built.
     */
    private final WeakReference<Context> context;
    private final Callback callback;

    /**
     * The callback can run inside this constructor, so the callback's views must already exist
     * when it is built.
     */
    public DateOfBirthChanger(@NonNull Context context, @NonNull Callback callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;

        if (UserUtils.userLoggedIn()) {
            Date date = ParseUser.getCurrentUser().getDate("dateOfBirth");
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                originalDate = new SimpleDate(calendar);

                callback.setDateOfBirthViews(originalDate);
            }
        }
    }

    private final View.OnClickListener dateOfBirthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reseeding on each click means the dialog opens on the stored date rather than on
            // whatever an earlier dialog left in newDate.
            setDefaults();

            Dialog dialog = new Dialog(context.get());
            dialog.setTitle(R.string.date_of_birth);
            dialog.setContentView(R.layout.dialog_date_of_birth_picker);
            final DateOfBirthPickerViewHolder pickerViewHolder = new DateOfBirthPickerViewHolder(dialog);

            // init both sets the shown date and attaches dateChangeListener, so scrolling the
            // picker updates newDate.
            pickerViewHolder.picker.init(newDate.getYear(), newDate.getMonth(), newDate.getDay(), dateChangeListener);

            pickerViewHolder.ok.setOnClickListener(new DateOfBirthOkListener(dialog));

            dialog.setOnKeyListener(backListener);
            // A tap outside cancels the dialog too, and drops the pending choice as back does.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface cancelled) {
                    newDate = new SimpleDate();
                }
            });

            dialog.show();
        }
    };

    /**
     * Picks the picker's starting date. With no valid stored date the default is January 1 of the
     * current year, from Calendar.JANUARY with day 1.
     */
    private void setDefaults() {
        if (originalDate.isValid()) {
            newDate = new SimpleDate(originalDate);
        } else {
            Calendar calendar = Calendar.getInstance();
            newDate = new SimpleDate(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
        }
    }

    private final DialogInterface.OnKeyListener backListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the key release, so a single back press resets newDate once instead of
            // once for the press and once for the release.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                newDate = new SimpleDate();
            }

            // Returning false leaves the key unconsumed, so the dialog still handles back itself
            // and cancels.
            return false;
        }
    };

    /**
     * OK closes the dialog with dismiss, which does not fire the cancel listener, so newDate keeps
     * the value that was reported.
     */
    private class DateOfBirthOkListener implements View.OnClickListener {

        private final Dialog dialog;

        public DateOfBirthOkListener(@NonNull Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (validDateChoice()) {
                callback.setDateOfBirthViews(newDate);
            }

            dialog.dismiss();
        }
    }

    /**
     * Used when instance state is restored, to put back a choice saved as a Date and show it at
     * once.
     */
    public void setNewDate(@NonNull Date date) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);
        newDate = new SimpleDate(newCalendar);
        callback.setDateOfBirthViews(newDate);
    }

    public View.OnClickListener getDateOfBirthClickListener() {
        return dateOfBirthClickListener;
    }

    /**
     * Mutates newDate in place. monthOfYear is zero-based like Calendar.MONTH, and getChoice
     * passes it straight back to Calendar.
     */
    private final DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            newDate.setYear(year);
            newDate.setMonth(monthOfYear);
            newDate.setDay(dayOfMonth);
        }
    };

    public boolean validDateChoice() {
        return newDate.isValid();
    }

    /**
     * Starts from the current time and overwrites only year, month and day, so the Date returned
     * keeps the current time of day.
     */
    public Date getChoice() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, newDate.getYear());
        calendar.set(Calendar.MONTH, newDate.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, newDate.getDay());

        return calendar.getTime();
    }

}
