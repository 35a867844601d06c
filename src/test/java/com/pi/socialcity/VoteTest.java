/*
 * Covers voting on a wall row. Signed in, a tap updates the row's counters at once, before the
 * save runs, and each tap stores a new Vote row. Switching from up to down keeps the vote count at
 * 1 while moving it from up to down. Signed out, a tap only brings up a log-in dialog, and tapping
 * the vote area slides the post view sideways and back.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.models.FragmentIndex;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class VoteTest extends AppHarness {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<ParseObject> votes(ParseObject post) {
        ParseQuery<ParseObject> query = new ParseQuery<>("Vote");
        query.whereEqualTo("postId", post.getObjectId());
        // Ordered oldest first, so index 0 is the first vote and index 1 is the switch.
        query.orderByAscending("createdAt");
        return find(query);
    }

    @Test
    public void voteCountsChangeAtOnceAndASwitchMovesOneCountAcross() {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        ParseObject post = post(bob, "vote on me");
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        View row = ((ListView) activity.findViewById(R.id.fw_all_posts)).getChildAt(0);

        row.findViewById(R.id.cwp_vote_up).performClick();
        // Checked before idle, so the counters change without waiting for the save.
        assertEquals("1", text(row, R.id.cwp_vote_count));
        assertEquals("1", text(row, R.id.cwp_vote_up_count));
        idle();
        assertEquals(1, votes(post).get(0).getInt("rating"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), votes(post).get(0).getString("userId"));

        row.findViewById(R.id.cwp_vote_down).performClick();
        // The switch keeps the vote count at 1, takes the up count from 1 to 0 and raises the down
        // count to 1.
        assertEquals("1", text(row, R.id.cwp_vote_count));
        assertEquals("0", text(row, R.id.cwp_vote_up_count));
        assertEquals("1", text(row, R.id.cwp_vote_down_count));
        idle();
        // The switch is stored as a second Vote row with rating -1. The first row is not changed.
        assertEquals(-1, votes(post).get(1).getInt("rating"));
    }

    @Test
    public void signedOutVoteAsksToLogInAndTheVoteAreaSlidesInAndOut() {
        post(signUp("bob@example.com", "secret", "Bob"), "vote on me");
        // Logging Bob out after his post is stored makes the app start with no user.
        ParseUser.logOut();
        MainActivity activity = startApp();
        ((ViewPager) activity.findViewById(R.id.am_viewpager)).setCurrentItem(FragmentIndex.WALL.ordinal());
        // A signed-out start opens on the profile page, so the pager is moved to the wall first
        // and allowed to load.
        idle();
        View row = ((ListView) activity.findViewById(R.id.fw_all_posts)).getChildAt(0);

        row.findViewById(R.id.cwp_vote_up).performClick();
        assertEquals(activity.getString(R.string.login_to_vote),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused vote leaves the count at 0.
        assertEquals("0", text(row, R.id.cwp_vote_count));

        View postView = row.findViewById(R.id.cwp_post_view);
        // The expected offset is two vote-button widths plus four margins, taken from the app's
        // dimension resources. For example, a width of 40 and a margin of 4 give 2 * 40 + 4 * 4 =
        // 96.
        float slide = 2 * activity.getResources().getDimension(R.dimen.vote_button_width)
                + 4 * activity.getResources().getDimension(R.dimen.vote_button_margin);
        row.findViewById(R.id.cwp_vote_view).performClick();
        idle();
        assertEquals(slide, postView.getTranslationX(), 0.01);
        // A second tap on the vote area slides the post back to 0.
        row.findViewById(R.id.cwp_vote_view).performClick();
        idle();
        assertEquals(0, postView.getTranslationX(), 0.01);
    }
}
