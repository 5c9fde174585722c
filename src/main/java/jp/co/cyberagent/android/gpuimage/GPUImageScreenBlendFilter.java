/*
 * Passes blendShader only the per-channel screen expression. Example: base 0.5 with layer 0.5
 * gives 1 - 0.5 * 0.5 = 0.75.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 滤色 (screen)混合，图层混合类型 1
 *
 * Screen: lightens the picture by the layer; a black layer leaves it unchanged. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageScreenBlendFilter extends GPUImageFilterBase {

    public GPUImageScreenBlendFilter() {
        super(blendShader("vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - overlayColor)"));
    }
}
