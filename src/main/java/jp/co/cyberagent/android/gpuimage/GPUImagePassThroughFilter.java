/*
 * Declares nothing beyond a constructor, so all behaviour is inherited from GPUImageFilter.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * 直通滤镜: draws its input unchanged, with GPUImageFilter's own shaders.
 */
public class GPUImagePassThroughFilter extends GPUImageFilter {

    public GPUImagePassThroughFilter() {
        super();
    }
}
