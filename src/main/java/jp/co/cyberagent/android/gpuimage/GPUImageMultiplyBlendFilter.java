/*
 * Builds a two-input multiply blend by handing blendShader the product of the picture and the
 * unpremultiplied layer colour; an opaque black layer gives black.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 正片叠底 (multiply)混合，图层混合类型 3
 *
 * Multiply: darkens the picture by the layer; a white layer leaves it unchanged. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageFilterBase {

    public GPUImageMultiplyBlendFilter() {
        super(blendShader("base.rgb * overlayColor"));
    }
}
