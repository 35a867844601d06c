/*
 * Checks what the main activity shows right after launch in each login state. Signed out, it opens
 * on the profile page with log-in and sign-up, keeps the overlay menu hidden, enables crash
 * reporting, saves an installation, loads the one stored ad and removes cached image-post files
 * while keeping other files. Signed in, it opens on the wall, links the installation to the
 * current user and shows the overlay menu until the pager moves to the profile page.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.parse.ParseCrashReporting;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.models.FragmentIndex;
import com.sollavia.general.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class StartTest extends AppHarness {

    @Test
    public void signedOutStartOpensOnProfileWithoutMenu() throws Exception {
        save(textAd("Acme"));
        // One file carries the imagePost- prefix used for image caches and one does not, so the
        // checks after launch can tell that only the prefixed file is removed.
        FileUtils.writeObjectToFile(RuntimeEnvironment.getApplication(), "old", "imagePost-old");
        FileUtils.writeObjectToFile(RuntimeEnvironment.getApplication(), "kept", "notes");

        MainActivity activity = startApp();

        assertTrue(ParseCrashReporting.isCrashReportingEnabled());
        assertNotNull(ParseInstallation.getCurrentInstallation().getObjectId());
        assertFalse(FileUtils.fileExists(activity, "imagePost-old"));
        assertTrue(FileUtils.fileExists(activity, "notes"));
        ViewPager pager = activity.findViewById(R.id.am_viewpager);
        // Three pages, one for each of the Profile, Wall and Ads tabs checked below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(FragmentIndex.PROFILE.ordinal(), pager.getCurrentItem());
        assertTrue(texts(activity.findViewById(R.id.am_slidingTabs)).containsAll(Arrays.asList("Profile", "Wall", "Ads")));
        assertTrue(texts(pager).containsAll(Arrays.asList("Log in", "Sign up")));
        // With no user signed in, the overlay menu stays hidden even on the starting page.
        assertEquals(View.GONE, activity.findViewById(R.id.am_overlay_menu).getVisibility());
        // Exactly the one ad saved before launch was downloaded during startup.
        assertEquals(1, AdManager.getAds().size());
    }

    @Test
    public void signedInStartOpensOnWallAndLinksInstallation() {
        MainActivity activity = startSignedIn("ann@example.com", "Ann");

        // _Installation is Parse's installation class. Counting the installations whose user is
        // the current user shows that the signed-in launch linked exactly one.
        ParseQuery<ParseObject> linked = new ParseQuery<>("_Installation");
        linked.whereEqualTo("user", ParseUser.getCurrentUser());
        assertEquals(1, find(linked).size());
        ViewPager pager = activity.findViewById(R.id.am_viewpager);
        assertEquals(FragmentIndex.WALL.ordinal(), pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.am_overlay_menu).getVisibility());
        // Moving to the profile page hides the menu again, so its visibility follows the current
        // page as well as the login.
        pager.setCurrentItem(FragmentIndex.PROFILE.ordinal());
        assertEquals(View.GONE, activity.findViewById(R.id.am_overlay_menu).getVisibility());
    }
}
