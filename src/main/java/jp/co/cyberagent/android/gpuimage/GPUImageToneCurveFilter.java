/*
 * Keeps four 256-entry tables on the CPU and one 256x1 texture on the GPU. The setters replace a
 * table and raise curvesChanged. The next onDrawArraysPre creates the texture if there is none and
 * re-uploads the combined bytes only when that flag is set. onDestroy deletes the texture, so a
 * later draw would create and fill a new one.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 色调曲线滤镜
 *
 * Four curves (RGB, red, green, blue), each given by points in 0..1, are turned on the CPU into
 * tables of 256 values by a natural cubic spline through the points, held flat left of the first
 * and right of the last point. Each channel goes through its own curve and then through the RGB
 * curve. The three tables are uploaded as a 256x1 texture that the shader looks up.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    public static final String TONE_CURVE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D toneCurveTexture;\n"
            + "\n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n"
            + "     lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n"
            + "     lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n"
            + "\n"
            + "     gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n"
            + " }";

    private static final int NO_TEXTURE = -1;

    /**
     * Three points on the diagonal give curve[x] = x: rhs[1] = (255 - 127.5) / 127.5 - 127.5 /
     * 127.5 = 0, so the spline bends nowhere and every entry is linear.
     */
    private static final PointF[] IDENTITY = new PointF[]{
            new PointF(0.0f, 0.0f), new PointF(0.5f, 0.5f), new PointF(1.0f, 1.0f)};

    private int[] rgbCurve = createCurve(IDENTITY);
    private int[] redCurve = createCurve(IDENTITY);
    private int[] greenCurve = createCurve(IDENTITY);
    private int[] blueCurve = createCurve(IDENTITY);

    private int toneCurveTextureLocation;
    private int toneCurveTexture = NO_TEXTURE;
    private boolean curvesChanged = true;

    public GPUImageToneCurveFilter() {
        super(GPUImageFilterBase.VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        toneCurveTextureLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
    }

    /**
     * 设置 RGB 曲线
     */
    public void setRgbCompositeControlPoints(PointF[] points) {
        // Only Java fields change here, so this works before the filter has a GL program; the
        // upload waits for the next draw.
        rgbCurve = createCurve(points);
        curvesChanged = true;
    }

    /**
     * 设置红色曲线
     */
    public void setRedControlPoints(PointF[] points) {
        redCurve = createCurve(points);
        curvesChanged = true;
    }

    /**
     * 设置绿色曲线
     */
    public void setGreenControlPoints(PointF[] points) {
        greenCurve = createCurve(points);
        curvesChanged = true;
    }

    /**
     * 设置蓝色曲线
     */
    public void setBlueControlPoints(PointF[] points) {
        blueCurve = createCurve(points);
        curvesChanged = true;
    }

    /**
     * The texture data: 256 RGBA texels, each channel's own curve followed by the RGB curve.
     */
    byte[] toneCurveBytes() {
        byte[] bytes = new byte[256 * 4];
        for (int x = 0; x < 256; x++) {
            // A red input level x goes through redCurve and then rgbCurve. The inner value is
            // always a valid index because createCurve clamps to 0..255. The cast keeps the low 8
            // bits, so 255 becomes the byte that GL_UNSIGNED_BYTE reads as 255.
            bytes[x * 4] = (byte) rgbCurve[redCurve[x]];
            bytes[x * 4 + 1] = (byte) rgbCurve[greenCurve[x]];
            bytes[x * 4 + 2] = (byte) rgbCurve[blueCurve[x]];
            bytes[x * 4 + 3] = (byte) 255;
        }
        return bytes;
    }

    @Override
    protected void onDrawArraysPre() {
        // The curve texture lives on unit 3, and unit 0 is made active again at the end so later
        // binds land there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        if (toneCurveTexture == NO_TEXTURE) {
            // The upload below targets the bound texture, so this branch relies on createTexture
            // leaving its texture bound. A new texture is empty, hence the forced upload.
            toneCurveTexture = OpenGlShaderUtils.createTexture();
            curvesChanged = true;
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture);
        }
        if (curvesChanged) {
            curvesChanged = false;
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(toneCurveBytes()));
        }
        GLES20.glUniform1i(toneCurveTextureLocation, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onDestroy() {
        if (toneCurveTexture != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{toneCurveTexture}, 0);
            toneCurveTexture = NO_TEXTURE;
        }
        super.onDestroy();
    }

    /**
     * Turns curve points in 0..1 into 256 output values in 0..255. The points are sorted by x; a
     * point whose x equals the one before it is left out.
     */
    static int[] createCurve(PointF[] points) {
        // Cloned so the caller's array keeps its order; the PointF objects are shared but only
        // read.
        PointF[] sorted = points.clone();
        Arrays.sort(sorted, new Comparator<PointF>() {
            @Override
            public int compare(PointF p1, PointF p2) {
                return Float.compare(p1.x, p2.x);
            }
        });

        int n = 0;
        double[] xs = new double[sorted.length];
        double[] ys = new double[sorted.length];
        for (PointF point : sorted) {
            double x = point.x * 255.0;
            // Arrays.sort is stable for objects, so of points with equal x, the one earliest in
            // the caller's array is kept.
            if (n > 0 && x <= xs[n - 1]) {
                continue;
            }
            xs[n] = x;
            ys[n] = point.y * 255.0;
            n++;
        }

        double[] sd = secondDerivatives(xs, ys, n);
        int[] curve = new int[256];
        int segment = 0;
        for (int x = 0; x < 256; x++) {
            double y;
            // Example: points from 0.2 to 0.8 give xs[0] = 51, so entries 0..51 all take the first
            // point's y.
            if (x <= xs[0]) {
                y = ys[0];
            } else if (x >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (x > xs[segment + 1]) {
                    segment++;
                }
                double h = xs[segment + 1] - xs[segment];
                double a = (xs[segment + 1] - x) / h;
                double b = (x - xs[segment]) / h;
                // a and b weight the two end points linearly and sum to 1. The sd terms add the
                // bend and vanish at both ends of the segment, where a or b is 0.
                y = a * ys[segment] + b * ys[segment + 1]
                        + ((a * a * a - a) * sd[segment] + (b * b * b - b) * sd[segment + 1]) * h * h / 6.0;
            }
            // Clamped before rounding, since the spline can overshoot 0..255 between points.
            curve[x] = (int) Math.round(Math.min(Math.max(y, 0.0), 255.0));
        }
        return curve;
    }

    /**
     * Second derivatives of the natural cubic spline through the first n points (zero at both
     * ends), from the tridiagonal system solved by forward elimination and back substitution.
     */
    private static double[] secondDerivatives(double[] xs, double[] ys, int n) {
        double[] sd = new double[n];
        // Two points give a straight line; with one point, createCurve only uses its flat
        // branches.
        if (n < 3) {
            return sd;
        }
        double[] diag = new double[n];
        double[] rhs = new double[n];
        // Row i is h0/6 * sd[i-1] + (h0 + h1)/3 * sd[i] + h1/6 * sd[i+1] = rhs[i]. Because sd[0]
        // and sd[n-1] stay zero, only rows 1..n-2 are solved.
        for (int i = 1; i < n - 1; i++) {
            double h0 = xs[i] - xs[i - 1];
            double h1 = xs[i + 1] - xs[i];
            diag[i] = (h0 + h1) / 3.0;
            rhs[i] = (ys[i + 1] - ys[i]) / h1 - (ys[i] - ys[i - 1]) / h0;
            if (i > 1) {
                // eliminate the sub-diagonal h0 / 6 against the row above
                double factor = (h0 / 6.0) / diag[i - 1];
                diag[i] -= factor * (h0 / 6.0);
                rhs[i] -= factor * rhs[i - 1];
            }
        }
        for (int i = n - 2; i >= 1; i--) {
            // The last interior row has no upper term, since sd[n-1] is zero.
            double upper = i < n - 2 ? (xs[i + 1] - xs[i]) / 6.0 * sd[i + 1] : 0.0;
            sd[i] = (rhs[i] - upper) / diag[i];
        }
        return sd;
    }
}
