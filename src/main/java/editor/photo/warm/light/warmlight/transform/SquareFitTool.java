/*
 * Fits the whole picture into a square frame as one effect layer, built from a single square-fit
 * GPU filter. attach and detach show and hide a FilterActionPanel. The active flag is on from the
 * start and is carried into copies, and it decides whether the layer takes part.
 */
package editor.photo.warm.light.warmlight.transform;

import android.content.Context;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.FilterActionPanel;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSquareFitFilter;

import org.json.JSONObject;

/**
 * The overlay "square fit": the picture set whole into a square frame. It starts active; the
 * render chain drops an inactive one, so an inactive overlay applied later takes the fit off.
 */
public class SquareFitTool extends Effect {
    private FilterActionPanel panel;

    public SquareFitTool(int effectId, String title, String iconPath, String activeIconPath) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.activeIconPath = activeIconPath;
        this.active = true;
    }

    @Override
    public Effect copy() {
        SquareFitTool copy = new SquareFitTool(effectId, title, iconPath, activeIconPath);
        copy.view = view;
        copy.host = host;
        // Unlike the other transform layers, the copy carries the active flag, so an overlay that
        // was switched off stays off in its copy.
        copy.active = active;
        return copy;
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // Builds a new filter on every call; the layer keeps no reference to it.
        group.addFilter(new GPUImageSquareFitFilter());
        return group;
    }

    @Override
    public void attach(BaseActivity activity, EditState editState) {
        panel = new FilterActionPanel(activity, activity, this);
        panel.show(editState);
    }

    @Override
    public void detach() {
        // Must follow attach, because panel is null before it.
        panel.hide();
        panel = null;
    }

    @Override
    public JSONObject saveState() {
        return null;
    }

    @Override
    public void restoreState(JSONObject state) {
    }
}
