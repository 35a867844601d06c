/*
 * Base of the job tests: a Robolectric runner, a reset of the app's static caches before each
 * test, and helpers for the app's screens and data. The helpers start the app, move between
 * activities started for a result, store and read data through the Parse client, and find what the
 * user sees. open, rotate, returnResult and forwardResult share three maps keyed by the opened
 * activity, so an activity must come from open or rotate before its result can be handed back.
 * Most helpers end with idle, which runs the main looper so background Parse calls have finished.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.parse.ParseException;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.UserManager;
import com.pi.socialcity.models.posts.AdPost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the job tests: the app started from its launcher intent, data stored in the
 * local backend, and the views a user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * The request each opened activity was started with, kept so its result goes back under that
     * same intent.
     */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    /**
     * The activity that started each opened one; results are delivered to it.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Controllers are kept so that rotate can recreate an activity that open built.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** The app's process-wide caches outlive one test in Robolectric's shared class loader. */
    @Before
    public void resetProcessState() throws Exception {
        // AsyncTasks run at once, so their results wait only for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Resets every static field of the three managers: collections are emptied, other
        // non-final references are set to null, and ints and booleans are zeroed; final fields
        // that are not collections keep their values.
        for (Class<?> type : new Class<?>[] {AdManager.class, PostManager.class, UserManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (!field.getType().isPrimitive() && !Modifier.isFinal(field.getModifiers())) {
                        field.set(null, null);
                    } else if (field.getType() == int.class) {
                        field.setInt(null, 0);
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    }
                }
            }
        }
    }

    protected static void idle() {
        // Runs the main looper's queued work and moves its clock one second on, which also runs
        // tasks posted up to that far ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected MainActivity startApp() {
        // Uses the launcher intent, so MainActivity starts as it would from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that from asked for with startActivityForResult. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // The class is read from the started intent, so the caller's T must match it or the cast
        // fails where the result is used.
        Class<T> type = (Class<T>) Class.forName(request.intent.getComponent().getClassName());
        ActivityController<T> opener = Robolectric.buildActivity(type, request.intent).setup();
        T opened = opener.get();
        // Records the controller, request and caller under the new activity; rotate and
        // returnResult look them up here.
        controllers.put(opened, opener);
        requests.put(opened, request);
        callers.put(opened, from);
        idle();
        return opened;
    }

    /** Turns the device: the activity is destroyed and made again from its saved state. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rotate(T activity) {
        ActivityController<T> opener = (ActivityController<T>) controllers.get(activity);
        // recreate yields a new instance, so the three entries are copied to it; the old
        // instance's entries stay in the maps.
        T recreated = opener.recreate().get();
        controllers.put(recreated, opener);
        requests.put(recreated, requests.get(activity));
        callers.put(recreated, callers.get(activity));
        idle();
        return recreated;
    }

    /** Hands the result of a finished activity back to the activity that opened it. */
    protected void returnResult(Activity opened) {
        // An ordinary result is a forward to itself: the activity's opener receives that same
        // activity's result code and intent.
        forwardResult(opened, opened);
    }

    /** Hands the result of forwardedTo to the activity that opened via, as FLAG_ACTIVITY_FORWARD_RESULT asks. */
    protected void forwardResult(Activity via, Activity forwardedTo) {
        // A result is read only from an activity that has called finish.
        assertTrue(forwardedTo.isFinishing());
        // For a sign-up screen opened by MainActivity and forwarded to login, MainActivity
        // receives login's result under the sign-up request's intent.
        shadowOf(callers.get(via)).receiveResult(requests.get(via).intent,
                shadowOf(forwardedTo).getResultCode(), shadowOf(forwardedTo).getResultIntent());
        idle();
    }

    /** Taps the view that shows text, as a user taps a button by its label. */
    protected static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window by visible text; get(0) throws if no view holds that text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Pulls the list down from its top and lets go. */
    protected static void pull(ListView list) {
        long now = SystemClock.uptimeMillis();
        // Down at y 10, move to 200, up at 400: a 390-pixel downward drag, with the events 100 ms
        // apart.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 400, 0));
        idle();
    }

    /** Opens the overlay menu and taps one of its items. */
    protected static void tapMenuItem(MainActivity activity, int itemId) {
        ViewGroup menu = activity.findViewById(R.id.am_overlay_menu);
        // The overlay's third child opens the menu, and the item is then clicked by its id.
        menu.getChildAt(2).performClick();
        menu.findViewById(itemId).performClick();
    }

    /** Signs the user up, then starts the app again in the same process, where it finds the user signed in. */
    protected MainActivity startSignedIn(String email, String name) {
        signUp(email, "secret", name);
        RuntimeEnvironment.getApplication().onCreate();
        return startApp();
    }

    protected static ParseUser signUp(String email, String password, String name) {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.put("fullname", name);
        // A one-element array lets the anonymous callback hand its error out.
        final ParseException[] error = new ParseException[1];
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                error[0] = e;
            }
        });
        // The callback runs only once the looper is idled, so the error is read after that.
        idle();
        if (error[0] != null) {
            // Fails the test at once rather than carrying on with a user that was never saved.
            throw new AssertionError(error[0]);
        }
        return user;
    }

    protected static <T extends ParseObject> T save(T object) {
        // No callback is given, so the save is only waited for by idle and its outcome goes
        // unchecked.
        object.saveInBackground();
        idle();
        return object;
    }

    protected static ParseObject post(ParseUser author, String text) {
        ParseObject post = new ParseObject("Post");
        post.put("user", author);
        post.put("postText", text);
        // Marks a top post with no responses yet.
        post.put("isTopPost", true);
        post.put("responsesCount", 0);
        return save(post);
    }

    protected static List<ParseObject> find(ParseQuery<ParseObject> query) {
        final List<ParseObject> found = new ArrayList<>();
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Results arrive on the looper, so the list fills only during the idle below.
                found.addAll(objects);
            }
        });
        idle();
        return found;
    }

    protected static ParseObject textAd(String company) {
        ParseObject ad = new ParseObject("Advertisement");
        ad.put("name", company);
        ad.put("text", company + " sells things");
        ad.put("types", AdPost.AdType.TEXT.getServerValue());
        return ad;
    }

    /** Takes the device off the network, as context sees it. */
    protected static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** How many files the backend holds. */
    protected static int storedFiles() throws Exception {
        // Reaches the backend's private files map by reflection, through its static get method.
        Class<?> backend = Class.forName("com.parse.ParseBackend");
        Method get = backend.getDeclaredMethod("get");
        get.setAccessible(true);
        Field files = backend.getDeclaredField("files");
        files.setAccessible(true);
        return ((Map<?, ?>) files.get(get.invoke(null))).size();
    }

    protected static ParseFile file(byte[] data) throws ParseException {
        ParseFile file = new ParseFile("image.jpg", data);
        // Saved synchronously, so the file is stored before it is put on an object that is saved
        // afterwards.
        file.save();
        return file;
    }

    protected static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, so decoded pixels differ slightly from the given colour.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The view with that id on the page shown; pages beside it hold views with the same ids. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collectById(activity.getWindow().getDecorView(), id, found);
        for (View view : found) {
            // getGlobalVisibleRect is false for views off screen, such as a list on a pager page
            // beside the current one, so the first view that returns true is on the page shown.
            if (view.getGlobalVisibleRect(new Rect())) {
                return (T) view;
            }
        }
        throw new AssertionError("no view shown with id " + id);
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The visible texts under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skipping a view that is not VISIBLE also skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so the list holds only texts a user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the window at its current size into a bitmap and writes it as a PNG under target.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
