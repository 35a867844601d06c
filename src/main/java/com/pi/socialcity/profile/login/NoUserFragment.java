/*
 * Fills the profile slot when nobody is logged in and offers login and signup buttons. It
 * satisfies SocialCityFragment with fixed values: no adapter, no argument, list position 0, type
 * NO_USER_FRAGMENT and the PROFILE pager index. Both buttons start their screen from the host
 * activity under the same request code, so the host can handle a finished login or signup the same
 * way.
 */
package com.pi.socialcity.profile.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.FragmentType;
import com.pi.socialcity.wall.PostAdapter;
import com.pi.socialcity.wall.SocialCityFragment;

public class NoUserFragment extends SocialCityFragment {

    public static NoUserFragment newInstance() {
        return new NoUserFragment();
    }

    public NoUserFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_no_user, container, false);

        NoUserViewHolder viewHolder = new NoUserViewHolder(view);

        viewHolder.login.setOnClickListener(loginClickListener);
        viewHolder.signup.setOnClickListener(signupClickListener);

        return view;
    }

    @Override
    protected void initializeFromState() {  }

    @Override
    public int getListPosition(){
        return 0;
    }

    @Override
    public PostAdapter getAdapter(){
        // There is no post list here, so this returns null and the list position is always 0.
        return null;
    }

    @Override
    public FragmentType getFragmentType(){
        return FragmentType.NO_USER_FRAGMENT;
    }

    @Override
    public String getFragmentArgument(){
        return null;
    }

    @Override
    public FragmentIndex getViewPagerIndex(){
        return FragmentIndex.PROFILE;
    }

    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // Started from the host activity, so the result arrives in the activity's
            // onActivityResult, not in this fragment. Signup uses the same request code.
            getActivity().startActivityForResult(loginIntent, MainActivity.LOGIN_REQUEST_CODE);
        }
    };

    private final View.OnClickListener signupClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // If the user switches from signup to login, SignupActivity forwards the result, so it
            // still arrives under this request code.
            Intent signupIntent = new Intent(getActivity(), SignupActivity.class);
            getActivity().startActivityForResult(signupIntent, MainActivity.LOGIN_REQUEST_CODE);
        }
    };
}
