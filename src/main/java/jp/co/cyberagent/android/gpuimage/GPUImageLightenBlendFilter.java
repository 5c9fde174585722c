/*
 * Builds a two-input lighten blend by handing blendShader a per-channel max of the picture and the
 * unpremultiplied layer colour.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 变亮 (lighten)混合，图层混合类型 5
 *
 * Lighten: keeps the lighter of picture and layer in each channel. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageLightenBlendFilter extends GPUImageFilterBase {

    public GPUImageLightenBlendFilter() {
        super(blendShader("max(base.rgb, overlayColor)"));
    }
}
