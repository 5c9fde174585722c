/*
 * Mixes two inputs by a factor using GPUImageAlphaBlendFilter's setMixturePercent; only the
 * fragment shader is replaced. setMix and setIntensity both forward to setMixturePercent.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 混合滤镜
 *
 * Lays the second input over the first by the second input's alpha times the mix: a mix of 0
 * shows the first input, a mix of 1 the second one wherever it is opaque.
 */
public class GPUImageMixBlendFilter extends GPUImageAlphaBlendFilter {

    /**
     * Example: a second-input alpha of 0.5 and a mix of 0.8 give weight 0.4, so the output is 40%
     * of the second colour over 60% of the first, with the first input's alpha kept.
     */
    public static final String MIX_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " \n"
            + " uniform lowp float mixturePercent;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "     \n"
            + "     gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n"
            + " }";

    public GPUImageMixBlendFilter() {
        super(MIX_BLEND_FRAGMENT_SHADER);
    }

    public void setMix(float mix) {
        setMixturePercent(mix);
    }

    public void setIntensity(float mix) {
        setMix(mix);
    }
}
