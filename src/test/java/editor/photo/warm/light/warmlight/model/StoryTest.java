/*
 * Checks that ToolLookup finds the group for an effect id, and that a Story saves the session's
 * edit history and loads it back as equal effects. The history holds a crop, a moved lens flare
 * from the beginner packs and two curve steps, and each restored effect is compared through its
 * saveState JSON. startApp builds the home screen before each test so the groups the lookup
 * searches exist.
 */
package editor.photo.warm.light.warmlight.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.activity.MainActivity;
import editor.photo.warm.light.warmlight.curve.Curve;
import editor.photo.warm.light.warmlight.effect.AdjustToolList;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.EffectPacks;
import editor.photo.warm.light.warmlight.effect.ToolLookup;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A story keeps the history's effects by id and gets them back through ToolLookup.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    /**
     * The edit screen's groups are built once the home screen runs, as in the app.
     */
    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void toolLookupFindsTheGroupOfAFilterAndOfAnEffectPack() {
        // 10101 belongs to the filter group named WARM, and 20101 to the effect-pack group named
        // BEGINNER.
        assertEquals("WARM", ToolLookup.findTool(10101).name);
        assertEquals("BEGINNER", ToolLookup.findTool(20101).name);
    }

    @Test
    public void restoresTheSavedHistoryById() throws Exception {
        BaseActivity.editorSession = new EditState();
        // cropTools[2] is a CropSettings; its rect is compared after reload only through
        // saveState.
        CropSettings crop = (CropSettings) CropToolList.cropTools[2].copy();
        crop.setCropRect(new RectF(0.1f, 0.2f, 0.3f, 0.05f));
        // BEGINNER_PACKS[1] comes back as a CropEffect with id 20101.
        Effect flare = EffectPacks.BEGINNER_PACKS[1].copy();
        flare.progress = 60;
        // Moves both centres; the reload must give croppedCenter.x 0.6 and fullCenter.y 0.3, as
        // from 0.5 + 0.1 and 0.5 - 0.2.
        flare.onDrag(0.1f, -0.2f);
        BaseActivity.editorSession.getHistory().addEffect(crop);
        BaseActivity.editorSession.getHistory().addEffect(flare);
        // Two curve steps, each a copy of the TOOLS list's curves, keep their own curves.
        Effect lifted = AdjustToolList.tools[0].copy();
        lifted.restoreState(curves(0.7f));
        Effect lowered = AdjustToolList.tools[0].copy();
        lowered.restoreState(curves(0.3f));
        BaseActivity.editorSession.getHistory().addEffect(lifted);
        BaseActivity.editorSession.getHistory().addEffect(lowered);

        Story story = new Story();
        story.name = "story";
        // The story is saved under its name, then its modifications, then read back as a stack in
        // adding order.
        story.save();
        story.saveModifications();
        Stack<Effect> restored = story.loadModifications();

        // Stack index 0 is the first effect added, the crop, and index 3 the last curve step.
        assertEquals(4, restored.size());
        assertTrue(restored.get(0) instanceof CropSettings);
        assertEquals(crop.saveState().toString(), restored.get(0).saveState().toString());
        CropEffect restoredFlare = (CropEffect) restored.get(1);
        assertEquals(20101, restoredFlare.effectId);
        assertEquals(60, restoredFlare.progress);
        JSONObject centres = restoredFlare.saveState();
        assertEquals(0.6, centres.getDouble("croppedCenter.x"), 1e-5);
        assertEquals(0.3, centres.getDouble("fullCenter.y"), 1e-5);
        // Each curve step comes back with its own middle point, 0.7 and 0.3, so the two do not
        // share curves.
        assertEquals(curves(0.7f).toString(), restored.get(2).saveState().toString());
        assertEquals(curves(0.3f).toString(), restored.get(3).saveState().toString());
    }

    /** The saved state of a red curve through (0, 0), (0.5, middle) and (1, 1). */
    private static JSONObject curves(float middle) throws Exception {
        // Only the middle point's y differs between calls, giving two states that tell apart.
        Curve red = new Curve(Curve.CurveColor.RED);
        red.addPoint(0f, 0f);
        red.addPoint(0.5f, middle);
        red.addPoint(1f, 1f);
        // A single-curve array under allCurves, the form restoreState takes and saveState returns.
        return new JSONObject().put("allCurves", new JSONArray().put(red.toJson()));
    }
}
