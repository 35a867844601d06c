package com.pi.socialcity.models;

import com.pi.socialcity.models.posts.PostIdTypePair;
import com.pi.socialcity.wall.SocialCityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for saving the posts and scrolling state of a fragment,
 * as well as its unique argument (if it has any) and its type,
 * so that a new fragment can be created in the same state later.
 * 
 * @see FragmentType
 *
 */
public class FragmentState {
    
    private final FragmentType fragmentType;
    private final String argument;
    private final List<PostIdTypePair> posts;
    /**
     * All fields are final, so a saved state never changes after construction.
     */
    private final int position;
    
    /**
     * Constructor takes a fragment and saves what we need to re-create it with
     * @param fragment the fragment to save state for.
     */
    public FragmentState(SocialCityFragment fragment){
        this.fragmentType = fragment.getFragmentType();
        this.argument = fragment.getFragmentArgument();
        // Copy the adapter's list so later changes to the adapter do not alter the saved posts.
        this.posts = new ArrayList<PostIdTypePair>(fragment.getAdapter().getPosts());
        this.position = fragment.getListPosition();
    }
    
    public FragmentType getFragmentType(){
        return fragmentType;
    }
    
    public List<PostIdTypePair> getPosts(){
        // Return a copy so callers cannot change the saved list; the pairs themselves are
        // immutable.
        return new ArrayList<PostIdTypePair>(posts);
    }
    
    public int getPosition(){
        return position;
    }
    
    public String getArgument(){
        return argument;
    }
}
