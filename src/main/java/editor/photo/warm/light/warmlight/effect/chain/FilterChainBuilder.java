/*
 * Builds, and later adjusts, a three-stage GPUImage chain that lays an asset image over the input.
 * A rotate filter holds the asset bitmap and turns it by an angle, and a crop filter picks and
 * flips a region of it. A final filter chosen by filterType then combines the result.
 * buildFilterChain creates the group once, and updateFilterChain changes the angle, crop rectangle
 * and flip on that same group.
 */
package editor.photo.warm.light.warmlight.effect.chain;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import editor.photo.warm.light.warmlight.filter.IntensityFilter;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;
import editor.photo.warm.light.warmlight.loader.LoadOptions;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLayerCropFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterBase;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLayerRotateFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

public class FilterChainBuilder {

    /**
     * Selects the final stage, 0 to 7: 0 is an IntensityFilter at 1.0, and 1 to 7 are the screen,
     * overlay, multiply, add, lighten, soft-light and colour-dodge blends. Only buildFilterChain
     * reads it.
     */
    private int filterType;

    /**
     * The asset image to overlay; buildFilterChain loads it on every call, and updateFilterChain
     * never does.
     */
    private String assetName;

    public FilterChainBuilder(String assetName, int filterType) {
        this.assetName = assetName;
        this.filterType = filterType;
    }

    /**
     * Wires the rotate filter into the crop filter and the crop filter into the filterType filter,
     * each link made with addTarget at index 1, and returns all three in one group. downSampled
     * and scale together size the crop rectangle, while rotation only sets the rotate filter's
     * angle.
     */
    public GPUImageFilterGroup buildFilterChain(
            final Context context,
            final int downSampled,
            final PointF normalizedTranslation, final float scale, final float rotation,
            final boolean flipVertical, final boolean flipHorizontal) {
        GPUImageLayerRotateFilter transformFilter = new GPUImageLayerRotateFilter();
        transformFilter.setAngle(rotation);
        transformFilter.setBitmap(AssetImageLoader.loadBitmap(context, assetName, LoadOptions.get()));
        // The rectangle starts at the translation and spans downSampled * scale on both axes, so
        // it is always square. Example: translation (0.1, 0.2), downSampled 1 and scale 0.5 give
        // RectF(0.1, 0.2, 0.6, 0.7).
        RectF cropRect = new RectF(
                normalizedTranslation.x,
                normalizedTranslation.y,
                normalizedTranslation.x + downSampled * scale,
                normalizedTranslation.y + downSampled * scale);
        GPUImageLayerCropFilter cropFilter = new GPUImageLayerCropFilter(cropRect);
        // A vertical plus a horizontal flip equals a 180 degree turn, so setting both maps to
        // GPUImageRotate180. With neither set, nothing is applied here. The flip goes on the crop
        // filter, where updateFilterChain sets it too.
        if (flipVertical && !flipHorizontal)
            cropFilter.setRotation(GPUImageRotation.GPUImageFlipVertical, 0);
        else if(!flipVertical && flipHorizontal)
            cropFilter.setRotation(GPUImageRotation.GPUImageFlipHorizonal, 0);
        else if(flipVertical || flipHorizontal)
            cropFilter.setRotation(GPUImageRotation.GPUImageRotate180, 0);

        transformFilter.addTarget(cropFilter, 1);

        GPUImageFilterBase filter = null;
        // A filterType outside 0 to 7 matches no case and leaves filter null, which is then passed
        // to addTarget and into the group.
        switch (filterType) {
            case 0:
                filter = new IntensityFilter(1.0F);
                break;
            case 1:
                filter = new GPUImageScreenBlendFilter();
                break;
            case 2:
                filter = new GPUImageOverlayBlendFilter();
                break;
            case 3:
                filter = new GPUImageMultiplyBlendFilter();
                break;
            case 4:
                filter = new GPUImageAddBlendFilter();
                break;
            case 5:
                filter = new GPUImageLightenBlendFilter();
                break;
            case 6:
                filter = new GPUImageSoftLightBlendFilter();
                break;
            case 7:
                filter = new GPUImageColorDodgeBlendFilter();
                break;
        }

        cropFilter.addTarget(filter, 1);

        // updateFilterChain later finds the crop and rotate stages in this group by their type, so
        // both must remain members of it.
        List<GPUImageFilter> mergedFilters = new ArrayList<GPUImageFilter>();
        mergedFilters.add(transformFilter);
        mergedFilters.add(cropFilter);
        mergedFilters.add(filter);

        List<GPUImageFilter> filterSequence = new ArrayList<GPUImageFilter>();
        filterSequence.add(transformFilter);
        filterSequence.add(cropFilter);
        filterSequence.add(filter);
        return new GPUImageFilterGroup(mergedFilters, filterSequence, filter);
    }

    /**
     * Adjusts, in place, a group made by buildFilterChain, using the same rectangle formula. Scale
     * and translation only reach the crop filter, and the asset bitmap is not reloaded.
     */
    public void updateFilterChain(
            final GPUImageFilterGroup filterGroup,
            final int downSampled,
            final PointF normalizedTranslation, final float scale, final float rotation,
            final boolean flipVertical, final boolean flipHorizontal) {
        RectF cropRect = new RectF(
                normalizedTranslation.x,
                normalizedTranslation.y,
                normalizedTranslation.x + downSampled * scale,
                normalizedTranslation.y + downSampled * scale);

        // Only GPUImageLayerCropFilter and GPUImageLayerRotateFilter instances change; the filter
        // picked by filterType keeps its state.
        for (int i = 0; i < filterGroup.getFilterCount(); ++i) {
            GPUImageFilter filter = filterGroup.getFilter(i);

            if (filter instanceof GPUImageLayerCropFilter) {
                GPUImageLayerCropFilter cropFilter = (GPUImageLayerCropFilter) filter;

                // Unlike buildFilterChain, the no-flip case explicitly sets GPUImageNoRotation, so
                // turning both flips off clears a flip set earlier.
                if (flipVertical && !flipHorizontal)
                    cropFilter.setRotation(GPUImageRotation.GPUImageFlipVertical, 0);
                else if (!flipVertical && flipHorizontal)
                    cropFilter.setRotation(GPUImageRotation.GPUImageFlipHorizonal, 0);
                else if (!flipVertical && !flipHorizontal)
                    cropFilter.setRotation(GPUImageRotation.GPUImageNoRotation, 0);
                else
                    cropFilter.setRotation(GPUImageRotation.GPUImageRotate180, 0);

                cropFilter.setCropRect(cropRect);
            } else if (filter instanceof GPUImageLayerRotateFilter) {
                GPUImageLayerRotateFilter transformFilter = (GPUImageLayerRotateFilter) filter;
                transformFilter.setAngle(rotation);
            }
        }
    }
}
