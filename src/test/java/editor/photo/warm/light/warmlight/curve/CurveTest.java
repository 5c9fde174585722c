package editor.photo.warm.light.warmlight.curve;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveTest {

    @Test
    public void jsonRoundTripKeepsColorAndPointsInOrder() throws Exception {
        Curve curve = new Curve(Curve.CurveColor.GREEN);
        curve.addPoint(0f, 0f);
        curve.addPoint(0.7f, 0.2f);
        curve.addPoint(0.4f, 0.6f);

        Curve copy = Curve.fromJson(new JSONObject(curve.toJson().toString()));

        assertEquals(Curve.CurveColor.GREEN, copy.getColorSet());
        assertEquals(3, copy.getPoints().size());
        assertEquals(0.7f, copy.getPoint(1).x, 1e-6);
        assertEquals(0.6f, copy.getPoint(2).y, 1e-6);
    }

    @Test(expected = IllegalStateException.class)
    public void malformedJsonIsRefused() throws Exception {
        Curve.fromJson(new JSONObject("{\"colorSet\": 0}"));
    }
}
