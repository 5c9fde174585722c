package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImagePassThroughFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Every call returns a new GPUImagePassThroughFilter, so no two chains share one instance.
 */
public class PassThroughFilterSource extends FilterSource {

    @Override
    public GPUImageFilter createFilter(Context context) {
        return new GPUImagePassThroughFilter();
    }

}
