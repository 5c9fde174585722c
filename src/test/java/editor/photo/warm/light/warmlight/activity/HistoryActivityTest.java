/*
 * Goes from the editor to HistoryActivity and back. Two WARM presets are applied, then the history
 * screen removes the first, saves the remaining step as a named Story and returns RESULT_OK. The
 * editor must then render again, and the saved story appears as the filter list's last group,
 * whose single step can be applied again. Both activities share the static editorSession, so a
 * removal on the history screen changes the list the editor holds; the session is cleared after
 * the test.
 */
package editor.photo.warm.light.warmlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.activeandroid.Model;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.TestDevice;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.PresetCatalog;
import editor.photo.warm.light.warmlight.model.Story;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @After
    public void forgetSession() {
        BaseActivity.editorSession = null;
    }

    @Test
    public void removedEntryRerendersAndSavedStepsComeBackAsAFilter() throws Exception {
        EditActivity editor = TestDevice.openEditor();
        RecyclerView groups = (RecyclerView) editor.findViewById(R.id.rcv_category);
        RecyclerView items = (RecyclerView) editor.findViewById(R.id.rcv_sub_category);
        // Two WARM filters applied from the filter list.
        editor.findViewById(R.id.ll_filter).performClick();
        // Opens the WARM group, the first row of the group list.
        TestDevice.tapRow(groups, 0);
        // Rows 1 and 2 of the WARM list, each applied from the inline controls, give a history of
        // two.
        for (int row = 1; row <= 2; row++) {
            TestDevice.tapRow(items, row);
            editor.findViewById(R.id.inline_controls_layout).findViewById(R.id.imgv_apply).performClick();
        }
        assertEquals(2, BaseActivity.editorSession.getHistory().getEffects().size());

        editor.findViewById(R.id.ll_history).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());
        // The intent the editor started is replayed into a real HistoryActivity.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list_view);
        // The ListView is measured and laid out by hand at 1080 by 1200 so its rows exist as
        // children before one of them is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        assertEquals(2, list.getChildCount());
        // Closing the first row removes the first preset, so the session keeps only
        // warmPresets[2], and the same list object reflects it.
        list.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<Effect> applied = BaseActivity.editorSession.getHistory().getEffects();
        assertEquals(1, applied.size());
        assertEquals(PresetCatalog.warmPresets[2].effectId, applied.get(0).effectId);

        // The remaining step is saved under a name.
        history.findViewById(R.id.save_steps_text).performClick();
        ((EditText) history.findViewById(R.id.story_name_text)).setText("Evening");
        ((ViewGroup) history.findViewById(R.id.save_view)).getChildAt(1).performClick();
        // Saving finishes the screen with RESULT_OK; the story is then loaded by id 1, as the
        // first Story saved in this test.
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        Story story = Model.load(Story.class, 1L);
        assertEquals("Evening", story.name);
        List<Effect> steps = story.loadModifications();
        assertEquals(1, steps.size());
        assertEquals(applied.get(0).effectId, steps.get(0).effectId);

        // The result bitmap is captured before the editor receives the result, so a different
        // object afterwards shows it was rendered again.
        Bitmap before = BaseActivity.editorSession.getResultBitmap();
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, null);
        Bitmap rendered = BaseActivity.editorSession.getResultBitmap();
        assertNotSame(before, rendered);
        assertSame(rendered, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.progress_image_view))
                .getDrawable()).getBitmap());

        // The story is the filter list's last group; applying it adds its step.
        editor.findViewById(R.id.tv_back_to_root_menu).performClick();
        editor.findViewById(R.id.ll_filter).performClick();
        // The story group comes after all FILTERS groups, so its index equals FILTERS.length.
        int last = groups.getAdapter().getItemCount() - 1;
        assertEquals(EditActivity.FILTERS.length, last);
        TestDevice.tapRow(groups, last);
        assertEquals(1, items.getAdapter().getItemCount());
        TestDevice.tapRow(items, 0);
        editor.findViewById(R.id.inline_controls_layout).findViewById(R.id.imgv_apply).performClick();
        assertEquals(2, applied.size());
        // The saved step comes back as a second history entry with the saved effectId.
        assertEquals(steps.get(0).effectId, applied.get(1).effectId);
    }
}
