/*
 * Static helpers that fill recycled list view holders: PostViewHolder for wall posts and
 * AdViewHolder for ads. populateWallPostView sets the author, date and response count and then
 * picks a text or an image layout; populateVoteView and setUserClickListener are separate entry
 * points for votes and for the author click. Because holders are reused, each branch sets
 * visibility, text and listeners in both directions rather than only what it needs. retrieveImage
 * is called only when the list's scroll state is idle.
 */
package com.pi.socialcity.managers;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.pi.socialcity.R;
import com.pi.socialcity.ads.AdClickListener;
import com.pi.socialcity.ads.AdViewHolder;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.User;
import com.pi.socialcity.models.VoteValue;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.utils.PostDateFormatter;
import com.pi.socialcity.utils.UserUtils;
import com.pi.socialcity.wall.UserContentClickListener;
import com.pi.socialcity.wall.main.VoteListener;
import com.pi.socialcity.wall.viewholders.PostViewHolder;

import java.text.SimpleDateFormat;

public class PostViewBuilder {

    /**
     * scrollState is an AbsListView scroll state; only SCROLL_STATE_IDLE leads to image retrieval
     * further down.
     */
    public static void populateWallPostView(MainActivity context, PostViewHolder holder, WallPost post, int scrollState) {
        populateUserInformation(context, holder, post);

        SimpleDateFormat sdf = PostDateFormatter.getFormatter();
        holder.datePosted.setText(sdf.format(post.getCreationDate()));
        holder.numResponses.setText(post.getNumResponses() + " "
                + context.getString(R.string.cwp_responses));

        // Text posts hide the image parts; any other post is drawn as an image post.
        if (post.isTextPost()) {
            PostViewBuilder.populateTextPostView(holder, post);
        } else {
            PostViewBuilder.populateImagePostView(context, holder, post, scrollState);
        }
    }

    /**
     * Hides the top line, bottom line and image views that an earlier image post in the same
     * holder may have shown.
     */
    private static void populateTextPostView(PostViewHolder holder, WallPost post) {
        holder.text.setText(post.getPostText());
        holder.text.setVisibility(View.VISIBLE);

        holder.topLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.GONE);

