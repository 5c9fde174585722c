/*
 * Sharpens with a cross of five samples in two stages. The vertex shader works out the four
 * neighbour coordinates and both weights once per vertex, and the fragment shader combines five
 * texture reads. The one-pixel step comes from the input size, which onDrawArraysPre sends on
 * every draw, so it follows size changes. The sharpness uniform is sent by setSharpness and again
 * in onInitialized.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Point;
import android.opengl.GLES20;

/**
 * 锐化滤镜
 *
 * Subtracts the four neighbours, weighted by the sharpness, from the pixel: 0 leaves the picture
 * unchanged, positive values sharpen and negative values soften it.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    /**
     * centerMultiplier is 1 + 4 * sharpness and each neighbour has weight sharpness, so the
     * weights sum to 1 and flat areas keep their colour. Example: sharpness 0.5 gives 3 * centre -
     * 0.5 * each neighbour; with all five at 0.4, 1.2 - 0.8 = 0.4.
     */
    public static final String SHARPEN_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "\n"
            + "uniform float imageWidthFactor; \n"
            + "uniform float imageHeightFactor; \n"
            + "uniform float sharpness;\n"
            + "\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 leftTextureCoordinate;\n"
            + "varying vec2 rightTextureCoordinate; \n"
            + "varying vec2 topTextureCoordinate;\n"
            + "varying vec2 bottomTextureCoordinate;\n"
            + "\n"
            + "varying float centerMultiplier;\n"
            + "varying float edgeMultiplier;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    \n"
            + "    mediump vec2 widthStep = vec2(imageWidthFactor, 0.0);\n"
            + "    mediump vec2 heightStep = vec2(0.0, imageHeightFactor);\n"
            + "    \n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n"
            + "    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n"
            + "    topTextureCoordinate = inputTextureCoordinate.xy + heightStep;     \n"
            + "    bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n"
            + "    \n"
            + "    centerMultiplier = 1.0 + 4.0 * sharpness;\n"
            + "    edgeMultiplier = sharpness;\n"
            + "}";

    /**
     * Five texture reads per pixel. At the border a neighbour coordinate falls outside 0..1, and
     * the texture's wrap mode decides the colour it reads.
     */
    public static final String SHARPEN_FRAGMENT_SHADER = "precision highp float;\n"
            + "\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 leftTextureCoordinate;\n"
            + "varying highp vec2 rightTextureCoordinate; \n"
            + "varying highp vec2 topTextureCoordinate;\n"
            + "varying highp vec2 bottomTextureCoordinate;\n"
            + "\n"
            + "varying highp float centerMultiplier;\n"
            + "varying highp float edgeMultiplier;\n"
            + "\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec3 textureColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    mediump vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n"
            + "    mediump vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n"
            + "    mediump vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n"
            + "    mediump vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n"
            + "\n"
            + "    gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(inputImageTexture, bottomTextureCoordinate).w);\n"
            + "}";

    /**
     * The last value set, kept so onInitialized can send it once the location is known.
     */
    private float sharpness;
    private int sharpnessLocation;
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;

    /**
     * There is no no-argument constructor, so the strength must always be given.
     */
    public GPUImageSharpenFilter(float sharpness) {
        super(SHARPEN_VERTEX_SHADER, SHARPEN_FRAGMENT_SHADER);
        this.sharpness = sharpness;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are looked up only after super.onInit() has built the program; setSharpness
        // and onDrawArraysPre use them.
        sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the value stored by the constructor or by an earlier setSharpness, now that its
        // location is known.
        setSharpness(sharpness);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        setFloat(sharpnessLocation, this.sharpness);
    }

    @Override
    protected void onDrawArraysPre() {
        // One pixel of the input, in texture coordinates; the program is in use here.
        Point size = getInputSize();
        // Example: a 1000x500 input gives steps of 0.001 across and 0.002 down.
        GLES20.glUniform1f(imageWidthFactorLocation, 1.0f / size.x);
        GLES20.glUniform1f(imageHeightFactorLocation, 1.0f / size.y);
    }
}
