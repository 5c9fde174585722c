/*
 * Stores a strength and an offset and builds a new GPUImageVignetteFilter from them on every
 * createFilter call, ignoring the context.
 */
package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Holds the two values handed to GPUImageVignetteFilter each time a filter is created.
 */
public class VignetteFilterSource extends FilterSource {
    private float strength;
    private float offset;

    public VignetteFilterSource(float strength, float offset) {
        this.strength = strength;
        this.offset = offset;
    }

    /**
     * clone goes through here, so a clone is a new instance with the same strength and offset.
     */
    public FilterSource copy() {
        return new VignetteFilterSource(strength, offset);
    }

    @Override
    public GPUImageFilter createFilter(Context context) {
        // Each call returns a separate filter, so no filter object is shared between calls.
        return new GPUImageVignetteFilter(strength, offset);
    }

    @Override
    public Object clone() {
        // Delegates to copy instead of super.clone, so no CloneNotSupportedException can arise.
        return copy();
    }
}
