/*
 * Rotates the picture a quarter turn as one effect layer. createFilter sets a clockwise rotation
 * on a pass-through GPU filter. The transformPoint pair maps normalised points between the rotated
 * and unrotated picture. attach and detach show and hide a FilterActionPanel, and there is no
 * state to save.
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
 * Turns the picture a quarter turn clockwise; each applied copy turns it once more. Width and
 * height swap.
 */
public class RotateTool extends Effect {
    private FilterActionPanel panel;

    public RotateTool(int effectId, String title, String iconPath, String activeIconPath) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.activeIconPath = activeIconPath;
    }

    @Override
    public Effect copy() {
        RotateTool copy = new RotateTool(effectId, title, iconPath, activeIconPath);
        copy.view = view;
        copy.host = host;
        return copy;
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        GPUImageFilter rotate = new GPUImageFilter();
        // The turn is fixed, so a larger turn comes only from stacking further layers.
        rotate.setRotation(GPUImageRotation.GPUImageRotateRight, 0);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(rotate);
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
     * From the turned picture back to the unturned one, in 0..1 units: (x, y) comes from (y, 1 - x).
     */
    @Override
    public PointF transformPoint(PointF point) {
        // Example: (0.25, 0.1) on the turned picture comes from (0.1, 0.75) on the unturned one.
        return new PointF(point.y, 1f - point.x);
    }

    @Override
    public PointF transformPointInverse(PointF point) {
        // Undoes transformPoint: (0.1, 0.75) goes back to (1 - 0.75, 0.1) = (0.25, 0.1).
        return new PointF(1f - point.y, point.x);
    }

    @Override
    public JSONObject saveState() {
        // Null, since every copy turns by the same amount.
        return null;
    }

    @Override
    public void restoreState(JSONObject state) {
    }
}
