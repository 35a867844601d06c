/*
 * Checks navigation inside the wall page. Tapping a post's content opens its thread, tapping its
 * author opens that user's profile, and back returns to the wall in its old order. appWith stores
 * Bob's parent post with two replies and then a later post by Carol, so Carol's post sits above
 * the parent and the replies never appear on the wall itself.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;

import org.junit.Test;

import java.util.List;

public class ThreadAndProfileTest extends AppHarness {

    private MainActivity appWith(ParseUser bob) {
        ParseObject parent = post(bob, "parent post");
        for (String text : new String[] {"first reply", "second reply"}) {
            ParseObject reply = post(bob, text);
            // Each reply is marked not top and points at the parent, which keeps it off the wall
            // and places it in the parent's thread.
            reply.put("isTopPost", false);
            reply.put("topPost", parent);
            save(reply);
        }
        // Carol's post is stored last, so it is newest and takes wall row 0, pushing the parent to
        // row 1.
        post(signUp("carol@example.com", "secret", "Carol"), "carol's post");
        return startSignedIn("viewer@example.com", "Viewer");
    }

    private static View row(MainActivity activity, int listId, int position) {
        return ((ListView) shown(activity, listId)).getChildAt(position);
    }

    @Test
    public void tappingAPostOpensItsThreadAndBackReturnsToTheWall() {
        MainActivity activity = appWith(signUp("bob@example.com", "secret", "Bob"));
        assertTrue(texts(row(activity, R.id.fw_all_posts, 1)).contains("parent post"));

        row(activity, R.id.fw_all_posts, 1).findViewById(R.id.cwp_post_content).performClick();
        idle();
        assertTrue(texts(row(activity, R.id.fr_list, 0)).contains("parent post"));
        assertTrue(texts(row(activity, R.id.fr_list, 1)).contains("first reply"));
        // Replies follow the parent oldest first, in the order they were stored.
        assertTrue(texts(row(activity, R.id.fr_list, 2)).contains("second reply"));

        activity.onBackPressed();
        idle();
        assertTrue(texts(row(activity, R.id.fw_all_posts, 0)).contains("carol's post"));
        assertTrue(texts(row(activity, R.id.fw_all_posts, 1)).contains("parent post"));
    }

    @Test
    public void tappingAnAuthorOpensTheProfileAndBackReturnsToTheWall() {
        MainActivity activity = appWith(signUp("bob@example.com", "secret", "Bob"));

        row(activity, R.id.fw_all_posts, 1).findViewById(R.id.cwp_user_content).performClick();
        idle();
        List<String> cell = texts(row(activity, R.id.fp_list, 0));
        assertEquals(List.of("Bob"), cell);
        assertTrue(texts(row(activity, R.id.fp_list, 1)).contains("second reply"));
        // Four rows: the user cell holding only the name, then Bob's three posts newest first.
        // That is why the second reply is at row 1.
        assertEquals(4, ((ListView) shown(activity, R.id.fp_list)).getAdapter().getCount());

        activity.onBackPressed();
        idle();
        assertTrue(texts(row(activity, R.id.fw_all_posts, 1)).contains("parent post"));
    }
}
