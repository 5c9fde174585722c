package jp.co.cyberagent.android.gpuimage;

/**
 * 直通滤镜: draws its input unchanged.
 */
public class ao extends GPUImageFilter {

    public static final String PASS_THROUGH_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + " }";

    public ao() {
        super(GPUImageFilterBase.VERTEX_SHADER, PASS_THROUGH_FRAGMENT_SHADER);
    }
}
