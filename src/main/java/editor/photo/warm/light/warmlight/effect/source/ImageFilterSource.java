/*
 * Produces a screen-blend filter whose overlay image is the bitmap at path. The bitmap is loaded
 * from assets again on each createFilter call.
 */
package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import editor.photo.warm.light.warmlight.util.AssetImageLoader;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;

public class ImageFilterSource extends FilterSource {
    private String path;
    /**
     * Replaced on each createFilter call by the latest context passed in.
     */
    private Context context;

    public ImageFilterSource(String path) {
        this.path = path;
    }

    @Override
    public GPUImageFilter createFilter(Context context) {
        this.context = context;
        GPUImageScreenBlendFilter filter = new GPUImageScreenBlendFilter();
        filter.setBitmap(AssetImageLoader.loadBitmap(context, path));
        return filter;
    }
}
