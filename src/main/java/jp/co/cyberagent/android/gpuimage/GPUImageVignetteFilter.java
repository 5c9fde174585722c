/*
 * Applies a vignette as a GPUImageFilter: the fragment shader scales each pixel's colour by a
 * factor that falls with distance from the texture centre, and the two uniforms that shape it are
 * held in Java fields. onInit reads the uniform locations from the linked program, and
 * onInitialized then writes the constructor's values into them.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * 暗角滤镜
 *
 * Darkens towards the corners by 1 - (d * offset) ^ strength, d being the distance from the
 * centre in texture coordinates (0.71 at a corner): the strength sets how steeply the darkening
 * rises, 1 / offset the distance at which it reaches black. With (3.6, 1.32) the centre keeps
 * its colour, the middle of an edge keeps about 78% and a corner about 22%.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    /**
     * Alpha passes through untouched. The clamp keeps the factor at zero wherever d exceeds 1 /
     * offset. With offset 1.32 that distance is about 0.76, which lies beyond a corner's 0.71, so
     * no pixel turns fully black.
     */
    public static final String VIGNETTE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform highp float strength;\n"
            + " uniform highp float offset;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     highp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n"
            + "     highp float vignette = clamp(1.0 - pow(d * offset, strength), 0.0, 1.0);\n"
            + "     \n"
            + "     gl_FragColor = vec4(textureColor.rgb * vignette, textureColor.w);\n"
            + " }";

    /**
     * Only the constructor sets these values, and only onInitialized sends them to the shader.
     */
    private float strength;
    private float offset;
    private int strengthLocation;
    private int offsetLocation;

    /**
     * The vertex shader is the shared base one; only the fragment stage differs from a plain
     * filter.
     */
    public GPUImageVignetteFilter(float strength, float offset) {
        super(GPUImageFilterBase.VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
        this.strength = strength;
        this.offset = offset;
    }

    @Override
    public void onInit() {
        // Runs first, so the program exists before getProgram is queried for the uniforms.
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
    }

    @Override
    public void onInitialized() {
        // Uses the locations stored by onInit; before that call both are still 0.
        super.onInitialized();
        setFloat(strengthLocation, strength);
        setFloat(offsetLocation, offset);
    }
}
