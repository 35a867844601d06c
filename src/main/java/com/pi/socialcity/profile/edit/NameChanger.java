/*
 * Keeps the profile's full name and drives an inline editor through the Callback. Tapping the name
 * opens the editor, and tapping done reads the edited text, hides the editor and redraws the name.
 */
package com.pi.socialcity.profile.edit;

import android.support.annotation.NonNull;
import android.view.View;

import com.parse.ParseUser;
import com.pi.socialcity.utils.UserUtils;

public class NameChanger {

    /**
     * The callback runs inside the constructor, with null when no user is logged in or no fullname
     * is stored.
     */
    public NameChanger(@NonNull Callback callback) {
        this.callback = callback;

        if (UserUtils.userLoggedIn()) {
            name = ParseUser.getCurrentUser().getString("fullname");
        }

        callback.setNameViews(name);
    }

    /**
     * Used when state is restored; the name is stored as given and then redrawn.
     */
    public void setName(String name) {
        this.name = name;
        callback.setNameViews(this.name);
    }

    public String getName() {
        return name;
    }

    public interface Callback {
        void showEditor();
        void hideEditor();
        void setNameViews(String name);
        String getNameFromEditor();
    }

    private String name;
    private final Callback callback;

    private final View.OnClickListener displayNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.showEditor();
        }
    };

    public View.OnClickListener getDisplayNameClickListener() {
        return displayNameClickListener;
    }

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is taken as typed, with no trimming; blank handling is left to
            // setNameViews.
            name = callback.getNameFromEditor();
            callback.hideEditor();
            callback.setNameViews(name);
        }
    };

    public View.OnClickListener getDoneClickListener() {
        return doneClickListener;
    }
}
