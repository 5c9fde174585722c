/*
 * Wraps a stored Story as an entry among the effects. It takes the story's name as its title,
 * decodes the story's preview bytes into a bitmap and supplies no GPU filter of its own. Clicking
 * it hands the host a fresh copy through selectFilter. Attaching opens a FilterActionPanel over
 * the given edit state, and getHistory reloads the story's modifications on each call.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.model.Story;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.FilterActionPanel;

import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.json.JSONObject;

public class PreviewItem extends Effect {

    private Story story;

    private Bitmap preview;

    private FilterActionPanel panel;

    private final String tag = Story.class.getSimpleName();

    public PreviewItem(final Story story) {
        this.title = story.name;
        this.story = story;
        this.iconPath = "";

        if (story.preview != null) {
            try {
                // decodeByteArray returns null for bytes it cannot decode, so preview can remain
                // null even when no exception is logged.
                preview = BitmapFactory.decodeByteArray(story.preview, 0, story.preview.length);
            } catch (Exception e) {
                Log.e(tag, "Can't decode preview of story", e);
            }
        }
    }

    @Override
    public Effect copy() {
        // The copy decodes the preview again from story and shares story, view, host and
        // unlockRequirement; panel is not carried over.
        final PreviewItem copy = new PreviewItem(story);
        copy.view = view;
        copy.host = host;
        copy.unlockRequirement = unlockRequirement;

        return copy;
    }

    /**
     * No filter is built for this item; the result is always null.
     */
    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        return null;
    }

    @Override
    public void attach(final BaseActivity activity, final EditState state) {
        panel = new FilterActionPanel(activity, activity, this);
        panel.show(state);
    }

    @Override
    public void detach() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Both JSON methods throw, so this item cannot be saved with an edit or restored from one.
     */
    @Override
    public void restoreState(final JSONObject json) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JSONObject saveState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object clone()  {
        return copy();
    }

    public Stack<Effect> getHistory() {
        return story.loadModifications();
    }

    /**
     * Each click passes a new copy, so the host never holds this list item itself.
     */
    @Override
    public void onClick(View v) {
        host.selectFilter(copy());
    }
}
