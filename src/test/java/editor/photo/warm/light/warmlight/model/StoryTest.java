package editor.photo.warm.light.warmlight.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.activity.MainActivity;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.effect.CropToolList;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.EffectPacks;
import editor.photo.warm.light.warmlight.effect.ToolLookup;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import java.util.Stack;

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
        assertEquals("WARM", ToolLookup.findTool(10101).name);
        assertEquals("BEGINNER", ToolLookup.findTool(20101).name);
    }

    @Test
    public void restoresTheSavedHistoryById() throws Exception {
        BaseActivity.editorSession = new EditState();
        CropSettings crop = (CropSettings) CropToolList.cropTools[2].copy();
        crop.setCropRect(new RectF(0.1f, 0.2f, 0.3f, 0.05f));
        Effect flare = EffectPacks.BEGINNER_PACKS[1].copy();
        flare.progress = 60;
        flare.onDrag(0.1f, -0.2f);
        BaseActivity.editorSession.getHistory().addEffect(crop);
        BaseActivity.editorSession.getHistory().addEffect(flare);

        Story story = new Story();
        story.name = "story";
        story.save();
        story.saveModifications();
        Stack<Effect> restored = story.loadModifications();

        assertEquals(2, restored.size());
        assertTrue(restored.get(0) instanceof CropSettings);
        assertEquals(crop.saveState().toString(), restored.get(0).saveState().toString());
        CropEffect restoredFlare = (CropEffect) restored.get(1);
        assertEquals(20101, restoredFlare.effectId);
        assertEquals(60, restoredFlare.progress);
        JSONObject centres = restoredFlare.saveState();
        assertEquals(0.6, centres.getDouble("croppedCenter.x"), 1e-5);
        assertEquals(0.3, centres.getDouble("fullCenter.y"), 1e-5);
    }
}
