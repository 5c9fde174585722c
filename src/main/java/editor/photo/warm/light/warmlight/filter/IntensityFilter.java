/*
 * A two-input shader that mixes an un-premultiplied layer colour into the base picture, weighted
 * by the layer's alpha times a fixed intensity, and keeps the base alpha. The intensity uniform's
 * location is looked up in onInit, after the program is built, and the value is uploaded in
 * onInitialized. There is no setter, so the constructor's value is the only one ever used.
 */
package editor.photo.warm.light.warmlight.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterBase;

/**
 * Normal blend of an effect layer (blend type 0): the layer, the second input, is laid over the
 * picture, the first input, by its own alpha times the intensity.
 */
public class IntensityFilter extends GPUImageFilterBase {

    /**
     * Example: layer alpha 0.5 and intensity 0.6 give weight 0.3, so the result is 70% base and
     * 30% layer colour. Where the layer alpha is 0, the weight is 0 and the base shows unchanged.
     */
    public static final String INTENSITY_BLEND_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform lowp float intensity;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "     // the layer's colour is stored premultiplied by its alpha\n"
            + "     lowp vec3 overlayColor = overlay.a > 0.0 ? overlay.rgb / overlay.a : vec3(0.0);\n"
            + "     \n"
            + "     gl_FragColor = vec4(mix(base.rgb, overlayColor, overlay.a * intensity), base.a);\n"
            + " }";

    private float intensity;
    private int intensityLocation;

    public IntensityFilter(float intensity) {
        super(INTENSITY_BLEND_FRAGMENT_SHADER);
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Needs the linked program, so it must come after super.onInit.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(intensityLocation, intensity);
    }
}
