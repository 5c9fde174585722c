/*
 * Exercises EditActivity's menus, filter and effect application, layer gestures and
 * before-and-after preview through real clicks and touch events under Robolectric. Each test
 * starts from an editor opened by TestDevice. The static BaseActivity.editorSession is cleared
 * afterwards so no history carries over. Menus are navigated by clicking ids and tapping
 * RecyclerView rows, and results are read from the session's history list and result bitmap. touch
 * and touchTwo build MotionEvents by hand, and twoFingerTurn orders a full two-pointer gesture.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.AdjustToolList;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.EffectPacks;
import editor.photo.warm.light.warmlight.effect.PresetCatalog;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private EditActivity editor;

    @Before
    public void openEditor() throws Exception {
        editor = TestDevice.openEditor();
    }

    @After
    public void forgetSession() {
        BaseActivity.editorSession = null;
    }

    /**
     * Goes through every menu twice, once leaving by the previous-level back and once by the root
     * back, checking the root, the submenu and the list visibilities and the item count of each
     * list.
     */
    @Test
    public void menusOpenTheirListsAndGoBack() {
        View root = editor.findViewById(R.id.rl_root_menu);
        View subMenu = editor.findViewById(R.id.rl_sub_menu1);
        RecyclerView groups = (RecyclerView) editor.findViewById(R.id.rcv_category);
        RecyclerView items = (RecyclerView) editor.findViewById(R.id.rcv_sub_category);
        // menus, sizes and groupSizes are parallel arrays indexed by m. Filter and effect (m 0 and
        // 1) first show a group list, while tools and crop show their items at once.
        int[] menus = {R.id.ll_filter, R.id.ll_effect, R.id.ll_tool, R.id.ll_crop};
        int[] sizes = {EditActivity.FILTERS.length, EditActivity.EFFECTS.length,
                AdjustToolList.tools.length, CropToolList.cropToolsAlt.length};
        // Only two entries, because groupSizes is read only when m < 2.
        int[] groupSizes = {PresetCatalog.warmPresets.length, EffectPacks.BEGINNER_PACKS.length};
        for (int back : new int[]{R.id.tv_back_to_previous, R.id.tv_back_to_root_menu}) {
            for (int m = 0; m < menus.length; m++) {
                click(menus[m]);
                assertEquals(View.VISIBLE, subMenu.getVisibility());
                assertEquals(View.INVISIBLE, root.getVisibility());
                // For m 0 and 1 the group list is checked, for 2 and 3 the items list.
                RecyclerView list = m < 2 ? groups : items;
                assertEquals(View.VISIBLE, list.getVisibility());
                assertEquals(sizes[m], list.getAdapter().getItemCount());
                if (m < 2) {
                    // The first group (WARM, BEGINNER) is free and bundled: it opens at once.
                    TestDevice.tapRow(groups, 0);
                    assertEquals(View.GONE, groups.getVisibility());
                    assertEquals(groupSizes[m], items.getAdapter().getItemCount());
                    // Only the previous-level back steps from items to groups; the same back is
                    // then clicked again below, leaving the submenu. With the root back, one click
                    // goes from the items list straight to the root menu.
                    if (back == R.id.tv_back_to_previous) {
                        click(back);
                        assertEquals(View.VISIBLE, groups.getVisibility());
                        assertEquals(View.GONE, items.getVisibility());
                        assertEquals(sizes[m], groups.getAdapter().getItemCount());
                    }
                }
                click(back);
                assertEquals(View.INVISIBLE, subMenu.getVisibility());
                assertEquals(View.VISIBLE, root.getVisibility());
            }
        }
    }

    /**
     * Picks the second WARM preset, moves the slider from its starting 100 to 40 and applies it.
     * The history entry must then carry that preset's effectId and progress 40.
     */
    @Test
    public void filterSliderSetsTheIntensityThatIsApplied() {
        // A live reference to the history, so later size checks see applies and cancels made after
        // this line.
        List<Effect> history = BaseActivity.editorSession.getHistory().getEffects();
        click(R.id.ll_filter);
        TestDevice.tapRow((RecyclerView) editor.findViewById(R.id.rcv_category), 0);
        RecyclerView presets = (RecyclerView) editor.findViewById(R.id.rcv_sub_category);
        TestDevice.tapRow(presets, 1);
        SeekBar slider = (SeekBar) editor.findViewById(R.id.seekBar);
        assertEquals(100, slider.getProgress());
        slider.setProgress(40);
        click(R.id.imgv_apply);
        assertEquals(1, history.size());
        assertEquals(PresetCatalog.warmPresets[1].effectId, history.get(0).effectId);
        assertEquals(40, history.get(0).progress);

        // Another preset, cancelled: the history stays as it was.
        TestDevice.tapRow(presets, 2);
        // Tapping another preset opens its controls; cancel must keep the single applied entry and
        // empty the inline controls container.
        click(R.id.imgv_cancel);
        assertEquals(1, history.size());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.inline_controls_layout)).getChildCount());
    }

    /**
     * Opens the second BEGINNER pack, clicks both toggles, sets intensity 70, drags and twists on
     * the GPU surface, and applies; the resulting CropEffect must record each of those inputs.
     */
    @Test
    public void effectLayerTogglesSlidesMovesTurnsAndIsApplied() {
        click(R.id.ll_effect);
        TestDevice.tapRow((RecyclerView) editor.findViewById(R.id.rcv_category), 0);
        TestDevice.tapRow((RecyclerView) editor.findViewById(R.id.rcv_sub_category), 1);
        click(R.id.toggle_first);
        click(R.id.toggle_second);
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(70);
        View surface = editor.findViewById(R.id.gpuSurface);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // One finger drags a tenth of the surface's width to the right.
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        // The drag starts at the surface centre and moves right by a tenth of the width with y
        // unchanged, so the layer centre should pass 0.5 in x and keep 0.5 in y.
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, MotionEvent.ACTION_MOVE, x + surface.getWidth() / 10f, y);
        touch(surface, MotionEvent.ACTION_UP, x + surface.getWidth() / 10f, y);
        // Two fingers turn about their middle.
        twoFingerTurn(surface, x, y);
        // Apply comes after both gestures, so the single history entry holds the drag and the turn
        // together.
        click(R.id.imgv_apply);

        List<Effect> history = BaseActivity.editorSession.getHistory().getEffects();
        assertEquals(1, history.size());
        CropEffect layer = (CropEffect) history.get(0);
        assertEquals(EffectPacks.BEGINNER_PACKS[1].effectId, layer.effectId);
        assertTrue(layer.isActive());
        assertTrue(layer.isDragging());
        assertEquals(70, layer.getIntensity());
        // The centre is in fractions of the surface: the rightward drag takes x past 0.5, and y
        // stays at 0.5 within 0.001.
        assertTrue(layer.getCroppedCenter().x > 0.5f);
        assertEquals(0.5f, layer.getCroppedCenter().y, 0.001f);
        // Nonzero after the quarter turn made by twoFingerTurn.
        assertTrue(layer.accumulatedDelta != 0f);

        // The flips are built into the layer's chain as a drag or turn updates them: an update
        // with the same flips leaves each filter's rotation as the build set it.
        GPUImageFilterGroup region = (GPUImageFilterGroup) layer.buildFilter(editor, 64, false).getFilter(0);
        GPUImageRotation turnBuilt = region.getFilter(0).getRotation();
        GPUImageRotation cropBuilt = region.getFilter(1).getRotation();
        // A mix filter is set before updateFilter; the update keeps the same flips, so each filter
        // must still hold the very GPUImageRotation object the build gave it.
        layer.setMixFilter(new GPUImageMixBlendFilter());
        layer.updateFilter(64, false);
        assertSame(turnBuilt, region.getFilter(0).getRotation());
        assertSame(cropBuilt, region.getFilter(1).getRotation());
    }

    /**
     * Applies two WARM presets, then checks that pressing the picture shows the loaded bitmap and
     * releasing shows the session's result, and that this still holds after an undo.
     */
    @Test
    public void pressShowsThePictureBeforeTheEditsAndReleaseTheEditedOne() {
        ImageView picture = (ImageView) editor.findViewById(R.id.progress_image_view);
        // The bitmap shown before any edit, compared later by identity.
        Object loaded = shown(picture);
        click(R.id.ll_filter);
        TestDevice.tapRow((RecyclerView) editor.findViewById(R.id.rcv_category), 0);
        TestDevice.tapRow((RecyclerView) editor.findViewById(R.id.rcv_sub_category), 1);
        click(R.id.imgv_apply);
        // The list still shows the WARM presets, so a second tap picks another preset without
        // reopening the menu.
        TestDevice.tapRow((RecyclerView) editor.findViewById(R.id.rcv_sub_category), 2);
        click(R.id.imgv_apply);
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(loaded, shown(picture));
        touch(picture, MotionEvent.ACTION_UP, 10, 10);
        assertSame(BaseActivity.editorSession.getResultBitmap(), shown(picture));
        assertNotSame(loaded, shown(picture));

        // After an undo the press still shows the loaded picture, the release the undone one.
        click(R.id.ll_undo);
        // After undo one preset remains; this undone state is what the release must bring back.
        Object undone = shown(picture);
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(loaded, shown(picture));
        touch(picture, MotionEvent.ACTION_UP, 10, 10);
        assertSame(undone, shown(picture));
    }

    /**
     * performClick returns true only when a click listener ran, so a wrong id or an unwired view
     * fails here.
     */
    private void click(int id) {
        assertTrue(editor.findViewById(id).performClick());
    }

    /**
     * Unwraps the BitmapDrawable so callers compare bitmaps by identity; a drawable of another
     * type makes the cast fail.
     */
    private static Object shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal; each call sends its own single-pointer event and
        // recycles it once dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two fingers across the point, turned by a quarter turn.
     */
    private static void twoFingerTurn(View view, float x, float y) {
        // The fingers are 100 px apart on a horizontal line through the point and move to a
        // vertical line of the same length: a 90-degree turn with no change of spread or centre.
        float[][] before = {{x - 50, y}, {x + 50, y}};
        float[][] after = {{x, y - 50}, {x, y + 50}};
        touchTwo(view, MotionEvent.ACTION_DOWN, before, 1);
        // The second finger's down carries pointer index 1 in the action's index bits, and the
        // event lists both pointers.
        touchTwo(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), before, 2);
        touchTwo(view, MotionEvent.ACTION_MOVE, after, 2);
        // Pointer 1 lifts first, then ACTION_UP ends the gesture with only pointer 0 listed.
        touchTwo(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), after, 2);
        touchTwo(view, MotionEvent.ACTION_UP, after, 1);
    }

    /**
     * Builds one event with count pointers, ids 0 to count - 1, taking coordinates from the first
     * count rows of points.
     */
    private static void touchTwo(View view, int action, float[][] points, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta state, button state, device id, edge flags, source and flags are all 0, and both
        // precisions are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
