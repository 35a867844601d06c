/*
 * Robolectric tests, with real native drawing, for the shared helpers: ImageUtils photo files,
 * FileUtils object files and three custom views. The views are checked by the pixels they actually
 * paint, not by their properties. filled builds solid input bitmaps and draw renders a view at an
 * exact size into a bitmap. Every file helper gets the same application context, so a name such as
 * "big" or "saved" stays one file across the calls of a test. The photo test is one ordered story,
 * with each step reading what the previous step left on disk.
 */
package com.pi.socialcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pi.socialcity.views.CircularImageView;
import com.pi.socialcity.views.OutlineTextView;
import com.sollavia.general.FileUtils;
import com.sollavia.general.ImageUtils;
import com.sollavia.views.DynamicTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest extends AppHarness {

    /**
     * Application context from the Robolectric runtime, shared by every call in a test so file
     * names resolve to the same storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ARGB_8888 keeps every channel exact, so pixels can be compared with Color constants;
     * eraseColor sets every pixel to the given colour.
     */
    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * EXACTLY specs force the view to the given size whatever it would ask for. Layout must follow
     * measure, since without it the view keeps zero bounds and draw paints nothing into the
     * bitmap.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    public void photoFilesAreWrittenReadScaledResizedRotatedAndDeleted() throws Exception {
        // Stored under the name "big"; every later read, resize, EXIF edit and delete in this test
        // passes the same name to reach this file.
        ImageUtils.writeBitmapToFile(context, filled(2000, 1000, Color.RED), "big");
        assertTrue(new File(ImageUtils.getPhotoPath(context, "big")).exists());
        // The plain read gives back the full 2000-pixel width with no sampling.
        assertEquals(2000, ImageUtils.readPhotoFromFile(context, "big").getWidth());
        // Sampled by the smaller side's ratio against 512: 1000 / 512 rounds to 2.
        assertEquals(1000, ImageUtils.readScaledPhotoFromFile(context, "big").getWidth());

        // Resizes to exactly 50 by 40 even though the source is 2:1, so the aspect ratio is not
        // kept; the file itself is overwritten.
        ImageUtils.resizeImageFile(context, "big", 50, 40);
        Bitmap resized = ImageUtils.readPhotoFromFile(context, "big");
        assertEquals(50, resized.getWidth());
        assertEquals(40, resized.getHeight());

        // The EXIF tag is written straight into the stored file. The next plain read turns the
        // picture by it, so the 50 by 40 image comes back 40 wide.
        ExifInterface exif = new ExifInterface(ImageUtils.getPhotoPath(context, "big"));
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(40, ImageUtils.readPhotoFromFile(context, "big").getWidth());

        // Once deleted, reads return null rather than throwing. Resizing a missing photo creates
        // nothing, so the read after it is still null.
        ImageUtils.deletePhoto(context, "big");
        assertNull(ImageUtils.readPhotoFromFile(context, "big"));
        ImageUtils.resizeImageFile(context, "big", 50, 40);
        assertNull(ImageUtils.readPhotoFromFile(context, "big"));

        // Only the height is asserted: 48 is the fitted side, and the width follows the drawable's
        // own aspect.
        Bitmap icon = ImageUtils.getAspectScaledBitmap(context, R.drawable.profile_placeholder, 100, 48);
        assertEquals(48, icon.getHeight());
    }

    @Test
    public void takePhotoAsksTheCameraToFillANewFileUnderTheName() {
        // setupActivity drives the activity to resumed, so the shadow records the camera intent
        // that takePhoto starts.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageUtils.takePhoto(activity, 7, "snap");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(7, camera.requestCode);
        // The camera is told to write to the path getPhotoPath gives for "snap", so the readers
        // that take the same name find the capture.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ImageUtils.getPhotoPath(activity, "snap"), output.getPath());
        assertTrue(new File(output.getPath()).exists());
        // Left empty, as a cancelled capture leaves it.
        assertNull(ImageUtils.readScaledPhotoFromFile(activity, "snap"));
    }

    @Test
    public void serializedObjectsGoToPrivateFilesAndBack() {
        // Writing twice under one name replaces the first object. The check with "Saved" shows
        // that names are case-sensitive.
        FileUtils.writeObjectToFile(context, "first", "saved");
        FileUtils.writeObjectToFile(context, "second", "saved");
        assertTrue(FileUtils.fileExists(context, "saved"));
        assertFalse(FileUtils.fileExists(context, "Saved"));
        assertEquals("second", FileUtils.readObjectFromFile(context, "saved"));
        // deleteFile reports true for a file that existed, and a later read of the missing file
        // returns null.
        assertTrue(FileUtils.deleteFile(context, "saved"));
        assertNull(FileUtils.readObjectFromFile(context, "saved"));
    }

    @Test
    public void dynamicTextShrinksOnNarrowDisplays() {
        // The test display is 320 pixels wide: under half of 720, so sizes scale by 320 / 400.
        DynamicTextView sized = new DynamicTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "20sp").build());
        // 20sp is 20 pixels at density 1, and 20 × 320 / 400 = 16.
        assertEquals(16, sized.getTextSize(), 0.01);
        DynamicTextView unsized = new DynamicTextView(context, Robolectric.buildAttributeSet().build());
        // With no textSize attribute the size is still scaled: 9.6 = 12 × 320 / 400.
        assertEquals(9.6, unsized.getTextSize(), 0.01);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dynamicTextKeepsTheUnitOrResourceOfItsSize() {
        // 640 pixels wide at density 2: sizes scale by 640 / 720.
        DynamicTextView pixels = new DynamicTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "36px").build());
        // Pixel sizes are kept as pixels before scaling: 36 × 640 / 720 = 32.
        assertEquals(32, pixels.getTextSize(), 0.01);
        DynamicTextView resource = new DynamicTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "@dimen/vote_button_margin").build());
        // The resource is resolved first and then scaled; the expected value is 8 pixels × 640 /
        // 720 ≈ 7.11.
        assertEquals(8 * 640 / 720f, resource.getTextSize(), 0.01);
        DynamicTextView points = new DynamicTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "9pt").build());
        // Points are converted with the display's xdpi, at 72 points to the inch, and then scaled
        // by 640 / 720.
        assertEquals(9 * context.getResources().getDisplayMetrics().xdpi / 72 * 640 / 720f, points.getTextSize(), 0.01);
    }

    @Test
    public void circularImageIsARoundCropWithABorder() {
        // Built with no attributes, so only the setters below shape how it draws.
        CircularImageView view = new CircularImageView(context, null);
        // A 2:1 image in a square view, so the crop has to trim the long sides.
        view.setImageBitmap(filled(80, 40, Color.RED));
        view.setBorderColor(Color.BLUE);
        Bitmap drawn = draw(view, 50, 50);
        // The centre shows the image, while the corner pixel lies outside the circle and stays
        // transparent.
        assertEquals(Color.RED, drawn.getPixel(25, 25));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
        // The pixel at (25, 3) falls in the border ring near the top edge. Alpha is forced opaque
        // and the values are compared as numbers within 0x404040, so anti-aliased channel noise
        // still passes as blue.
        assertEquals(Color.BLUE, drawn.getPixel(25, 3) | 0xFF000000, 0x404040);

        // After removeBorder the same edge pixel shows the image, so the picture now reaches the
        // circle's rim.
        view.removeBorder(true);
        assertEquals(Color.RED, draw(view, 50, 50).getPixel(25, 3));
    }

    @Test
    public void outlineTextIsDrawnInBlackAroundItsOwnColour() {
        OutlineTextView view = new OutlineTextView(context, null);
        view.setText("H");
        // Large glyphs have fully white interior pixels, not only anti-aliased edges, so exact
        // colour counts are meaningful.
        view.setTextSize(40);
        view.setTextColor(Color.WHITE);
        Bitmap drawn = draw(view, 60, 60);
        int black = 0;
        int white = 0;
        // Every pixel is counted for exact black (the outline) and exact white (the fill); needing
        // both shows two separate drawing passes.
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                black += drawn.getPixel(x, y) == Color.BLACK ? 1 : 0;
                white += drawn.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(black > 0);
        assertTrue(white > 0);
        // Drawing the black outline must not leave the view's own text colour changed afterwards.
        assertEquals(Color.WHITE, view.getCurrentTextColor());
    }
}
