package jp.co.cyberagent.android.gpuimage;

/**
 * 线性减淡 (add)混合，图层混合类型 4
 *
 * Add: adds the layer to the picture, clamped at white. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class ab extends GPUImageFilterBase {

    public static final String ADD_BLEND_FRAGMENT_SHADER = "precision mediump float;\n"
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
            + "     lowp vec3 blended = min(base.rgb + overlayColor, vec3(1.0));\n"
            + "     \n"
            + "     gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n"
            + " }";

    public ab() {
        super(ADD_BLEND_FRAGMENT_SHADER);
    }
}
