/*
 * Covers edge cases of the wall list, the ad rotation, the per-page back stack and page
 * replacement in the pager. The wall's adapter holds posts, an ad after each page and a final null
 * loading row. The tests drive it with pull for a refresh and by showing the loading row for the
 * next page, then read items by position. The pager tests use MainViewPagerAdapter's back-stack
 * count and current fragment for each FragmentIndex, and getItemPosition, whose POSITION_NONE
 * makes a ViewPager rebuild a page.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.home.MainViewPagerAdapter;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.models.posts.WallPost;
import com.pi.socialcity.wall.SocialCityFragment;
import com.pi.socialcity.wall.replies.RepliesFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WallRulesTest extends AppHarness {

    private static ListView wall(MainActivity activity) {
        return shown(activity, R.id.fw_all_posts);
    }

    @Test
    public void anEmptyWallHasNoRowsAndAnEmptyPageEndsLoading() throws Exception {
        ParseObject ad = textAd("Acme");
        ad.put("profilePicture", file(jpeg(8, 8, 0xFF00FF00)));
        save(ad);
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        // With no posts the wall has no rows at all, not even the ad or the loading row.
        assertEquals(0, wall(activity).getAdapter().getCount());

        for (int i = 0; i < 3; i++) {
            post(bob, "post " + i);
        }
        // Bob's posts are stored after launch, so the wall only sees them after a pull.
        pull(wall(activity));
        ListView list = wall(activity);
        // Selecting the last row shows the loading row, which asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();

        // Three posts and their ad, then the loading row's request comes back empty: it adds the
        // next ad and ends the loading.
        assertEquals(6, list.getAdapter().getCount());
        // By position: posts at 0 to 2, their ad at 3, the ad added for the empty page at 4, and
        // the null loading row at 5.
        assertTrue(list.getAdapter().getItem(3) instanceof AdPost);
        assertNull(list.getAdapter().getItem(5));
        // The row at 5 is built directly to check that the row stays while its spinner is gone.
        View loadingRow = list.getAdapter().getView(5, null, list);
        assertEquals(View.GONE, loadingRow.findViewById(R.id.cl_loading).getVisibility());
    }

    @Test
    public void aPageAskedForBeforeARefreshIsDroppedWhenItArrives() {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        // Twelve posts: ten fill the first page and two are left for the next.
        for (int i = 0; i < 12; i++) {
            post(bob, "post " + i);
        }
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        ListView list = wall(activity);
        // The loading row is shown, which asks for the next page; the pull comes before the reply.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        pull(list);

        // No ad is stored here, so 11 rows are the ten newest posts plus the loading row. Had the
        // late page been added, posts 1 and 0 would follow post 2.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("post 11", ((WallPost) list.getAdapter().getItem(0)).getPostText());
        assertEquals("post 2", ((WallPost) list.getAdapter().getItem(9)).getPostText());
    }

    @Test
    public void adsAreHandedOutInTurnOnceTheirDownloadIsMarkedFinished() {
        save(textAd("Acme"));
        save(textAd("Bolt"));
        // The download alone does not make ads available: getNextAd gives null until the download
        // is marked finished.
        AdManager.downloadAds(RuntimeEnvironment.getApplication());
        idle();
        assertFalse(AdManager.adsReady());
        assertNull(AdManager.getNextAd());

        AdManager.contentDownloadFinished();
        // Ads are handed out in turn, and after the last one the first comes round again.
        assertEquals("Acme", AdManager.getNextAd().getCompanyName());
        assertEquals("Bolt", AdManager.getNextAd().getCompanyName());
        assertEquals("Acme", AdManager.getNextAd().getCompanyName());
    }

    @Test
    public void backWalksTheSavedFragmentStatesOfAPageOneAtATime() {
        ParseUser bob = signUp("bob@example.com", "secret", "Bob");
        // The ten older posts and the parent make eleven top posts. The first page holds the
        // parent and older posts 9 to 1, which leaves older post 0 for the second page.
        for (int i = 0; i < 10; i++) {
            post(bob, "older post " + i);
        }
        ParseObject parent = post(bob, "parent post");
        ParseObject reply = post(bob, "a reply");
        reply.put("isTopPost", false);
        reply.put("topPost", parent);
        save(reply);
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        MainViewPagerAdapter pages = (MainViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.am_viewpager)).getAdapter();

        wall(activity).getChildAt(0).findViewById(R.id.cwp_post_content).performClick();
        idle();
        ((ListView) shown(activity, R.id.fr_list)).getChildAt(1).findViewById(R.id.cwp_user_content).performClick();
        // The reply's author link opens Bob's profile on the wall page. The back stack then holds
        // two saved states, the wall and the thread.
        idle();
        assertEquals(2, pages.getBackStackCount(FragmentIndex.WALL));
        assertEquals(View.GONE, activity.findViewById(R.id.am_overlay_menu).getVisibility());

        // The thread comes back from its saved posts, without asking the backend again.
        ParseObject late = post(bob, "a late reply");
        late.put("isTopPost", false);
        late.put("topPost", parent);
        save(late);
        activity.onBackPressed();
        idle();
        assertTrue(pages.getCurrentFragment(FragmentIndex.WALL) instanceof RepliesFragment);
        // Two rows are the parent and the first reply. A fresh fetch would also bring the late
        // reply and give 3.
        assertEquals(2, ((ListView) shown(activity, R.id.fr_list)).getAdapter().getCount());
        // The overlay menu is shown again with the thread, after being hidden on the profile.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.am_overlay_menu).getVisibility());

        // The wall comes back with its first page and goes on with the posts it had not shown.
        activity.onBackPressed();
        idle();
        // Both saved states are used up.
        assertEquals(0, pages.getBackStackCount(FragmentIndex.WALL));
        assertEquals("parent post", ((WallPost) wall(activity).getAdapter().getItem(0)).getPostText());
        // Item 10 being older post 0 shows that the restored wall loaded its second page.
        assertEquals("older post 0", ((WallPost) wall(activity).getAdapter().getItem(10)).getPostText());
        assertFalse(activity.isFinishing());
        // With the wall's back stack empty, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageIsReplacedWhenItsFragmentOrTheLoginChanges() {
        MainActivity activity = startApp();
        MainViewPagerAdapter pages = (MainViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.am_viewpager)).getAdapter();
        SocialCityFragment wall = pages.getCurrentFragment(FragmentIndex.WALL);
        // Right after launch, neither the wall nor the ads page asks to be rebuilt.
        assertEquals(PagerAdapter.POSITION_UNCHANGED, pages.getItemPosition(wall));
        assertEquals(PagerAdapter.POSITION_UNCHANGED, pages.getItemPosition(pages.getItem(FragmentIndex.ADS.ordinal())));

        // Signing up while the activity runs changes the login under the pager.
        signUp("viewer@example.com", "secret", "Viewer");
        SocialCityFragment noUser = pages.getCurrentFragment(FragmentIndex.PROFILE);
        // The login change replaces the wall once, and the profile page only once reset.
        assertEquals(PagerAdapter.POSITION_NONE, pages.getItemPosition(wall));
        assertEquals(PagerAdapter.POSITION_UNCHANGED, pages.getItemPosition(wall));
        assertEquals(PagerAdapter.POSITION_UNCHANGED, pages.getItemPosition(noUser));
        pages.resetPage(FragmentIndex.PROFILE, activity);
        assertEquals(PagerAdapter.POSITION_NONE, pages.getItemPosition(noUser));
        // The reset put a new fragment on the profile page, and a second reset replaces that one
        // as well.
        SocialCityFragment ownProfile = pages.getCurrentFragment(FragmentIndex.PROFILE);
        pages.resetPage(FragmentIndex.PROFILE, activity);
        assertEquals(PagerAdapter.POSITION_NONE, pages.getItemPosition(ownProfile));
    }

    @Test
    public void aVoteIsLockedUntilItsSaveReturns() {
        post(signUp("bob@example.com", "secret", "Bob"), "vote on me");
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        View row = wall(activity).getChildAt(0);

        row.findViewById(R.id.cwp_vote_up).performClick();
        // The down tap comes before the up vote's save has returned, so it is ignored and the
        // counts stay at one up and zero down.
        row.findViewById(R.id.cwp_vote_down).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.cwp_vote_up_count)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.cwp_vote_down_count)).getText().toString());

        idle();
        // After idle the save has returned, and the same switch now goes through.
        row.findViewById(R.id.cwp_vote_down).performClick();
        assertEquals("0", ((TextView) row.findViewById(R.id.cwp_vote_up_count)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.cwp_vote_down_count)).getText().toString());
    }
}
