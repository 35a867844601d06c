/*
 * Shows the ads AdManager holds in a list. onCreateView builds a new AdsAdapter, registers the
 * fragment as an AdManager listener and fills the adapter at once; onDestroyView unregisters it.
 * Through the listener, adsReady rebuilds the list of ad ids and notifyChanges redraws the rows.
 */
package com.pi.socialcity.ads;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.PostType;

public class AdsFragment extends Fragment implements AdManager.AdListener {

    private AdsAdapter adapter;


    public static AdsFragment newInstance() {
        return new AdsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initalize view
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        ListView list = (ListView) view.findViewById(R.id.fd_list);

        // set the adapters
        adapter = new AdsAdapter((MainActivity) getActivity());

        // set the listeners
        list.setAdapter(adapter);
        list.setOnScrollListener(adapter.getScrollListener());

        AdManager.addAdListener(this);
        // Fills the list from the ads AdManager already holds, without waiting for a callback.
        adsReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each new view registers again, so the old one's registration ends with it.
        AdManager.removeAdListener(this);
        super.onDestroyView();
    }

    @Override
    public synchronized void adsReady() {
        // Clearing first means an ad id appears once even when this runs again. The list is not
        // redrawn here; notifyChanges does that separately.
        adapter.clearAds();
        for (AdPost ad : AdManager.getAds()) {
            adapter.addPost(ad.getId(), PostType.AD);
        }
    }

    @Override
    public void notifyChanges() {
        adapter.notifyDataSetChanged();

    }
}
