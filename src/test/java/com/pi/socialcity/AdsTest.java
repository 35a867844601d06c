/*
 * Robolectric tests of the ads page. Each test saves ads in the local backend, starts the app,
 * moves the pager to the ads page and checks its list cells. They cover how text and image ads are
 * drawn and clicked, that a second MainActivity holds each ad only once in AdManager, and that
 * pages made again leave AdManager's static listener list at the same size.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseObject;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.models.FragmentIndex;
import com.pi.socialcity.models.posts.AdPost;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class AdsTest extends AppHarness {

    /**
     * Samples the pixel at (2, 2) of the image a cell shows, so a flat-colour JPEG can be
     * recognised by its colour.
     */
    private static int pixel(View cell, int imageId) {
        return ((BitmapDrawable) ((ImageView) cell.findViewById(imageId)).getDrawable()).getBitmap().getPixel(2, 2);
    }

    @Test
    public void adsPageShowsTextAndImageAdsAndOpensAnAdsUrl() throws Exception {
        ParseObject textAd = textAd("Acme");
        textAd.put("urlString", "https://acme.example/");
        textAd.put("profilePicture", file(jpeg(40, 40, Color.GREEN)));
        save(textAd);
        ParseObject imageAd = new ParseObject("Advertisement");
        imageAd.put("name", "Bolt");
        imageAd.put("types", AdPost.AdType.IMAGE.getServerValue());
        imageAd.put("image", file(jpeg(100, 50, Color.BLUE)));
        save(imageAd);

        MainActivity activity = startApp();
        ((ViewPager) activity.findViewById(R.id.am_viewpager)).setCurrentItem(FragmentIndex.ADS.ordinal());
        idle();
        ListView ads = activity.findViewById(R.id.fd_list);

        View textCell = ads.getChildAt(0);
        assertEquals(List.of("Acme", "Acme sells things"), texts(textCell));
        // JPEG shifts colours slightly, hence the tolerance on the packed colour int.
        assertEquals(Color.GREEN, pixel(textCell, R.id.cap_profile_picture), 0x0a0a0a);
        View imageCell = ads.getChildAt(1);
        assertEquals(List.of("Bolt"), texts(imageCell));
        // The image content view is shown for the image ad.
        assertEquals(View.VISIBLE, imageCell.findViewById(R.id.cap_image_content).getVisibility());
        assertEquals(Color.BLUE, pixel(imageCell, R.id.cap_image_content), 0x0a0a0a);

        imageCell.performClick();
        // The image ad has no url, and clicking its cell starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        textCell.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://acme.example/", browser.getDataString());
        // Exactly two cells means neither ad was listed twice.
        assertEquals(2, ads.getAdapter().getCount());
    }

    @Test
    public void theMainScreenMadeAgainHoldsEachAdOnce() throws Exception {
        ParseObject ad = textAd("Kiosk");
        ad.put("profilePicture", file(jpeg(40, 40, Color.GREEN)));
        save(ad);
        // The first MainActivity loads the ads; the second must not add them again to the shared
        // AdManager list.
        startApp();

        MainActivity activity = startApp();
        ((ViewPager) activity.findViewById(R.id.am_viewpager)).setCurrentItem(FragmentIndex.ADS.ordinal());
        idle();
        assertEquals(1, AdManager.getAds().size());
        assertEquals(1, ((ListView) activity.findViewById(R.id.fd_list)).getAdapter().getCount());
    }

    @Test
    public void pagesMadeAgainLeaveNoAdListenerBehind() throws Exception {
        post(signUp("bob@example.com", "secret", "Bob"), "a post");
        MainActivity activity = startSignedIn("viewer@example.com", "Viewer");
        ViewPager pager = activity.findViewById(R.id.am_viewpager);
        Field listeners = AdManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Reads AdManager's private static listeners list by reflection; it holds two entries to
        // begin with.
        assertEquals(2, ((List<?>) listeners.get(null)).size());

        // The wall is replaced by a thread and made again on Back; the ads page is dropped and made again.
        ((ListView) activity.findViewById(R.id.fw_all_posts)).getChildAt(0).findViewById(R.id.cwp_post_content).performClick();
        idle();
        activity.onBackPressed();
        idle();
        pager.setCurrentItem(FragmentIndex.PROFILE.ordinal());
        idle();
        pager.setCurrentItem(FragmentIndex.ADS.ordinal());
        idle();
        // Still two after the pages were made again, so each page that went away removed its own
        // listener.
        assertEquals(2, ((List<?>) listeners.get(null)).size());
    }
}
