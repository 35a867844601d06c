/*
 * Looks up every child view a post cell may contain, once in the constructor, so builders can fill
 * a cell without searching the view tree again. One holder class serves regular, parent and reply
 * cells, and viewType records which kind the caller built. ReplyAdapter uses numResponses,
 * userInfo and userInfoReversed to switch blocks by row kind. A field whose id is absent from the
 * inflated layout is null, since findViewById returns null when no descendant has that id.
 */
package com.pi.socialcity.wall.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pi.socialcity.R;

public class PostViewHolder
{
    /**
     * Chosen by the adapter that inflates the cell; ReplyAdapter passes TOP for row 0 and REPLY
     * for every later row.
     */
    public enum ViewType
    {
        REGULAR, TOP, REPLY
    }
    public final ViewType viewType;

    public final View voteView;
    public final ImageView voteUp;
    public final ImageView voteDown;
    public final TextView voteCount;
    public final TextView voteUpCount;
    public final TextView voteDownCount;

    public final View postView;
    public final View postContent;
    public final TextView text;
    public final TextView datePosted;
    public final TextView numResponses;
    public final View imageLoading;
    public final ImageView image;
    public final TextView topLine;
    public final TextView bottomLine;
    public final ProgressBar loading;
    /**
     * Two user blocks exist side by side, each with its own name and picture views; callers show
     * one and set the other to GONE.
     */
    public final View userInfo;
    public final View userInfoReversed;
    public final View userContent;
    public final TextView userName;
    public final TextView userNameReversed;
    public final ImageView profilePicture;
    public final ImageView profilePictureReversed;

    public PostViewHolder(View view, ViewType type)
    {
        viewType = type;

        // Each cast assumes the id is bound to a view of that type in every layout passed in; a
        // mismatch throws ClassCastException here.
        voteView = view.findViewById(R.id.cwp_vote_view);
        voteUp = (ImageView)view.findViewById(R.id.cwp_vote_up);
        voteDown = (ImageView)view.findViewById(R.id.cwp_vote_down);
        voteCount = (TextView)view.findViewById(R.id.cwp_vote_count);
        voteUpCount = (TextView)view.findViewById(R.id.cwp_vote_up_count);
        voteDownCount = (TextView)view.findViewById(R.id.cwp_vote_down_count);

        postView = view.findViewById(R.id.cwp_post_view);
        postContent = view.findViewById(R.id.cwp_post_content);
        text = (TextView)view.findViewById(R.id.cwp_text);
        datePosted = (TextView)view.findViewById(R.id.cwp_date_posted);
        numResponses = (TextView)view.findViewById(R.id.cwp_num_responses);
        imageLoading = view.findViewById(R.id.cwp_image_cell);
        image = (ImageView)view.findViewById(R.id.cwp_image);
        topLine = (TextView)view.findViewById(R.id.cwp_top_line);
        bottomLine = (TextView)view.findViewById(R.id.cwp_bottom_line);
        loading = (ProgressBar)view.findViewById(R.id.cwp_loading);

        userInfo = view.findViewById(R.id.ui_view);
        userInfoReversed = view.findViewById(R.id.uir_view);
        userContent = view.findViewById(R.id.cwp_user_content);
        userName = (TextView)view.findViewById(R.id.ui_user_name);
        userNameReversed = (TextView)view.findViewById(R.id.uir_user_name);
        profilePicture = (ImageView)view.findViewById(R.id.ui_profile_picture);
        profilePictureReversed = (ImageView)view.findViewById(R.id.uir_profile_picture);
    }
}
