/*
 * Drives a single uniform. The constructor stores the value, onInit looks up its location once the
 * program exists, and onInitialized then sends the stored value. A value given before the filter
 * is initialised is therefore not lost.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * 饱和度滤镜
 *
 * Mixes the colour with its luminance: 1 leaves the picture unchanged, 0 gives grey, values
 * above 1 strengthen the colours.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    /**
     * The luminance weights add up to 1, so white stays white and grey stays grey at any
     * saturation; a saturation of 0.5 lands halfway between a pixel's grey and its colour.
     */
    public static final String SATURATION_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform lowp float saturation;\n"
            + " \n"
            + " // Values from \"Graphics Shaders: Theory and Practice\" by Bailey and Cunningham\n"
            + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
            + "    lowp vec3 greyScaleColor = vec3(luminance);\n"
            + "    \n"
            + "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n"
            + " }";

    private float saturation;
    private int saturationLocation;

    public GPUImageSaturationFilter() {
        // 1.0 makes the default filter draw the picture unchanged.
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        super(GPUImageFilterBase.VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
        this.saturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(saturation);
    }

    /**
     * The field is updated even before onInit, so onInitialized can send the value again later.
     */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
        setFloat(saturationLocation, this.saturation);
    }
}
