package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDefaultFilter;

/**
 * Every call returns a new GPUImageDefaultFilter, so no two chains share one instance.
 */
public class DefaultFilterSource extends FilterSource {

    @Override
    public GPUImageFilter createFilter(Context context) {
        return new GPUImageDefaultFilter();
    }

}
