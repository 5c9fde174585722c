/*
 * Builds a two-input color dodge blend by passing one GLSL expression to blendShader.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 颜色减淡 (color dodge)混合，图层混合类型 7
 *
 * Color dodge: brightens the picture by dividing it by the inverted layer. The picture is the first input,
 * the layer the second; the layer's alpha decides how much of the blend is shown.
 */
public class GPUImageColorDodgeBlendFilter extends GPUImageFilterBase {

    public GPUImageColorDodgeBlendFilter() {
        // The 0.001 floor keeps a white layer from dividing by zero, and the min caps each channel
        // at 1.
        super(blendShader("min(base.rgb / max(vec3(1.0) - overlayColor, vec3(0.001)), vec3(1.0))"));
    }
}
