/*
 * Drives the editor's TOOLS menu through its real views under Robolectric with native graphics,
 * then reads the session's effect history to check what each tool applied. Each test opens the
 * editor through TestDevice, taps rows of the sub-category list with openTool, changes a control
 * and clicks apply. The effects pushed onto the shared history stack are then inspected, in one
 * case by reflection into GPUImage filters. A second test builds tool copies with no activity, and
 * a third walks undo and redo while checking the button drawables. The static
 * BaseActivity.editorSession is shared, so resetSession clears it after each test.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.AdjustToolList;
import editor.photo.warm.light.warmlight.effect.BrightnessEffect;
import editor.photo.warm.light.warmlight.effect.ColorTool;
import editor.photo.warm.light.warmlight.effect.CurveEffect;
import editor.photo.warm.light.warmlight.effect.HighColorItem;
import editor.photo.warm.light.warmlight.effect.SliderTool;
import editor.photo.warm.light.warmlight.effect.TemperatureTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The TOOLS menu of the editor (AdjustToolList: 0 curves, 2 brightness, 4 temperature, 7 high
 * colour) and undo/redo, driven through the editor's own views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustToolsTest {

    /**
     * Runs after every test so no history or bitmaps carry over into the next test through the
     * static session field.
     */
    @After
    public void resetSession() {
        BaseActivity.editorSession = null;
    }

    /**
     * Applies four tools in turn and checks the top of the history stack after each apply; the
     * final size of 4 shows that every apply pushed exactly one effect.
     */
    @Test
    public void adjustToolsWriteTheirValuesIntoTheirFilters() throws Exception {
        EditActivity edit = TestDevice.openEditor();
        // Opens the TOOLS menu; openTool then taps rows of its list by their AdjustToolList
        // position.
        edit.findViewById(R.id.ll_tool).performClick();
        // The stack is fetched once and read after each apply, so the assertions rely on it being
        // the live history that applies push onto.
        Stack<?> history = BaseActivity.editorSession.getHistory().getEffects();

        // Curves: on the red channel, one tap at (0.25, 0.75) of the curve's square
        openTool(edit, 0);
        edit.findViewById(R.id.curve_red).performClick();
        View curves = edit.findViewById(R.id.curve_view);
        // the phone has drawn the curve before the user touches it
        curves.draw(new Canvas(Bitmap.createBitmap(curves.getWidth(), curves.getHeight(), Bitmap.Config.ARGB_8888)));
        // The test takes the curve square to be inset by 10dp on each side, so the tap lands at
        // the margin plus a quarter of the inner span: at density 1 on a 300-pixel view that is 10
        // + 0.25 * 280 = 80. Measured from the top, a quarter down is three quarters up, so input
        // 0.25 is raised to 0.75.
        float margin = 10 * curves.getResources().getDisplayMetrics().density;
        tap(curves, margin + 0.25f * (curves.getWidth() - 2 * margin),
                margin + 0.25f * (curves.getHeight() - 2 * margin));
        edit.findViewById(R.id.imgv_apply).performClick();
        // the applied curve filter's table: red now lifts a quarter to three quarters, green
        // stays as it was
        Method toneCurveBytes = GPUImageToneCurveFilter.class.getDeclaredMethod("toneCurveBytes");
        // toneCurveBytes is private, so it is reached by reflection; the filter is rebuilt from
        // the top history entry, not taken from the live preview.
        toneCurveBytes.setAccessible(true);
        byte[] table = (byte[]) toneCurveBytes.invoke(
                ((CurveEffect) history.peek()).createFilter(edit).getFilter(0));
        // The test reads the table as four bytes per input level, red first: index 64 * 4 is red
        // at input 64, about a quarter of 255, and 191 is about three quarters of 255. The
        // tolerance of 2 allows for rounding in the built curve.
        assertEquals(191f, table[64 * 4] & 0xff, 2f);
        // The next byte is green at the same input; 64 means green still maps a quarter to itself.
        assertEquals(64f, table[64 * 4 + 1] & 0xff, 2f);

        // A slider: brightness to 80
        openTool(edit, 2);
        ((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(80);
        edit.findViewById(R.id.imgv_apply).performClick();
        // setProgress is called in code, yet the applied effect carries 80, so the seek bar's
        // change reaches the tool without a user drag.
        assertEquals(80, ((BrightnessEffect) history.peek()).getIntensity());

        // Temperature to 20, the cold side
        openTool(edit, 4);
        ((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(20);
        edit.findViewById(R.id.imgv_apply).performClick();
        assertEquals(20, ((TemperatureTool) history.peek()).getIntensity());

        // High colour: green channel to 70, red left at 50
        openTool(edit, 7);
        // The channel button is clicked before the slider moves, so the slider drives green; red
        // keeps 50, as the last assertion checks.
        edit.findViewById(R.id.btn_green).performClick();
        ((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(70);
        edit.findViewById(R.id.imgv_apply).performClick();
        HighColorItem color = (HighColorItem) history.peek();
        assertEquals(70, color.getValue(ColorTool.ColorSet.GREEN));
        assertEquals(50, color.getValue(ColorTool.ColorSet.RED));
        // Four applies give four entries: curves, brightness, temperature and high colour.
        assertEquals(4, history.size());
    }

    /**
     * A tool whose filter is built away from the middle (a copy, a restored step) and then moved
     * back to 50 ends at the neutral picture: brightness, temperature and tint, then the high,
     * midtone and shadow colour tools on their red channel.
     */
    @Test
    public void toolsBuiltAwayFromTheMiddleFollowTheirControlsBackToIt() throws Exception {
        // No activity is needed here: filters are built straight from copies of the static
        // AdjustToolList entries against the application context.
        Context context = RuntimeEnvironment.getApplication();
        // intensity is private in GPUImageLookupFilter, so reflection reads the value the tool
        // last wrote into the already built filter.
        Field intensity = GPUImageLookupFilter.class.getDeclaredField("intensity");
        intensity.setAccessible(true);
        for (int i : new int[]{2, 4, 5}) {
            // copy() leaves the shared list entry unchanged. The copy is set to 20 before
            // createFilter, so the filter is built away from 50. It is moved back to 50 only
            // afterwards, which checks that later setIntensity calls reach the existing lookup
            // filter.
            SliderTool tool = (SliderTool) AdjustToolList.tools[i].copy();
            tool.setIntensity(20);
            GPUImageLookupFilter lookup = (GPUImageLookupFilter) tool.createFilter(context).getFilter(0);
            tool.setIntensity(50);
            // At 50 the lookup intensity must be exactly 0, with zero tolerance; the title names
            // the tool whose check failed.
            assertEquals(tool.getTitle(), 0f, intensity.getFloat(lookup), 0f);
        }
        // Positions 7, 8 and 9 are colour tools set per channel; only RED is moved, and filter 0
        // of the built chain is taken as the red channel's lookup.
        for (int i : new int[]{7, 8, 9}) {
            ColorTool tool = (ColorTool) AdjustToolList.tools[i].copy();
            tool.setValue(ColorTool.ColorSet.RED, 20);
            GPUImageLookupFilter red = (GPUImageLookupFilter) tool.createFilter(context).getFilter(0);
            tool.setValue(ColorTool.ColorSet.RED, 50);
            assertEquals(tool.getTitle(), 0f, intensity.getFloat(red), 0f);
        }
    }

    /**
     * Applies one brightness step at its default value, then undoes and redoes it, checking the
     * history size and which undo and redo icons are shown at each stage.
     */
    @Test
    public void undoAndRedoStepThroughTheHistoryAndLightTheirButtons() throws Exception {
        EditActivity edit = TestDevice.openEditor();
        // Captured before any edit, so after the undo the session can be checked against this very
        // same bitmap object.
        Bitmap loaded = BaseActivity.editorSession.getPreviewBitmap();
        Stack<?> history = BaseActivity.editorSession.getHistory().getEffects();
        edit.findViewById(R.id.ll_tool).performClick();
        openTool(edit, 2);
        // Apply is clicked without moving the slider, and an entry is still pushed.
        edit.findViewById(R.id.imgv_apply).performClick();
        assertEquals(1, history.size());
        assertButtons(edit, R.drawable.ic_undo_active, R.drawable.ic_redo);

        // After undo the stack is empty, only redo is lit, and the preview bitmap is still the
        // loaded one.
        edit.findViewById(R.id.ll_undo).performClick();
        assertTrue(history.isEmpty());
        assertButtons(edit, R.drawable.ic_undo, R.drawable.ic_redo_active);
        // the loaded picture stays the base; the next edit builds on the picture shown
        assertSame(loaded, BaseActivity.editorSession.getPreviewBitmap());
        // The image view must show exactly the session's result bitmap object, so the picture on
        // screen and the base of the next edit agree.
        assertSame(((BitmapDrawable) edit.progressImageView.getDrawable()).getBitmap(),
                BaseActivity.editorSession.getResultBitmap());

        // Redo pushes the entry back, and the buttons return to the state they had after the first
        // apply.
        edit.findViewById(R.id.ll_redo).performClick();
        assertEquals(1, history.size());
        assertButtons(edit, R.drawable.ic_undo_active, R.drawable.ic_redo);
    }

    /**
     * Drawables loaded from one resource share a ConstantState, so comparing ConstantState
     * identity tells which icon an ImageView shows without comparing pixels.
     */
    private static void assertButtons(EditActivity edit, int undo, int redo) {
        assertSame(edit.getResources().getDrawable(undo).getConstantState(),
                edit.mImgvUndo.getDrawable().getConstantState());
        assertSame(edit.getResources().getDrawable(redo).getConstantState(),
                edit.mImgvRedo.getDrawable().getConstantState());
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one down time, so the view sees a single gesture; the up comes 50 ms
        // later at the same point, which makes it a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a row of the TOOLS list (AdjustToolList order) and lets the screen lay its tool out. */
    private static void openTool(EditActivity edit, int position) {
        // idle() runs the posted main-looper work, so the tool's controls are laid out before the
        // caller looks them up by id.
        TestDevice.tapRow((RecyclerView) edit.findViewById(R.id.rcv_sub_category), position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
