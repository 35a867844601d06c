/*
 * Drives the text-post screen from the overlay menu through to the backend and back into the
 * lists. A signed-in viewer writes either a new top post, or a reply after a thread was opened
 * from the wall on another user's parent post. The checks then read the stored Post rows and the
 * rows that the wall, profile and thread lists show. Two offline cases show that nothing is
 * stored, a dialog reports the network error, and the screen stays open with the button enabled
 * and the spinner hidden.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.post.CreateTextPostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class TextPostTest extends AppHarness {

    /**
     * Set by signedInApp so the reply tests can look up the thread's parent post by its id.
     */
    private ParseObject parent;

    private MainActivity signedInApp() {
        // Bob stores the parent post before the viewer signs in, so it is already at the top of
        // the wall at launch.
        parent = post(signUp("bob@example.com", "secret", "Bob"), "parent post");
        return startSignedIn("viewer@example.com", "Viewer");
    }

    private void write(MainActivity activity, String text) throws Exception {
        tapMenuItem(activity, R.id.vom_new_text_post);
        CreateTextPostActivity screen = open(activity);
        EditText editor = screen.findViewById(R.id.actp_post_text);
        // Whitespace-only text must keep Post disabled. Any non-blank text enables it.
        editor.setText("   ");
        assertFalse(screen.findViewById(R.id.actp_post_btn).isEnabled());
        editor.setText(text);
        assertTrue(screen.findViewById(R.id.actp_post_btn).isEnabled());
        screen.findViewById(R.id.actp_post_btn).performClick();
        // idle runs the pending work so the save completes before the screen's result goes back to
        // the main activity.
        idle();
        returnResult(screen);
    }

    @Test
    public void aTextPostIsSavedAndShownFirstOnTheWallAndOnTheOwnProfile() throws Exception {
        MainActivity activity = signedInApp();

        write(activity, "hello city");

        ParseQuery<ParseObject> query = new ParseQuery<>("Post");
        query.whereEqualTo("postText", "hello city");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        // A post written from the wall is stored as a top post.
        assertTrue(find(query).get(0).getBoolean("isTopPost"));
        assertTrue(texts(((ListView) shown(activity, R.id.fw_all_posts)).getChildAt(0)).contains("hello city"));
        ListView profile = activity.findViewById(R.id.fp_list);
        // Two rows: the user cell that starts a profile list, plus the one new post. Bob's profile
        // in ThreadAndProfileTest likewise has 1 + 3 = 4 rows.
        assertEquals(2, profile.getAdapter().getCount());
    }

    @Test
    public void onAThreadTheTextPostIsAReplyAtItsEnd() throws Exception {
        MainActivity activity = signedInApp();
        ((ListView) shown(activity, R.id.fw_all_posts)).getChildAt(0).findViewById(R.id.cwp_post_content).performClick();
        // Waiting for the thread to load before writing is what makes the next text post a reply
        // to parent.
        idle();

        write(activity, "my reply");

        ParseQuery<ParseObject> query = new ParseQuery<>("Post");
        query.whereEqualTo("objectId", parent.getObjectId());
        // The stored responsesCount of the parent goes from 0 to 1.
        assertEquals(1, find(query).get(0).getInt("responsesCount"));
        query = new ParseQuery<>("Post");
        query.whereEqualTo("topPost", parent);
        List<ParseObject> replies = find(query);
        assertEquals("my reply", replies.get(0).getString("postText"));
        assertFalse(replies.get(0).getBoolean("isTopPost"));
        // The thread keeps the parent at row 0, now reading 1 responses, and appends the reply at
        // row 1.
        ListView thread = shown(activity, R.id.fr_list);
        assertTrue(texts(thread.getChildAt(1)).contains("my reply"));
        assertTrue(texts(thread.getChildAt(0)).contains("1 responses"));
    }

    /** Writes text offline and taps Post: the user is told, and the screen stays usable. */
    private void sendOffline(MainActivity activity, String text) throws Exception {
        tapMenuItem(activity, R.id.vom_new_text_post);
        CreateTextPostActivity screen = open(activity);
        // The network is cut only after the screen is open, so the failure comes from the Post
        // tap.
        offline(screen);

        ((EditText) screen.findViewById(R.id.actp_post_text)).setText(text);
        screen.findViewById(R.id.actp_post_btn).performClick();
        idle();

        assertEquals(screen.getString(R.string.error_network_availability),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.actp_post_btn).isEnabled());
        // The loading view is hidden again once the send has failed.
        assertEquals(View.GONE, screen.findViewById(R.id.actp_loading).getVisibility());
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheUserIsTold() throws Exception {
        sendOffline(signedInApp(), "offline words");
        ParseQuery<ParseObject> query = new ParseQuery<>("Post");
        query.whereEqualTo("postText", "offline words");
        // No Post row with this text exists, so nothing reached the backend.
        assertTrue(find(query).isEmpty());
    }

    @Test
    public void aReplyWithoutANetworkLeavesTheCountAndTheScreenAsTheyWere() throws Exception {
        MainActivity activity = signedInApp();
        ((ListView) shown(activity, R.id.fw_all_posts)).getChildAt(0).findViewById(R.id.cwp_post_content).performClick();
        idle();
        sendOffline(activity, "offline reply");
        // The copy of the parent that PostManager holds still counts 0 responses, so a failed
        // reply changes neither the backend nor that copy.
        assertEquals(0, PostManager.getInstance().getPost(parent.getObjectId()).getNumResponses());
    }
}
