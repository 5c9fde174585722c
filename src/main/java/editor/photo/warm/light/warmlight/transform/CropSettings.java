/*
 * Crops the picture as one layer of the effect chain. While attached, CropPresenter edits the crop
 * and sets the rect. createFilter turns the current rect into a GPU crop filter. The
 * transformPoint pair maps points between the cropped and uncropped picture using the same insets.
 * saveState and restoreState carry the four insets through JSON.
 */
package editor.photo.warm.light.warmlight.transform;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.CropPresenter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageCropFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image layer: a crop of the picture, chosen in CropPresenter. The crop rect holds insets, the
 * share cut from each side (left, top, right, bottom) as CropPresenter reports them; an unset
 * crop cuts nothing. A fixed-aspect crop is square.
 */
public class CropSettings extends Effect {
    private boolean fixedAspect;
    private RectF cropRect;
    private boolean firstInStack;
    private CropPresenter presenter;

    public CropSettings(int effectId, String title, String iconPath, String activeIconPath, boolean fixedAspect) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.activeIconPath = activeIconPath;
        this.fixedAspect = fixedAspect;
        // All four insets at zero cut nothing, so a fresh layer leaves the picture whole.
        this.cropRect = new RectF(0, 0, 0, 0);
    }

    @Override
    public Effect copy() {
        // The copy gets its own rect, so editing it leaves this layer unchanged. view and host
        // stay shared references, and presenter is not copied, so the copy starts detached.
        CropSettings copy = new CropSettings(effectId, title, iconPath, activeIconPath, fixedAspect);
        copy.view = view;
        copy.host = host;
        copy.cropRect = new RectF(cropRect);
        copy.firstInStack = firstInStack;
        return copy;
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // The filter gets its own copy of the rect, so later changes to the rect reach only
        // filters built after them.
        group.addFilter(new GPUImageCropFilter(new RectF(cropRect)));
        return group;
    }

    @Override
    public void attach(BaseActivity activity, EditState editState) {
        presenter = new CropPresenter(activity, activity, this);
        presenter.show(editState);
    }

    @Override
    public void detach() {
        // Must follow attach, because presenter is null before it.
        presenter.hide();
        presenter = null;
    }

    /**
     * From the cropped picture back to the whole one, in 0..1 units.
     */
    @Override
    public PointF transformPoint(PointF point) {
        // Scales the point into the kept span and shifts it by the near inset. Example: left 0.1,
        // right 0.2 and x 0.5 give 0.1 + 0.5 * 0.7 = 0.45.
        return new PointF(cropRect.left + point.x * (1f - cropRect.left - cropRect.right),
                cropRect.top + point.y * (1f - cropRect.top - cropRect.bottom));
    }

    @Override
    public PointF transformPointInverse(PointF point) {
        // Undoes transformPoint: 0.45 with the same insets gives (0.45 - 0.1) / 0.7 = 0.5. When
        // the insets on one axis add up to 1, the divisor is zero and float division gives
        // infinity or NaN.
        return new PointF((point.x - cropRect.left) / (1f - cropRect.left - cropRect.right),
                (point.y - cropRect.top) / (1f - cropRect.top - cropRect.bottom));
    }

    public boolean isFixedAspect() {
        return fixedAspect;
    }

    public void setCropRect(RectF cropRect) {
        // Keeps the caller's rect object itself, so later changes the caller makes to it also
        // change this layer.
        this.cropRect = cropRect;
    }

    /**
     * A layer that opens a stack; the layer applied after it joins that stack instead of opening
     * its own (BaseActivity.applyFilter).
     */
    public boolean isStacked() {
        return firstInStack;
    }

    public void setFirstInStack(boolean firstInStack) {
        this.firstInStack = firstInStack;
    }

    @Override
    public JSONObject saveState() throws JSONException {
        // The float insets are stored as JSON numbers; restoreState reads them back as doubles and
        // narrows them again.
        JSONObject state = new JSONObject();
        state.put("cropRect.left", cropRect.left);
        state.put("cropRect.top", cropRect.top);
        state.put("cropRect.right", cropRect.right);
        state.put("cropRect.bottom", cropRect.bottom);
        return state;
    }

    @Override
    public void restoreState(JSONObject state) throws JSONException {
        // Keys must match saveState. A missing key throws JSONException.
        cropRect = new RectF((float) state.getDouble("cropRect.left"), (float) state.getDouble("cropRect.top"),
                (float) state.getDouble("cropRect.right"), (float) state.getDouble("cropRect.bottom"));
    }
}
