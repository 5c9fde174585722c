/*
 * Brightens or darkens on the GPU by multiplying rgb by pow(2, exposure) in the fragment shader,
 * leaving alpha untouched. The constructor only stores the value. onInit finds the uniform
 * location and onInitialized sends the stored value. After that, setExposure updates the field and
 * the uniform together.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * 曝光滤镜
 *
 * Scales the colour by 2 to the power of the exposure, in stops: 0 leaves the picture unchanged,
 * 1 doubles and -1 halves it.
 */
public class GPUImageExposureFilter extends GPUImageFilter {

    /**
     * Example: exposure 0.5 scales by about 1.414, so a channel of 0.5 becomes about 0.707.
     */
    public static final String EXPOSURE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform highp float exposure;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     \n"
            + "     gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n"
            + " }";

    private float exposure;
    private int exposureLocation;

    public GPUImageExposureFilter(float exposure) {
        super(GPUImageFilterBase.VERTEX_SHADER, EXPOSURE_FRAGMENT_SHADER);
        this.exposure = exposure;
    }

    @Override
    public void onInit() {
        super.onInit();
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setExposure(exposure);
    }

    /**
     * The field is kept so that onInitialized can send it again once the uniform location is
     * known.
     */
    public void setExposure(float exposure) {
        this.exposure = exposure;
        setFloat(exposureLocation, this.exposure);
    }
}
