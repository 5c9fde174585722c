/*
 * Passes blendShader only the soft-light expression. Example: layer 0.5 gives 0 * base² + base =
 * base, so mid-grey changes nothing; layer 1 gives 2 * base - base².
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 柔光 (soft light)混合，图层混合类型 6
 *
 * Soft light: a gentle overlay; a mid-grey layer leaves the picture unchanged. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageFilterBase {

    public GPUImageSoftLightBlendFilter() {
        super(blendShader("(vec3(1.0) - 2.0 * overlayColor) * base.rgb * base.rgb + 2.0 * overlayColor * base.rgb"));
    }
}
