package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.o;

/**
 * Every call returns a new o, so no two chains share one instance.
 */
public class DefaultFilterSource extends FilterSource {

    @Override
    public GPUImageFilter createFilter(Context context) {
        return new o();
    }

}
