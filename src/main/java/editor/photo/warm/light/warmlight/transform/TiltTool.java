/*
 * Straightens the picture as a slider-driven layer whose only state is progress. getAngle turns
 * progress into degrees. createFilter builds or reuses one tilt group, and setIntensity turns that
 * group in place. The transformPoint pair rotates about the centre and undoes or redoes the
 * enlargement that getScale derives from the angle and the filter's output size.
 */
package editor.photo.warm.light.warmlight.transform;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.SliderTool;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.SeekPresenter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTiltFilter;

import org.json.JSONObject;

/**
 * Straightens the picture: the slider turns it up to 45 degrees either way, 50 being level, and
 * the turned picture is enlarged so that it still fills the frame.
 */
public class TiltTool extends SliderTool {
    /**
     * Kept between calls so that setIntensity and getScale can reach the live filter; null until
     * the first createFilter.
     */
    private GPUImageFilterGroup filterGroup;
    private SeekPresenter controlPanel;

    public TiltTool(int effectId, String title, String iconPath, String activeIconPath) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.activeIconPath = activeIconPath;
        this.progress = 50;
    }

    @Override
    public Effect copy() {
        TiltTool copy = new TiltTool(effectId, title, iconPath, activeIconPath);
        copy.view = view;
        copy.host = host;
        // The copy keeps progress but not filterGroup, so it builds its own filter on first use
        // and never destroys this one's.
        copy.progress = progress;
        return copy;
    }

    /**
     * 0 gives -45 degrees, 50 none and 100 gives 45.
     */
    private float getAngle() {
        // Example: progress 80 gives (80 - 50) * 0.9 = 27 degrees.
        return (progress - 50) * 0.9f;
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // Unlocked: rebuilt from progress. Locked (while the slider is shown): the same group, which
        // setIntensity turns in place.
        if (!isLocked() && filterGroup != null) {
            // The old group is destroyed before it is dropped, so only one group is held at a
            // time.
            filterGroup.destroy();
            filterGroup = null;
        }

        if (filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();
            filterGroup.addFilter(new GPUImageTiltFilter(getAngle()));
        }

        return filterGroup;
    }

    @Override
    public void setIntensity(int progress) {
        this.progress = progress;
        if (filterGroup != null) {
            ((GPUImageTiltFilter) filterGroup.getFilter(0)).setAngle(getAngle());
        }
    }

    @Override
    public int getIntensity() {
        return progress;
    }

    @Override
    public boolean hasOwnRenderer() {
        return true;
    }

    @Override
    public void attach(BaseActivity activity, EditState editState) {
        controlPanel = new SeekPresenter(activity, activity, this);
        controlPanel.show(editState);
    }

    @Override
    public void detach() {
        // Must follow attach, because controlPanel is null before it.
        controlPanel.hide();
        controlPanel = null;
    }

    /**
     * From the straightened picture back to the unturned one, in 0..1 units about the centre: the
     * enlargement is undone, then the turn. The enlargement depends on the frame's sides, known
     * once the filter has been drawn; before that the frame counts as square.
     */
    @Override
    public PointF transformPoint(PointF point) {
        return turn(point, getAngle(), 1f / getScale());
    }

    @Override
    public PointF transformPointInverse(PointF point) {
        return turn(point, -getAngle(), getScale());
    }

    private PointF turn(PointF point, float degrees, float scale) {
        double radians = Math.toRadians(degrees);
        float x = (point.x - 0.5f) * scale;
        float y = (point.y - 0.5f) * scale;
        return new PointF(0.5f + (float) (x * Math.cos(radians) - y * Math.sin(radians)),
                0.5f + (float) (x * Math.sin(radians) + y * Math.cos(radians)));
    }

    /**
     * The factor GPUImageTiltFilter enlarges by, for the same angle and frame.
     */
    private float getScale() {
        float width = 1f;
        float height = 1f;
        if (filterGroup != null) {
            Point size = filterGroup.getFilter(0).getOutputSize();
            // An output size of zero on either side, as before the first draw, keeps the square
            // default.
            if (size.x > 0 && size.y > 0) {
                width = size.x;
                height = size.y;
            }
        }
        // The sign of the angle is dropped, so -27 and 27 degrees enlarge by the same factor.
        double a = Math.toRadians(Math.abs(getAngle()));
        double scaleHeight = (height * Math.cos(a) + width * Math.sin(a)) / height;
        double scaleWidth = (height * Math.sin(a) + width * Math.cos(a)) / width;
        // The larger factor is taken so that both sides stay covered. Example: a 2 by 1 frame at
        // 30 degrees gives (0.866 + 2 * 0.5) / 1 = 1.866 and (0.5 + 2 * 0.866) / 2 = 1.116, so the
        // result is 1.866.
        return (float) Math.max(scaleHeight, scaleWidth);
    }

    @Override
    public JSONObject saveState() {
        return null;
    }

    @Override
    public void restoreState(JSONObject state) {
    }
}
