/*
 * Checks the lookup table GPUImageToneCurveFilter builds from control points. The table is read
 * from toneCurveBytes as four bytes per input level, one byte per channel. The tests show that
 * points need not be sorted and that the composite curve is a spline. They also show that a
 * channel's own curve comes first and its result then goes through the RGB curve.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToneCurveFilterTest {

    private static int texel(byte[] bytes, int x, int channel) {
        // Masking with 0xff turns Java's signed byte into 0 to 255.
        return bytes[x * 4 + channel] & 0xff;
    }

    @Test
    public void curvePointsGiveASplineTable() {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // unsorted on purpose
        filter.setRgbCompositeControlPoints(new PointF[]{new PointF(1f, 1f), new PointF(0f, 0f), new PointF(0.5f, 0.75f)});

        byte[] bytes = filter.toneCurveBytes();
        // The curve starts at 0 for level 0 on red and ends at 255 for level 255 on green.
        assertEquals(0, texel(bytes, 0, 0));
        assertEquals(255, texel(bytes, 255, 1));
        // a straight line between the points would give 96; the spline bows above it
        assertEquals(108, texel(bytes, 64, 2));
    }

    @Test
    public void channelCurveIsHeldFlatAndFollowedByTheRgbCurve() {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // 0.2 × 255 = 51 and 0.8 × 255 = 204.
        filter.setRedControlPoints(new PointF[]{new PointF(0.25f, 0.2f), new PointF(0.75f, 0.8f)});
        filter.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 1f), new PointF(1f, 0f)});

        byte[] bytes = filter.toneCurveBytes();
        // red: 51 left of the first point, 204 right of the last, then inverted by the RGB curve
        assertEquals(204, texel(bytes, 0, 0));
        assertEquals(51, texel(bytes, 255, 0));
        // Green has no curve of its own, so only the RGB curve applies, which sends level 0 to
        // 255.
        assertEquals(255, texel(bytes, 0, 1));
    }
}
