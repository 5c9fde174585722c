/*
 * Changes contrast on the GPU. The fragment shader scales each channel's distance from 0.5 by the
 * contrast uniform and keeps alpha. The constructor only stores the value. onInit looks up the
 * uniform location, onInitialized then sends the stored value, and after that setContrast updates
 * the field and the uniform together.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * 对比度滤镜
 *
 * Moves each channel away from (contrast above 1) or towards (below 1) mid-grey; 1 leaves the
 * picture unchanged, 0 gives flat grey.
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    /**
     * Example: a channel of 0.8 with contrast 2 gives (0.8 - 0.5) * 2 + 0.5 = 1.1, so results can
     * leave the 0..1 range.
     */
    public static final String CONTRAST_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform lowp float contrast;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     \n"
            + "     gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n"
            + " }";

    private float contrast;
    private int contrastLocation;

    public GPUImageContrastFilter(float contrast) {
        super(GPUImageFilterBase.VERTEX_SHADER, CONTRAST_FRAGMENT_SHADER);
        this.contrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setContrast(contrast);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, this.contrast);
    }
}
