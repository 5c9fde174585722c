/*
 * Drives the transformation screen with native graphics. A picture picked on the home screen loads
 * into the session sized to the GPU view; each crop tool is opened, given a value where it has
 * controls, and applied onto the session's history; Next hands the result to EditActivity. A
 * second test checks that an Exif-turned photo arrives upright with no turn kept in the session,
 * that CUSTOM CROP applied before its box exists keeps the whole picture, and that a file which is
 * no picture closes the screen. Loads and crop boxes arrive as posts to the main looper, so the
 * tests poll or settle between steps.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.model2.EffectHistory;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures are decoded as a phone does (native graphics), so a file that is no picture fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsActivityTest {

    @After
    public void resetSession() {
        BaseActivity.editorSession = null;
    }

    /** Runs the main looper while the crop box, worked out on another thread, is posted to it. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 10 ms give the crop worker about 400 ms; there is no exit condition, so
        // it always waits the full time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachToolAppliesIntoHistoryThenNextOpensEditAndBackCloses() throws Exception {
        TestDevice.reportGlEs2();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The gallery answers the pick (request 1) with the picture's uri.
        home.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestDevice.writePicture("picked.jpg", 800, 600))));
        // The started intent is the one MainActivity made from the pick, so the screen opens on
        // picked.jpg.
        TransformationsActivity activity = Robolectric.buildActivity(TransformationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The first layout starts the load; its result is posted back to the main looper.
        for (int i = 0; i < 500 && BaseActivity.editorSession.getPreviewBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Loaded to fit the view's longer side.
        Bitmap loaded = BaseActivity.editorSession.getPreviewBitmap();
        // For the 800x600 pick the preview's width equals the view's longer side, so a landscape
        // picture is scaled to fill it.
        assertEquals(Math.max(activity.gpuView.getWidth(), activity.gpuView.getHeight()), loaded.getWidth());
        LinearLayout tools = (LinearLayout) activity.findViewById(R.id.transformation_list);
        assertEquals(CropToolList.cropTools.length, tools.getChildCount());

        EffectHistory history = BaseActivity.editorSession.getHistory();
        // Tools are walked in list order, each adding one entry: after tool i the history holds i
        // + 1 effects and its top is that tool.
        for (int i = 0; i < tools.getChildCount(); i++) {
            Effect tool = CropToolList.cropTools[i];
            tools.getChildAt(i).performClick();
            settle();
            assertEquals(tool.effectId, activity.currentFilter.effectId);
            // CUSTOM CROP gets a 16:9 box and TILT a progress of 70, so these two are applied with
            // a set value rather than their starting one.
            if (tool.title.equals("CUSTOM CROP")) {
                activity.findViewById(R.id.crop_16_9).performClick();
                settle();
            } else if (tool.title.equals("TILT")) {
                ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(70);
            }
            activity.findViewById(R.id.imgv_apply).performClick();
            assertEquals(i + 1, history.getEffects().size());
            assertEquals(tool.effectId, history.getEffects().peek().effectId);
            // Applying a tool empties the inline controls it showed.
            assertEquals(0, activity.inlineControlsLayout.getChildCount());
        }

        activity.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // The editor shows the transformed picture, its GPU output at that size; a press shows
        // the loaded one.
        Bitmap result = BaseActivity.editorSession.getResultBitmap();
        // Different pixel counts show the transformations changed the result's size from the
        // loaded preview.
        assertNotEquals(loaded.getWidth() * loaded.getHeight(), result.getWidth() * result.getHeight());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the very bitmap object held in the session, not an equal copy.
        assertSame(result, ((BitmapDrawable) edit.progressImageView.getDrawable()).getBitmap());
        View surface = edit.gpuView.getChildAt(0);
        // The GPU view's first child must be measured to the result's exact size.
        assertEquals(result.getWidth(), surface.getMeasuredWidth());
        assertEquals(result.getHeight(), surface.getMeasuredHeight());
        // A lone down at (1, 1), with no up, is enough for the editor to show the loaded picture
        // in place of the result.
        edit.progressImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(loaded, ((BitmapDrawable) edit.progressImageView.getDrawable()).getBitmap());
        // Back on the transformation screen finishes it.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Opens the screen on the file and runs the main looper until the load has answered. */
    private static TransformationsActivity open(File file) throws Exception {
        TestDevice.reportGlEs2();
        // The home screen runs first, as in the app, before the transformation screen is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        TransformationsActivity activity = Robolectric.buildActivity(TransformationsActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();
        // Stops when the preview appears or when the screen finishes, which is how a failed load
        // ends, so a bad file need not wait the full five seconds.
        for (int i = 0; i < 500 && BaseActivity.editorSession.getPreviewBitmap() == null
                && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aTurnedPhotoLoadsUprightAndAFileThatIsNoPictureCloses() throws Exception {
        // A camera photo stored sideways, 240x160, with Exif saying it is turned a quarter: the
        // loader (Picasso) turns a file by its Exif once, so the session keeps no turn of its own.
        File photo = TestDevice.writePicture("turned.jpg", 240, 160);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        TransformationsActivity activity = open(photo);
        Bitmap loaded = BaseActivity.editorSession.getPreviewBitmap();
        // Orientation 0 together with a portrait preview of the 240x160 landscape file shows the
        // quarter turn was applied once, by the loader.
        assertEquals(0, BaseActivity.editorSession.getOrientation());
        assertTrue(loaded.getHeight() > loaded.getWidth());

        // CUSTOM CROP applied before its box is worked out keeps the whole picture.
        ((LinearLayout) activity.findViewById(R.id.transformation_list)).getChildAt(2).performClick();
        activity.findViewById(R.id.imgv_apply).performClick();
        assertEquals(1, BaseActivity.editorSession.getHistory().getEffects().size());
        // The result keeps both the preview's width and height.
        assertEquals(loaded.getWidth(), BaseActivity.editorSession.getResultBitmap().getWidth());
        assertEquals(loaded.getHeight(), BaseActivity.editorSession.getResultBitmap().getHeight());

        File text = new File(activity.getFilesDir(), "notes.jpg");
        // A .jpg name holding text: native decoding fails, and open's loop ends as soon as the
        // screen finishes.
        Files.write(text.toPath(), "no picture".getBytes());
        assertTrue(open(text).isFinishing());
    }
}
