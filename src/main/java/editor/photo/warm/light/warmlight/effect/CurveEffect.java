/*
 * Applies tone curves through one tone-curve filter. Each stored Curve is routed, by its color
 * set, to the composite, red, green or blue control points. createFilter makes a fresh filter on
 * each call and fills it from the current list, and setCurves replaces the list and pushes it into
 * the filter made last. State is saved as a JSON array of per-curve objects under one key and
 * restored by refilling the list in place. attach and detach show and hide a CurvesPresenter.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.curve.Curve;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.CurvesPresenter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An effect for controlling color lookup using curves
 */
public class CurveEffect extends Effect {
    private List<Curve> curves;
    private GPUImageToneCurveFilter curveFilter;
    protected CurvesPresenter renderer;

    public CurveEffect(int effectId, String title, String iconPath, String activeIconPath) {
        this(effectId, title, iconPath);
        this.activeIconPath = activeIconPath;
    }

    public CurveEffect(int effectId, String title, String iconPath) {
        super();
        this.effectId = effectId;
        this.iconPath = iconPath;
        this.title = title;
        curves = new ArrayList<>();
        this.layoutId = R.layout.view_transformation_item;
    }

    /**
     * The copy gets its own curves list, so a restore or a new list in either effect leaves the
     * other's curves as they are.
     */
    public CurveEffect(CurveEffect other) {
        this(other.effectId, other.title, other.iconPath);
        this.view = other.view;
        this.host = other.host;
        this.curves = new ArrayList<>(other.curves);
    }

    /**
     * Writes into the filter made by the latest createFilter. Each call replaces that channel's
     * points, so a later curve with the same color set overrides an earlier one. Channels with no
     * curve keep whatever the filter already held.
     */
    private void applyCurves() {
        for (Curve curve : curves) {
            switch (curve.getColorSet()) {
                case ALL:
                    curveFilter.setRgbCompositeControlPoints(curve.getPointsArray());
                    break;
                case RED:
                    curveFilter.setRedControlPoints(curve.getPointsArray());
                    break;
                case GREEN:
                    curveFilter.setGreenControlPoints(curve.getPointsArray());
                    break;
                case BLUE:
                    curveFilter.setBlueControlPoints(curve.getPointsArray());
                    break;
            }
        }
    }

    @Override
    public Effect copy() {
        return new CurveEffect(this);
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // When curves is null the group is returned with no filter in it.
        if (curves != null) {
            curveFilter = new GPUImageToneCurveFilter();
            applyCurves();
            group.addFilter(curveFilter);
        }

        return group;
    }

    @Override
    public void attach(BaseActivity context, EditState editState) {
        renderer = new CurvesPresenter(context, context, this);
        renderer.show(editState);
    }

    public void setCurves(List<Curve> curves) {
        // Keeps the caller's list itself, not a copy, and then pushes its points into the current
        // filter.
        this.curves = curves;
        applyCurves();
    }

    @Override
    public void restoreState(JSONObject state) throws JSONException {
        // Refills the effect's own list in place. The key matches saveState.
        curves.clear();
        JSONArray curveStates = state.getJSONArray("allCurves");
        for (int c = 0; c < curveStates.length(); c++) {
            JSONObject curveState = curveStates.getJSONObject(c);
            curves.add(Curve.fromJson(curveState));
        }
    }

    @Override
    public JSONObject saveState() throws JSONException {
        JSONArray curveStates = new JSONArray();
        for (Curve curve : curves) {
            curveStates.put(curve.toJson());
        }

        JSONObject privateState = new JSONObject();
        privateState.put("allCurves", curveStates);
        return privateState;
    }

    @Override
    public void detach() {
        renderer.hide();
        renderer = null;
    }


    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Returns an empty label in place of the base class's percentage text.
     */
    public String getProgressText() {
        return "";
    }

    public boolean hasOwnRenderer() {
        return true;
    }
}
