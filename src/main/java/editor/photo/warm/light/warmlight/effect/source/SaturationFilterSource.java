/*
 * Creates a new GPUImageSaturationFilter on each createFilter call, set to the amount fixed at
 * construction. The context is not used.
 */
package editor.photo.warm.light.warmlight.effect.source;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * amount is handed to the filter unchanged on every call.
 */
public class SaturationFilterSource extends FilterSource {
    /**
     * Never changed after construction.
     */
    private float amount;

    public SaturationFilterSource(float amount) {
        this.amount = amount;
    }

    @Override
    public GPUImageFilter createFilter(Context context) {
        GPUImageSaturationFilter filter = new GPUImageSaturationFilter();
        filter.setSaturation(amount);
        return filter;
    }
}
