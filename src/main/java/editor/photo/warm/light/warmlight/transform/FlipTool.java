/*
 * Mirrors the picture as one layer of the effect chain. createFilter builds a pass-through filter
 * whose texture rotation does the mirroring, and transformPoint maps points across the same axis.
 * attach and detach show and hide a FilterActionPanel. The mode is fixed at construction, so there
 * is no state to save.
 */
package editor.photo.warm.light.warmlight.transform;

import android.content.Context;
import android.graphics.PointF;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.FilterActionPanel;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

import org.json.JSONObject;

/**
 * Mirrors the picture: mode 1 left to right (MIRROR), mode 2 top to bottom (FLIP).
 */
public class FlipTool extends Effect {
    private int mode;
    private FilterActionPanel panel;

    public FlipTool(int effectId, String title, String iconPath, String activeIconPath, int mode) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.activeIconPath = activeIconPath;
        this.mode = mode;
    }

    @Override
    public Effect copy() {
        // The copy keeps the mode and shares view and host; the panel is not copied, so the copy
        // starts detached.
        FlipTool copy = new FlipTool(effectId, title, iconPath, activeIconPath, mode);
        copy.view = view;
        copy.host = host;
        return copy;
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        GPUImageFilter flip = new GPUImageFilter();
        // Any mode other than 1, not only 2, falls through to the vertical flip.
        flip.setRotation(mode == 1 ? GPUImageRotation.GPUImageFlipHorizonal : GPUImageRotation.GPUImageFlipVertical, 0);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(flip);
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

    /**
     * A mirror is its own inverse, so both directions are the same.
     */
    @Override
    public PointF transformPoint(PointF point) {
        // Example: mode 1 sends (0.2, 0.7) to (0.8, 0.7), and applying it again returns (0.2,
        // 0.7).
        return mode == 1 ? new PointF(1f - point.x, point.y) : new PointF(point.x, 1f - point.y);
    }

    @Override
    public PointF transformPointInverse(PointF point) {
        return transformPoint(point);
    }

    @Override
    public JSONObject saveState() {
        // Returns null because the layer holds nothing beyond the mode, which the constructor
        // sets.
        return null;
    }

    @Override
    public void restoreState(JSONObject state) {
    }
}
