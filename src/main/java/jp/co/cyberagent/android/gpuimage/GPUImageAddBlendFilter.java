/*
 * Gives blendShader one colour expression: each channel is base plus overlayColor, capped at 1.0,
 * so 0.7 and 0.5 give 1.0.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 线性减淡 (add)混合，图层混合类型 4
 *
 * Add: adds the layer to the picture, clamped at white. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageAddBlendFilter extends GPUImageFilterBase {

    public GPUImageAddBlendFilter() {
        super(blendShader("min(base.rgb + overlayColor, vec3(1.0))"));
    }
}
