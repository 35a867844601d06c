/*
 * Lists ads on the ads page. The inherited posts list stores only post ids, and each row looks its
 * AdPost up in AdManager by that id. PostViewBuilder then fills a freshly inflated ad cell with
 * it.
 */
package com.pi.socialcity.ads;

import android.view.View;
import android.view.ViewGroup;

import com.pi.socialcity.R;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.managers.PostViewBuilder;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.wall.PostAdapter;

public class AdsAdapter extends PostAdapter {


    public AdsAdapter(MainActivity context) {
        super(context);
    }

    public void clearAds() {
        posts.clear();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public AdPost getItem(int position) {
        // The ad is fetched from AdManager by id on every call rather than kept in the list
        // itself.
        String id = posts.get(position).getPostId();
        return AdManager.getAd(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getContext().getLayoutInflater().inflate(R.layout.cell_ad_post, null, false);
        AdViewHolder viewHolder = new AdViewHolder(view);

        // Only the first row gets the tab-bar padding; every other row has its padding removed.
        if (position == 0) {
            addTabBarPadding(view);
        } else {
            removePadding(view);
        }
        final AdPost post = getItem(position);
        PostViewBuilder.populateAdPostView(getContext(), viewHolder, post, scrollState);
        return view;
    }
}
