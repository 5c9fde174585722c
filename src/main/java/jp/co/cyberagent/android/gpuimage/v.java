package jp.co.cyberagent.android.gpuimage;

/**
 * 叠加 (overlay)混合，图层混合类型 2
 *
 * Overlay: multiplies the dark and screens the light parts of the picture. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class v extends GPUImageFilterBase {

    public static final String OVERLAY_BLEND_FRAGMENT_SHADER = "precision mediump float;\n"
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
            + "     lowp vec3 blended = mix(2.0 * base.rgb * overlayColor, vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - overlayColor), step(0.5, base.rgb));\n"
            + "     \n"
            + "     gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n"
            + " }";

    public v() {
        super(OVERLAY_BLEND_FRAGMENT_SHADER);
    }
}
