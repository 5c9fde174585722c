/*
 * Holds one tone curve for a single color channel as a list of normalized points, and converts it
 * to and from JSON. The JSON form stores the channel as the CurveColor ordinal plus a points array
 * of x/y objects. toJson and fromJson therefore round-trip only while the enum order stays the
 * same, and parse or write failures are logged and rethrown unchecked.
 */
package editor.photo.warm.light.warmlight.curve;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Curve {

    private static final String TAG = Curve.class.getSimpleName();

    public enum CurveColor {ALL, RED, GREEN, BLUE}

    private CurveColor colorSet;
    private List<PointF> points;

    public Curve(final CurveColor colorSet) {
        this.colorSet = colorSet;
        this.points = new ArrayList<>();
    }

    /**
     * The ordinal indexes CurveColor.values(), so a value outside 0..3 throws
     * ArrayIndexOutOfBoundsException rather than being wrapped like a JSONException. Points are
     * added in the order stored.
     */
    public static Curve fromJson(final JSONObject json) {
        try {
            Curve curve = new Curve(CurveColor.values()[json.getInt("colorSet")]);
            List<PointF> pointFs = new ArrayList<>();
            JSONArray jsonPoints = json.getJSONArray("points");

            for (int i = 0; i < jsonPoints.length(); i++) {
                JSONObject jsonPoint = jsonPoints.getJSONObject(i);
                curve.addPoint((float) jsonPoint.getDouble("x"), (float) jsonPoint.getDouble("y"));
            }
            return curve;
        } catch (JSONException e) {
            Log.e(TAG, "Can't parse curve from json", e);
            throw new IllegalStateException(e);
        }
    }

    public PointF getPoint(final int index) {
        return points.get(index);
    }

    public CurveColor getColorSet() {
        return colorSet;
    }

    public void addPoint(final float x, final float y) {
        points.add(new PointF(x, y));
    }

    /**
     * Returns the backing list itself, so callers such as CurvesView move or remove points in
     * place.
     */
    public List<PointF> getPoints() {
        return points;
    }

    public PointF[] getPointsArray() {
        return points.toArray(new PointF[points.size()]);
    }

    public JSONObject toJson() {
        try {
            // PointFs
            JSONArray jsonPoints = new JSONArray();
            for (PointF p : points) {
                JSONObject point = new JSONObject();
                point.put("x", p.x);
                point.put("y", p.y);
                jsonPoints.put(point);
            }

            // Curve
            JSONObject curve = new JSONObject();
            curve.put("colorSet", colorSet.ordinal());
            curve.put("points", jsonPoints);

            return curve;
        } catch (JSONException e) {
            Log.e(TAG, "Can't save curve to json", e);
            throw new IllegalStateException(e);
        }
    }
}
