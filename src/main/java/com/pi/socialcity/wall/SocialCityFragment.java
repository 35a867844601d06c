package com.pi.socialcity.wall;

import android.support.v4.app.Fragment;

import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentState;
import com.pi.socialcity.models.FragmentType;

/**
 * The abstract class for a Social City fragment.
 */
public abstract class SocialCityFragment extends Fragment {
    /**
     * State shared with subclasses, which rebuild themselves from it in initializeFromState.
     * Subclasses must set it before that call, because this class never assigns it.
     */
    protected FragmentState state;

    /**
     * Get the fragment argument.
     * @return the fragment argument
     */
    public abstract String getFragmentArgument();

    /**
     * Get the fragment index.
     * @return the fragment index
     */
    public abstract FragmentIndex getViewPagerIndex();

    /**
     * Get the list view position as it is serialized in save instance state.
     * @return the list view position
     */
    public abstract int getListPosition();


    /**
     * Get the fragment type.
     * @return the fragment type
     */
    public abstract FragmentType getFragmentType();

    /**
     * Get the adapter reference.
     * @return the adapter reference
     */
    public abstract PostAdapter getAdapter();

    /**
     * Initialize fragment from the current state.
     */
    protected abstract void initializeFromState();

}
