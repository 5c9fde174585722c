/*
 * Tests EffectHistory's lookups and its undo and redo stacks, and how EditState maps a point
 * through that history. Each test builds a fresh history from copies of entries in the shared tool
 * lists. Because the entries are separate objects, assertSame can tell which entry a lookup
 * returned. The last test fixes the mapping's arithmetic: a point runs back from the newest entry
 * through the newest crop, and nothing older takes part.
 */
package editor.photo.warm.light.warmlight.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import editor.photo.warm.light.warmlight.effect.AdjustToolList;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.transform.SquareFitTool;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The edit history and the point mapping EditState builds on it. CropToolList.cropTools: 0 square
 * crop, 1 square fit, 2 custom crop, 3 rotate, 4 tilt, 5 flip, 6 mirror.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectHistoryTest {

    @Test
    public void findsNewestCropOverlayAndLayerEffect() {
        EffectHistory history = new EffectHistory();
        // An empty history answers null here rather than throwing.
        assertNull(history.getLastLayerEffect());

        CropSettings firstCrop = (CropSettings) CropToolList.cropTools[0].copy();
        SquareFitTool fit = (SquareFitTool) CropToolList.cropTools[1].copy();
        CropSettings lastCrop = (CropSettings) CropToolList.cropTools[2].copy();
        history.addEffect(firstCrop);
        history.addEffect(fit);
        history.addEffect(lastCrop);
        // The newest entry is a rotate. Even so, all three lookups below pass over it.
        history.addEffect(CropToolList.cropTools[3].copy());

        // Both crops are CropSettings, so findImageEffect has two candidates; the one added later
        // wins.
        assertSame(lastCrop, history.findImageEffect());
        assertSame(fit, history.findSquareFit());
        // The rotate added after lastCrop does not count as a layer effect, so lastCrop is still
        // the last one.
        assertSame(lastCrop, history.getLastLayerEffect());
    }

    @Test
    public void undoAndRedoMoveTheNewestEntryBetweenStacks() {
        EffectHistory history = new EffectHistory();
        Effect contrast = AdjustToolList.tools[1].copy();
        Effect rotate = CropToolList.cropTools[3].copy();
        history.addEffect(contrast);
        history.addEffect(rotate);

        // Only the newest entry, the rotate, leaves getEffects; contrast stays in place.
        history.undo();
        assertEquals(Arrays.asList(contrast), history.getEffects());
        assertTrue(history.canRedo());

        // Redo puts the rotate back at the end, after contrast, and leaves nothing more to redo.
        history.redo();
        assertEquals(Arrays.asList(contrast, rotate), history.getEffects());
        assertFalse(history.canRedo());

        // a new edit after an undo drops what could have been redone
        history.undo();
        history.addEffect(CropToolList.cropTools[5].copy());
        assertFalse(history.canRedo());
        // The two entries are contrast and the new flip; the undone rotate is gone.
        assertEquals(2, history.getEffects().size());
    }

    @Test
    public void transformPointMapsThroughRotateAndCropInHistoryOrder() {
        EditState state = new EditState();
        CropSettings crop = (CropSettings) CropToolList.cropTools[2].copy();
        // The insets leave 1 - 0.2 - 0.2 = 0.6 of the width and 1 - 0.1 - 0.3 = 0.6 of the height.
        crop.setCropRect(new RectF(0.2f, 0.1f, 0.2f, 0.3f));
        // effects before the newest crop take no part
        state.getHistory().addEffect(CropToolList.cropTools[3].copy());
        state.getHistory().addEffect(crop);
        state.getHistory().addEffect(CropToolList.cropTools[3].copy());

        // The crop step maps x to 0.2 + 0.25 × 0.6 = 0.35 and y to 0.1 + 0.5 × 0.6 = 0.4. The
        // expected (0.6, 0.35) is then (1 - 0.4, 0.35).
        PointF point = state.transformPoint(new PointF(0.5f, 0.25f));

        // back through the rotate (0.25, 0.5), out of the crop (0.35, 0.4), rotated again
        assertEquals(0.6f, point.x, 1e-5f);
        assertEquals(0.35f, point.y, 1e-5f);
    }
}
