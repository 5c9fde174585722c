/*
 * Blurs in a single fragment pass: each output pixel is a weighted sum of 25 input samples on a
 * 5x5 grid, whose spacing is recomputed on every draw from the input size and the blur size. The
 * blur size is kept in a field so it can be uploaded once the program exists, and again whenever
 * setBlurSize is called.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Point;
import android.opengl.GLES20;

/**
 * 模糊滤镜
 *
 * A 5x5 Gaussian (weights 1 4 6 4 1 on each axis) in one pass, its taps spaced by the blur size
 * times 3 pixels: 0 leaves the picture unchanged, 1 spreads each pixel over about 13 pixels.
 */
public class GPUImageBlurFilter extends GPUImageFilter {

    /**
     * Each tap's weight is weightX*weightY/256, and each axis sums to 16, so all 25 weights sum to
     * 1 and flat areas keep their colour; for example, the centre weight is 36/256 and a corner
     * weight 1/256. Alpha is blurred too.
     */
    public static final String BLUR_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float texelWidthOffset;\n"
            + "uniform highp float texelHeightOffset;\n"
            + "uniform highp float blurSize;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset) * blurSize * 3.0;\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        float weightX = x == 0 ? 6.0 : (x == 1 || x == -1 ? 4.0 : 1.0);\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            float weightY = y == 0 ? 6.0 : (y == 1 || y == -1 ? 4.0 : 1.0);\n"
            + "            highp vec2 offset = vec2(float(x), float(y)) * singleStepOffset;\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + offset) * (weightX * weightY / 256.0);\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum;\n"
            + "}";

    private float blurSize;
    /**
     * Uniform locations, looked up in onInit after the program is built.
     */
    private int blurSizeLocation;
    private int texelWidthLocation;
    private int texelHeightLocation;

    public GPUImageBlurFilter(float blurSize) {
        super(GPUImageFilterBase.VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uploads the value given to the constructor now that the program exists.
        setBlurSize(blurSize);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        setFloat(blurSizeLocation, this.blurSize);
    }

    @Override
    protected void onDrawArraysPre() {
        // One pixel of the input, in texture coordinates; the program is in use here.
        Point size = getInputSize();
        // For example, a 1000x500 input gives 0.001 by 0.002; with blur size 1 the horizontal taps
        // are then 0.003 apart.
        GLES20.glUniform1f(texelWidthLocation, 1.0f / size.x);
        GLES20.glUniform1f(texelHeightLocation, 1.0f / size.y);
    }
}
