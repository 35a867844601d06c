/*
 * Keeps a process-wide static cache of ad posts downloaded through a Parse cloud function and
 * hands them out in rotation. downloadAds starts the request; on success AdsFunctionCallback
 * replaces the cache and calls adsReady on each listener. contentDownloadFinished sets the ready
 * flag and calls notifyChanges on each listener. getNextAd returns null until that flag is set, so
 * both steps must happen before any ad is served. resetAds starts a new download once the
 * timestamp kept in SharedPreferences is more than a day old.
 */
package com.pi.socialcity.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.pi.socialcity.models.posts.AdPost;
import com.pi.socialcity.network.ParseUtils;
import com.pi.socialcity.utils.ErrorUtils;
import com.pi.socialcity.utils.PostUtils;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    /**
     * 24 hours in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long DOWNLOAD_THRESHOLD_MS = 1000 * 60 * 60 * 24;
    private static final String UPDATE_TIME_KEY = "socialCity.adManager.updateTime";

    /**
     * Every access to this list is synchronized on the list itself.
     */
    private static final List<AdPost> ads = new ArrayList<>();
    private static final List<AdListener> listeners = new ArrayList<>();


    /**
     * Rotation counter for getNextAd; it is not reset when the ads are cleared, so rotation
     * continues from its current value.
     */
    private static int position = 0;

    /** flag to keep track of when downloading ads from Parse is complete */
    private static boolean downloadFinished = false;


    public static void downloadAds(Context context) {
        // Clears the ready flag, so getNextAd returns null while the new request is in flight.
        downloadFinished = false;
        ParseUtils.callFunctionInBackground(context, AdPost.ALL_ADS_CLOUD_CODE, null,
                new AdsFunctionCallback(context));
    }

    public static List<AdPost> getAds() {
        synchronized (ads) {
            // Returns a copy, so callers can iterate it while the cache is being replaced.
            return new ArrayList<>(ads);
        }
    }

    public static AdPost getAd(String id) {
        synchronized (ads) {
            for (AdPost ad : ads) {
                if (ad.getId().equals(id)) {
                    return ad;
                }
            }
        }
        return null;
    }

    public static AdPost getNextAd() {
        AdPost nextAd;
        synchronized (ads) {
            // Example: with 3 ads and position 4, 4 % 3 = 1 returns the second ad, and position
            // becomes 5.
            if (!downloadFinished || ads.size() == 0) {
                nextAd = null;
            } else {
                nextAd = ads.get(position % ads.size());
                position++;
            }
        }
        return nextAd;
    }

    public static boolean adsReady() {
        return downloadFinished;
    }

    public static void contentDownloadFinished() {
        downloadFinished = true;
        for (AdListener listener : listeners) {
            listener.notifyChanges();
        }
    }

    private static void updateLastDownloadTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        long timeSinceEpoch = System.currentTimeMillis();
        sp.edit().putLong(UPDATE_TIME_KEY, timeSinceEpoch).apply();
    }

    public static void resetAds(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // Defaults to 0 when no download has succeeded yet, so the first call exceeds the
        // threshold and downloads.
        long lastTime = sp.getLong(UPDATE_TIME_KEY, 0);
        long currTime = System.currentTimeMillis();
        // Example: a last download 25 hours ago gives 90,000,000 ms, which is more than
        // 86,400,000, so the ads are cleared and fetched again; one 23 hours ago leaves them as
        // they are.
        if (currTime - lastTime > DOWNLOAD_THRESHOLD_MS) {
            //reset ads
            synchronized (ads) {
                ads.clear();
            }
            AdManager.downloadAds(context);
        }
    }

    public static void addAdListener(AdListener listener) {
        listeners.add(listener);
    }

    public static void removeAdListener(AdListener listener) {
        listeners.remove(listener);
    }



    public interface AdListener {
        public void notifyChanges();
        public void adsReady();
    }

    private static class AdsFunctionCallback extends FunctionCallback<List<ParseObject>> {

        private final Context context;

        public AdsFunctionCallback(Context context) {
            this.context = context;
        }

        @Override
        public void done(List<ParseObject> result, ParseException e) {
            if (e == null) {
                // The timestamp moves only on success, so after a failed download the next
                // resetAds call still finds it stale and tries again.
                updateLastDownloadTime(context);
                // A download's reply replaces the ads held.
                synchronized (ads) {
                    ads.clear();
                }
                for (ParseObject adPost : result) {
                    synchronized (ads) {
                        // Each ParseObject is converted into an AdPost while the lock is held, one
                        // ad at a time.
                        AdPost newAd = PostUtils.populateAdPost(context, adPost);
                        ads.add(newAd);
                    }
                }
                for (AdListener listener : listeners) {
                    listener.adsReady();
                }
            } else {
                // On failure this callback leaves the ads list and the timestamp unchanged and
                // notifies no listener.
                ErrorUtils.handleParseException(context, e);
            }
        }
    }
}
