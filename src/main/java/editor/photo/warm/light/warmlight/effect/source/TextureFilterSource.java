/*
 * Produces a mix-blend filter that lays the bitmap at path over the input. Each createFilter call
 * loads the bitmap again and returns a new filter.
 */
package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import editor.photo.warm.light.warmlight.util.AssetImageLoader;

import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class TextureFilterSource extends FilterSource {
    private String path;
    /**
     * Replaced on each createFilter call by the latest context passed in.
     */
    private Context context;

    public TextureFilterSource(String path) {
        this.path = path;
    }

    @Override
    public GPUImageFilter createFilter(Context context) {
        this.context = context;
        GPUImageMixBlendFilter filter = new GPUImageMixBlendFilter();
        // The mix is fixed at 1.0, so the blend is applied at full strength.
        filter.setMix(1.0f);
        filter.setBitmap(AssetImageLoader.loadBitmap(context, path));
        return filter;
    }
}
