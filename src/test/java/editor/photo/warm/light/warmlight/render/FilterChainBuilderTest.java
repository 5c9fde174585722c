/*
 * Renders one effect at a time through FilterChainBuilder onto a blank 64x48 bitmap and checks
 * only the size of the bitmap that comes back. The effects are a preset, an effect pack entry, an
 * adjust tool and every transform tool. Each effect is taken with copy() from the shared lists,
 * and the device reports GL ES 2 before every test.
 */
package editor.photo.warm.light.warmlight.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.RectF;

import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.AdjustToolList;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.EffectPacks;
import editor.photo.warm.light.warmlight.effect.PresetCatalog;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One effect rendered onto a 64x48 bitmap comes back at the size its chain gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterChainBuilderTest {

    @Before
    public void setUp() {
        TestDevice.reportGlEs2();
    }

    private void assertRenders(Effect effect, int width, int height) {
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Bitmap result = FilterChainBuilder.forBitmap(source, 64).setCurrentModification(effect).renderBitmap();
        // The effect's title is the assertion message, so a failure names the effect that broke.
        assertNotNull(effect.getTitle(), result);
        assertEquals(effect.getTitle(), width, result.getWidth());
        assertEquals(effect.getTitle(), height, result.getHeight());
    }

    @Test
    public void rendersAFilterAnEffectLayerAndAnAdjustTool() {
        // Presets, pack entries and adjust tools leave the frame at 64x48.
        assertRenders(PresetCatalog.warmPresets[1].copy(), 64, 48);
        assertRenders(EffectPacks.BEGINNER_PACKS[4].copy(), 64, 48);
        assertRenders(AdjustToolList.tools[1].copy(), 64, 48);
    }

    @Test
    public void rendersEachTransformTool() {
        CropSettings crop = (CropSettings) CropToolList.cropTools[2].copy();
        // insets left and right 0.25, bottom 0.5 keep half of each side
        crop.setCropRect(new RectF(0.25f, 0f, 0.25f, 0.5f));
        // 64 × (1 - 0.25 - 0.25) = 32 wide and 48 × (1 - 0 - 0.5) = 24 high.
        assertRenders(crop, 32, 24);
        // Square fit widens the frame to its longer side, 64 by 64.
        assertRenders(CropToolList.cropTools[1].copy(), 64, 64);
        // Rotate swaps the sides: 48 wide, 64 high.
        assertRenders(CropToolList.cropTools[3].copy(), 48, 64);
        // Tilt, flip and mirror keep the 64x48 size.
        assertRenders(CropToolList.cropTools[4].copy(), 64, 48);
        assertRenders(CropToolList.cropTools[5].copy(), 64, 48);
        assertRenders(CropToolList.cropTools[6].copy(), 64, 48);
    }
}
