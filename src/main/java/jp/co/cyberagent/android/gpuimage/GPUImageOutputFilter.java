/*
 * A subclass with no members of its own, so all drawing, rotation and framebuffer handling come
 * from GPUImageFilter.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 输出滤镜: the tail of a render chain. It draws the result unchanged (but for the rotation it is
 * given); marked as last filter, it keeps its framebuffer for captureBitmap.
 */
public class GPUImageOutputFilter extends GPUImageFilter {

    public GPUImageOutputFilter() {
        super();
    }
}
