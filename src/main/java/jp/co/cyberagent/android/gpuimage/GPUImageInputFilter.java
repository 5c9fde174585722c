/*
 * Adds no code to GPUImageFilter; the no-argument constructor keeps the parent's default shaders
 * and behaviour.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 输入滤镜: the head of a render chain. The renderer hands it the picture; it draws the picture
 * unchanged (but for the rotation it is given) for the filters after it.
 */
public class GPUImageInputFilter extends GPUImageFilter {

    public GPUImageInputFilter() {
        super();
    }
}
