/*
 * Passes blendShader only the per-channel overlay expression, which uses base for the picture and
 * overlayColor for the layer.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 叠加 (overlay)混合，图层混合类型 2
 *
 * Overlay: multiplies the dark and screens the light parts of the picture. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageOverlayBlendFilter extends GPUImageFilterBase {

    public GPUImageOverlayBlendFilter() {
        // step(0.5, base.rgb) picks a branch per channel: base 0.3 with layer 0.6 gives 2 * 0.3 *
        // 0.6 = 0.36, and base 0.7 with layer 0.6 gives 1 - 2 * 0.3 * 0.4 = 0.76.
        super(blendShader("mix(2.0 * base.rgb * overlayColor, vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - overlayColor), step(0.5, base.rgb))"));
    }
}
