/*
 * Checks Curve's JSON round trip, that fromJson refuses an object lacking points, and that
 * CurvesView keeps each curve between three and five points.
 */
package editor.photo.warm.light.warmlight.curve;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurveTest {

    @Test
    public void jsonRoundTripKeepsColorAndPointsInOrder() throws Exception {
        Curve curve = new Curve(Curve.CurveColor.GREEN);
        curve.addPoint(0f, 0f);
        curve.addPoint(0.7f, 0.2f);
        // Points are added out of x order; the copy must keep them as added, so index 1 is still
        // (0.7, 0.2).
        curve.addPoint(0.4f, 0.6f);

        Curve copy = Curve.fromJson(new JSONObject(curve.toJson().toString()));

        assertEquals(Curve.CurveColor.GREEN, copy.getColorSet());
        assertEquals(3, copy.getPoints().size());
        assertEquals(0.7f, copy.getPoint(1).x, 1e-6);
        assertEquals(0.6f, copy.getPoint(2).y, 1e-6);
    }

    @Test(expected = IllegalStateException.class)
    public void malformedJsonIsRefused() throws Exception {
        // Only a colorSet, no points, so fromJson must throw IllegalStateException.
        Curve.fromJson(new JSONObject("{\"colorSet\": 0}"));
    }

    @Test
    public void aCurveKeepsBetweenThreeAndFivePoints() {
        CurvesView view = new CurvesView(RuntimeEnvironment.getApplication());
        // The live list, so later adds and removes show in it.
        List<PointF> points = view.getCurrentCurve().getPoints();
        view.addPoint(new PointF(0.2f, 0.4f));
        view.addPoint(new PointF(0.7f, 0.6f));
        view.addPoint(new PointF(0.9f, 0.1f));
        // Three adds leave five points, the most the view holds.
        assertEquals(5, points.size());

        view.removePoint(new PointF(0.2f, 0.4f));
        view.removePoint(new PointF(0.7f, 0.6f));
        // With three points left, removing (0.5, 0.5) is refused, so it stays the middle point.
        view.removePoint(new PointF(0.5f, 0.5f));
        assertEquals(3, points.size());
        assertEquals(0.5f, points.get(1).x, 1e-6);
    }
}