        holder.image.setVisibility(View.GONE);
        holder.loading.setVisibility(View.GONE);
    }

    private static void populateImagePostView(MainActivity context, PostViewHolder holder,
                                              WallPost post, int scrollState) {

        // The typeface is created from the asset on every call, and the same font is applied to
        // both lines.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Impact.ttf");
        populateTextView(post.getTopLine(), holder.topLine);
        holder.topLine.setTypeface(tf);

        populateTextView(post.getBottomLine(), holder.bottomLine);
        holder.bottomLine.setTypeface(tf);

        populateTextView(post.getPostText(), holder.text);

        // Reserves the image's scaled height before the image loads. Example: a preferred width of
        // 720 and a 500x400 image give a ratio of 1.44 and ceil(400 * 1.44) = 576 px minimum
        // height.
        int preferredWidth = context.getPreferredImageWidth();
        double ratio = (double) preferredWidth / post.getImageWidth();
        int expectedHeight = (int) Math.ceil(post.getImageHeight() * ratio);
        holder.imageLoading.setMinimumHeight(expectedHeight);

        // While scrolling, only the reserved space is set; the image is fetched only by a call
        // made while the list is idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            post.retrieveImage(context, holder, preferredWidth);
        }
    }

    private static void populateTextView(String text, TextView textView) {
        // Null or whitespace-only text hides the view instead of showing an empty line; other
        // text shows it again, in case the holder's earlier post hid it.
        if (text != null && text.trim().length() > 0) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills both the regular and the Reversed name and picture views. A missing user gets an empty
     * name and the placeholder picture, and a user without a picture also gets the placeholder, so
     * no holder keeps the previous post's author.
     */
    private static void populateUserInformation(Context context, PostViewHolder holder, Post post) {
        User user = post.getUser();
        if (user != null) {
            holder.userName.setText(user.getDisplayName());
            holder.userNameReversed.setText(user.getDisplayName());
            Bitmap profilePic = user.getPicture();
            if (profilePic != null) {
                holder.profilePicture.setImageBitmap(profilePic);
                holder.profilePictureReversed.setImageBitmap(profilePic);
            } else {
                Bitmap defaultPic = getDefaultProfilePicture(context);
                holder.profilePicture.setImageBitmap(defaultPic);
                holder.profilePictureReversed.setImageBitmap(defaultPic);
            }
        } else {
            Bitmap defaultPic = getDefaultProfilePicture(context);
            holder.userName.setText("");
            holder.userNameReversed.setText("");
            holder.profilePicture.setImageBitmap(defaultPic);
            holder.profilePictureReversed.setImageBitmap(defaultPic);
        }
    }

    public static void populateVoteView(Context context, PostViewHolder holder, WallPost post) {

        // voteCount shows the sum of up and down votes; for example, 7 up and 3 down display 10,
        // with 7 and 3 in the separate counters.
        int numUpVotes = post.getNumUpVotes();
        int numDownVotes = post.getNumDownVotes();
        int voteCount = numUpVotes + numDownVotes;
        holder.voteCount.setText(Integer.toString(voteCount));
        holder.voteUpCount.setText(Integer.toString(numUpVotes));
        holder.voteDownCount.setText(Integer.toString(numDownVotes));

        // Any vote value other than UP or DOWN counts as no vote.
        boolean userVoted = post.getUserVote() == VoteValue.UP || post.getUserVote() == VoteValue.DOWN;

        VoteListener voteDownListener = new VoteListener(post.getId(), VoteValue.DOWN, context, holder);
        VoteListener voteUpListener = new VoteListener(post.getId(), VoteValue.UP, context, holder);

        // The button for the user's current vote loses its listener so the same vote cannot be
        // sent twice, while the opposite button stays clickable to switch. Logged-out users and
        // users without a vote get both buttons unselected and clickable, with the count in white.
        if (UserUtils.userLoggedIn() && userVoted) {
            holder.voteCount.setTextColor(context.getResources().getColor(R.color.sc_branding_orange));
            if (post.getUserVote() == VoteValue.UP) {
                holder.voteUp.setImageResource(R.drawable.vote_up_selected);
                holder.voteUp.setOnClickListener(null); //disable click
                holder.voteDown.setImageResource(R.drawable.vote_down_unselected);
                holder.voteDown.setOnClickListener(voteDownListener);
            } else if (post.getUserVote() == VoteValue.DOWN) {
                holder.voteDown.setImageResource(R.drawable.vote_down_selected);
                holder.voteDown.setOnClickListener(null); //disable click
                holder.voteUp.setImageResource(R.drawable.vote_up_unselected);
                holder.voteUp.setOnClickListener(voteUpListener);
            }
        } else {
            holder.voteUp.setImageResource(R.drawable.vote_up_unselected);
            holder.voteDown.setImageResource(R.drawable.vote_down_unselected);
            holder.voteCount.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.voteUp.setOnClickListener(voteUpListener);
            holder.voteDown.setOnClickListener(voteDownListener);
        }
    }

    public static void setUserClickListener(MainActivity context, final PostViewHolder holder,
                                            final WallPost post, final FragmentIndex viewPagerIndex) {
        // Only posts with a user get a profile click handler here; others clear the holder's.
        if (post.getUser() != null) {
            holder.userContent.setOnClickListener(new UserContentClickListener(context,
                    post.getUser().getUserId(), viewPagerIndex));
        } else {
            holder.userContent.setOnClickListener(null);
        }
    }

    /**
     * Runs company info, content and click setup in that order; each step resets the holder parts
     * it touches.
     */
    public static void populateAdPostView(MainActivity context, AdViewHolder holder,
                                          AdPost post, int scrollState) {
        setCompanyInfo(context, holder, post);
        setAdPostContent(context, holder, post, scrollState);
        setClickListener(context, holder, post);
    }

    private static void setCompanyInfo(Context context, AdViewHolder holder, AdPost ad) {
        holder.companyName.setText(ad.getCompanyName());

        Bitmap profilePicture;
        // Ads without a profile picture decode the placeholder drawable on every call.
        if (ad.getProfilePicture() != null) {
            profilePicture = ad.getProfilePicture();
            holder.profilePicture.setImageBitmap(profilePicture);
        } else {
            Resources res = context.getResources();
            profilePicture = BitmapFactory.decodeResource(res, R.drawable.profile_placeholder);
            holder.profilePicture.setImageBitmap(profilePicture);
        }
    }

    private static void setAdPostContent(MainActivity context, AdViewHolder holder,
                                         AdPost ad, int scrollState) {
        // The text is set first, then the ad type overrides its visibility: image ads always hide
        // it, and other ads always show it, even when the text is empty.
        populateTextView(ad.getText(), holder.text);

        if (ad.getAdType() == AdPost.AdType.IMAGE) {
            holder.text.setVisibility(View.GONE);
            // While the list scrolls, image ads leave the holder's image and spinner as they are
            // and request nothing.
            if (scrollState == SCROLL_STATE_IDLE) {
                holder.image.setVisibility(View.GONE);
                holder.loading.setVisibility(View.VISIBLE);
                // The spinner is shown and the image hidden before retrieveImage is called with
                // the preferred width.
                ad.retrieveImage(context, holder, context.getPreferredImageWidth());
            }
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
        }
    }

    private static void setClickListener(Context context, AdViewHolder holder, AdPost ad) {
        final String adUrl = ad.getUrl();
        // Ads without a URL clear the listener, so a recycled cell does not open the previous ad's
        // link.
        if (adUrl != null) {
            holder.cell.setOnClickListener(new AdClickListener(context, adUrl));
        } else {
            holder.cell.setOnClickListener(null);
        }
    }

    private static Bitmap getDefaultProfilePicture(Context context) {
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, R.drawable.profile_placeholder);
    }
}
