/*
 * Base factory for GPU filters. This default returns null, and subclasses override createFilter to
 * build a filter from a context.
 */
package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterSource {
    public GPUImageFilter createFilter(Context context) {
        return null;
    }
}
