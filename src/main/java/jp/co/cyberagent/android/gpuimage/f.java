package jp.co.cyberagent.android.gpuimage;

/**
 * 变亮 (lighten)混合，图层混合类型 5
 *
 * Lighten: keeps the lighter of picture and layer in each channel. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class f extends GPUImageFilterBase {

    public static final String LIGHTEN_BLEND_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "     // the layer's colour is stored premultiplied by its alpha\n"
            + "     lowp vec3 overlayColor = overlay.a > 0.0 ? overlay.rgb / overlay.a : vec3(0.0);\n"
            + "     lowp vec3 blended = max(base.rgb, overlayColor);\n"
            + "     \n"
            + "     gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n"
            + " }";

    public f() {
        super(LIGHTEN_BLEND_FRAGMENT_SHADER);
    }
}
