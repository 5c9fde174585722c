/*
 * Adds nothing to GPUImageFilter; the no-argument constructor keeps the parent's default shaders.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 默认滤镜: the default filter of a preset, GPUImageFilter's own shaders, which draw the input
 * as it is.
 */
public class GPUImageDefaultFilter extends GPUImageFilter {

    public GPUImageDefaultFilter() {
        super();
    }
}
