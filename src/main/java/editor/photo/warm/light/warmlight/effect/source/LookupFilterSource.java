/*
 * Produces a colour lookup filter that uses the image at path as its lookup table. Each
 * createFilter call loads the bitmap again and returns a new filter.
 */
package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import editor.photo.warm.light.warmlight.util.AssetImageLoader;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class LookupFilterSource extends FilterSource {
    private String path;

    public LookupFilterSource(String path) {
        this.path = path;
    }

    @Override
    public GPUImageFilter createFilter(Context context) {
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        filter.setBitmap(AssetImageLoader.loadBitmap(context, path));
        return filter;
    }
}
