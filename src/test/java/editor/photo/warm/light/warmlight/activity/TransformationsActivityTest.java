package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.model2.EffectHistory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformationsActivityTest {

    @After
    public void resetSession() {
        BaseActivity.editorSession = null;
    }

    /** Runs the main looper while the crop box, worked out on another thread, is posted to it. */
    private static void settle() throws InterruptedException {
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
        TransformationsActivity activity = Robolectric.buildActivity(TransformationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The first layout starts the load; its result is posted back to the main looper.
        for (int i = 0; i < 500 && BaseActivity.editorSession.getPreviewBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Loaded to fit the view's longer side.
        Bitmap loaded = BaseActivity.editorSession.getPreviewBitmap();
        assertEquals(Math.max(activity.gpuView.getWidth(), activity.gpuView.getHeight()), loaded.getWidth());
        LinearLayout tools = (LinearLayout) activity.findViewById(R.id.transformation_list);
        assertEquals(CropToolList.cropTools.length, tools.getChildCount());

        EffectHistory history = BaseActivity.editorSession.getHistory();
        for (int i = 0; i < tools.getChildCount(); i++) {
            Effect tool = CropToolList.cropTools[i];
            tools.getChildAt(i).performClick();
            settle();
            assertEquals(tool.effectId, activity.currentFilter.effectId);
            if (tool.title.equals("CUSTOM CROP")) {
                activity.findViewById(R.id.crop_16_9).performClick();
                settle();
            } else if (tool.title.equals("TILT")) {
                ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(70);
            }
            activity.findViewById(R.id.imgv_apply).performClick();
            assertEquals(i + 1, history.getEffects().size());
            assertEquals(tool.effectId, history.getEffects().peek().effectId);
            assertEquals(0, activity.inlineControlsLayout.getChildCount());
        }

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(EditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
