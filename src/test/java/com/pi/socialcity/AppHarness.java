package com.pi.socialcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.parse.ParseException;
import com.pi.socialcity.home.MainActivity;
import com.pi.socialcity.managers.AdManager;
import com.pi.socialcity.managers.PostManager;
import com.pi.socialcity.managers.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the job tests: the app started from its launcher intent, data stored in the
 * local backend, and the views a user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected ActivityController<MainActivity> controller;

    /** The app's process-wide caches outlive one test in Robolectric's shared class loader. */
    @Before
    public void resetProcessState() throws Exception {
        for (Class<?> type : new Class<?>[] {AdManager.class, PostManager.class, UserManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (!field.getType().isPrimitive() && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected MainActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        idle();
        return controller.get();
    }

    protected static ParseUser signUp(String email, String password, String name) {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.put("fullname", name);
        final ParseException[] error = new ParseException[1];
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                error[0] = e;
            }
        });
        idle();
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return user;
    }

    protected static <T extends ParseObject> T save(T object) {
        object.saveInBackground();
        idle();
        return object;
    }

    protected static ParseObject post(ParseUser author, String text) {
        ParseObject post = new ParseObject("Post");
        post.put("user", author);
        post.put("postText", text);
        post.put("isTopPost", true);
        post.put("responsesCount", 0);
        return save(post);
    }

    protected static ParseFile file(byte[] data) throws ParseException {
        ParseFile file = new ParseFile("image.jpg", data);
        file.save();
        return file;
    }

    protected static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The visible texts under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
