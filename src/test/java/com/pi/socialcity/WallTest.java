/*
 * Exercises the wall's main flows against stored data: paging of top posts with ads, image posts
 * with their scaled download and cache file, image loading held back during a drag, and
 * pull-to-refresh with its rules for downloading ads again. Each test stores posts, votes or ads
 * first and starts the app signed in. It then reads the wall's adapter items and row views, the
 * cache file named imagePost- plus the post id, and the ad list in AdManager.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.models.SerializableBitmap;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.Post;
import com.pi.socialcity.models.posts.WallPost;
import com.sollavia.general.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class WallTest extends AppHarness {

    private static ListView wall(MainActivity activity) {
        return activity.findViewById(R.id.fw_all_posts);
    }

    @Test
    public void wallShowsTopPostsNewestFirstInPagesWithAnAdAfterEach() throws Exception {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        ParseObject first = null;
        for (int i = 0; i < 12; i++) {
            ParseObject post = post(bob, "post " + i);
            if (i == 0) {
                first = post;
            }
        }
        ParseObject reply = post(bob, "a reply");
        reply.put("isTopPost", false);
        // Although it is the newest post, a post marked not top must stay off the wall.
        save(reply);
        ParseObject ad = new ParseObject("Advertisement");
        ad.put("name", "Acme");
        ad.put("types", AdPost.AdType.TEXT.getServerValue());
        ad.put("profilePicture", file(jpeg(8, 8, Color.GREEN)));
        save(ad);
        // Bob votes up and then down on post 0. Only his latest vote counts, so the post ends with
        // one down vote and no up votes.
        for (int rating : new int[] {1, -1}) {
            ParseObject vote = new ParseObject("Vote");
            vote.put("postId", first.getObjectId());
            vote.put("userId", bob.getObjectId());
            vote.put("rating", rating);
            save(vote);
        }

        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        ListView list = wall(activity);

        // Ten posts, newest first, then an ad and the loading row.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("post 11", ((WallPost) list.getAdapter().getItem(0)).getPostText());
        assertEquals("post 2", ((WallPost) list.getAdapter().getItem(9)).getPostText());
        assertTrue(list.getAdapter().getItem(10) instanceof AdPost);
        List<String> row = texts(list.getChildAt(0));
        // The newest row shows its text, the author, its response count and a vote count of 0.
        assertTrue(row.toString(), row.containsAll(List.of("post 11", "Bob", "0 responses", "0")));

        // Showing the loading row fetches the next page, which ends with an ad too.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        // The loading row at 11 gives way to the second page: post 1 at 11, post 0 at 12, its ad
        // at 13 and a new null loading row last.
        Post last = (Post) list.getAdapter().getItem(12);
        assertEquals("post 0", ((WallPost) last).getPostText());
        assertEquals(1, last.getNumDownVotes());
        assertEquals(0, last.getNumUpVotes());
        assertTrue(list.getAdapter().getItem(13) instanceof AdPost);
        assertNull(list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

    @Test
    public void imagePostIsFetchedAtHalfTheScreenWidthThenReadFromItsCacheFile() throws Exception {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        ParseObject post = post(bob, "caption");
        // An 800 by 400 image has a 2:1 ratio, so it must be shown with a height of half its shown
        // width.
        post.put("postImage", file(jpeg(800, 400, Color.RED)));
        post.put("topLineText", "top");
        post.put("imageWidth", 800);
        post.put("imageHeight", 400);
        save(post);

        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        ImageView image = wall(activity).getChildAt(0).findViewById(R.id.cwp_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The image is shown at the activity's preferred width, and the 2:1 ratio gives a height
        // of half that width.
        assertEquals(activity.getPreferredImageWidth(), shown.getWidth());
        assertEquals(activity.getPreferredImageWidth() / 2, shown.getHeight());
        String cacheName = "imagePost-" + post.getObjectId();
        // Fetching the image wrote its cache file under the post's id.
        assertTrue(FileUtils.fileExists(activity, cacheName));

        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cached.eraseColor(Color.BLUE);
        // A blue 4 by 4 bitmap is written over the cache file. Seeing blue after the redraw shows
        // that the image is now read from the file and not fetched again.
        FileUtils.writeObjectToFile(activity, new SerializableBitmap(cached), cacheName);
        ((BaseAdapter) wall(activity).getAdapter()).notifyDataSetChanged();
        idle();
        image = wall(activity).getChildAt(0).findViewById(R.id.cwp_image);
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

        // Offline and with no cache file, the loading ends and the user is told.
        FileUtils.deleteFile(activity, cacheName);
        offline(activity);
        ((BaseAdapter) wall(activity).getAdapter()).notifyDataSetChanged();
        idle();
        // The row's spinner is hidden once the fetch has failed.
        assertEquals(View.GONE, wall(activity).getChildAt(0).findViewById(R.id.cwp_loading).getVisibility());
        assertEquals(activity.getString(R.string.error_network_availability),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void imagesWaitWhileTheListIsScrolledAndLoadOnceItRests() throws Exception {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        for (int i = 0; i < 5; i++) {
            post(bob, "older " + i);
        }
        ParseObject post = post(bob, "caption");
        post.put("postImage", file(jpeg(80, 40, Color.RED)));
        post.put("imageWidth", 80);
        post.put("imageHeight", 40);
        save(post);
        for (int i = 0; i < 4; i++) {
            post(bob, "newer " + i);
        }
        // A phone's screen is in touch mode.
        new Instrumentation().setInTouchMode(true);
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        ListView list = wall(activity);
        String cacheName = "imagePost-" + post.getObjectId();
        // Four newer posts sit above the image post, so it is at position 4 and starts below the
        // visible rows.
        assertTrue(list.getLastVisiblePosition() < 4);

        // The finger drags the list up and stays on it.
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and then moves to 300, 200 and 100, 100 ms apart, which
        // scrolls the list up while the finger stays down.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 300; y >= 100; y -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        idle();
        assertTrue(list.getFirstVisiblePosition() <= 4 && list.getLastVisiblePosition() >= 4);
        // The image row is now on screen, but during the drag no cache file exists, so the image
        // has not been fetched.
        assertFalse(FileUtils.fileExists(activity, cacheName));

        // Lifting the finger five seconds later ends the scroll. The image then loads and its
        // cache file appears.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_UP, 50, 100, 0));
        idle();
        assertTrue(FileUtils.fileExists(activity, cacheName));
        assertTrue(list.getLastVisiblePosition() >= 4);
    }

    @Test
    public void pullToRefreshFetchesPostsAgainAndAdsWhenNoneOrStale() {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        post(bob, "old post");
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        post(bob, "new post");
        // The new post and the ad are stored after launch, so only a pull can bring them in.
        save(textAd("Acme"));

        pull(wall(activity));
        assertEquals("new post", ((WallPost) wall(activity).getAdapter().getItem(0)).getPostText());
        assertEquals("old post", ((WallPost) wall(activity).getAdapter().getItem(1)).getPostText());
        // No ads were held, so the pull downloaded the one now stored.
        assertEquals(1, AdManager.getAds().size());

        save(textAd("Bolt"));
        pull(wall(activity));
        // Bolt is stored, but ads are held and were downloaded recently, so the pull does not
        // fetch them again and the count stays 1.
        assertEquals(1, AdManager.getAds().size());

        // The last download was a day and an hour ago.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("socialCity.adManager.updateTime", System.currentTimeMillis() - Duration.ofHours(25).toMillis()).apply();
        pull(wall(activity));
        // With the stored time 25 hours back, this pull downloads both stored ads.
        assertEquals(2, AdManager.getAds().size());
    }
}
