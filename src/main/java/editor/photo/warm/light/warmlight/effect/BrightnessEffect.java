/*
 * Maps a 0–100 slider onto one lookup-table filter that darkens below 50 and brightens at or above
 * it, with 50 as the neutral point. createFilter builds a one-filter group from one of two lookup
 * bitmaps loaded from assets. setIntensity then adjusts that same filter in place through
 * applyProgress, and swaps the bitmap only when the slider crosses 50. lastProgress records the
 * value last pushed into the filter, so createFilter must run before slider changes have any
 * effect. attach shows a SeekPresenter; detach hides it and recycles both bitmaps.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.Bitmap;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.SeekPresenter;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;

import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class BrightnessEffect extends SliderTool {
    private GPUImageFilterGroup filterGroup;
    private SeekPresenter renderer;
    private Bitmap darkenLut;
    private Bitmap brightenLut;
    /**
     * Progress value last pushed into the lookup filter; it is compared with progress to skip
     * repeated updates and to detect a crossing of 50.
     */
    private int lastProgress;

    public BrightnessEffect(
            int effectId,
            String iconPath) {
        super();
        this.effectId = effectId;
        this.title = "BRIGHTNESS";
        this.iconPath = iconPath;

        this.filterGroup = null;
        this.renderer = null;
        this.darkenLut = null;
        this.brightenLut = null;

        // 50 is the midpoint: it selects the brightening table at intensity 0, so the image is
        // unchanged.
        this.progress = 50;
        this.lastProgress = this.progress;
        this.layoutId = R.layout.view_transformation_item;
    }

    public BrightnessEffect(
            int effectId,
            String iconPath,
            String activeIconPath) {
        this(effectId, iconPath);
        this.activeIconPath = activeIconPath;
    }

    /**
     * The copy shares view and host and keeps progress, but starts with no filter group and no
     * loaded tables, so it builds its own on createFilter.
     */
    private BrightnessEffect(BrightnessEffect other) {
        this(other.effectId, other.iconPath, other.activeIconPath);
        this.view = other.view;
        this.host = other.host;
        this.progress = other.progress;
    }

    /**
     * Does nothing until createFilter has built the group, or when progress has not changed. It
     * relies on the group's first child being the lookup filter created there.
     */
    private void applyProgress() {
        if (this.filterGroup != null) {
            if (this.lastProgress != progress) {

                GPUImageLookupFilter lutFilter = (GPUImageLookupFilter)this.filterGroup.getFilter(0);
                if (progress >= 50) {
                    if (lastProgress < 50) {
                        // Transitioning from darkening image to brightening it
                        lutFilter.setBitmap(brightenLut.copy(brightenLut.getConfig(), false));
                    }
                    // Maps 50..100 to 0..1: progress 75 gives (25*2)/100 = 0.5.
                    lutFilter.setIntensity((progress - 50) * 2 / 100.f);
                }
                else {
                    if (lastProgress >= 50) {
                        // Transitioning from brightening image to darkening it
                        lutFilter.setBitmap(darkenLut.copy(darkenLut.getConfig(), false));
                    }
                    // Maps 0..49 to 1.0..0.02, darkest at 0: progress 25 gives (100-50)/100 = 0.5.
                    lutFilter.setIntensity((100 - progress * 2) / 100.f);
                }

                lastProgress = progress;
            }
        }
    }

    @Override
    public Effect copy() {
        return duplicate();
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {

        // An unlocked effect rebuilds its group on every call; a locked one keeps the existing
        // group and its current settings.
        if (!isLocked() && filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }

        if (filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();

            // Tables are loaded once and kept across rebuilds until detach recycles them.
            if (darkenLut == null) {
                darkenLut = AssetImageLoader.loadBitmap(context, "adjust/adjust_darken_lookup.png");
            }
            if (brightenLut == null) {
                brightenLut = AssetImageLoader.loadBitmap(context, "adjust/adjust_brightness_lookup.png");
            }

            GPUImageLookupFilter lutFilter = new GPUImageLookupFilter();
            if (progress < 50) {
                // The filter gets its own bitmap copy, so the kept table stays usable for later
                // swaps and rebuilds.
                lutFilter.setBitmap(darkenLut.copy(darkenLut.getConfig(), false));
                lutFilter.setIntensity((100 - progress * 2) / 100.f);
            }
            else {
                lutFilter.setBitmap(brightenLut.copy(brightenLut.getConfig(), false));
                lutFilter.setIntensity((progress - 50) * 2 / 100.f);
            }
            filterGroup.addFilter(lutFilter);
            // The group is built at progress, so that is the value last applied.
            lastProgress = progress;
        }

        return filterGroup;
    }

    @Override
    public void setIntensity(int progress) {
        this.progress = progress;
        applyProgress();
    }

    @Override
    public void attach(BaseActivity context, EditState editState) {
        renderer = new SeekPresenter(context, context, this);
        renderer.show(editState);
    }

    @Override
    public void restoreState(JSONObject state) {
    }

    @Override
    public JSONObject saveState() {
        return null;
    }

    @Override
    public void detach() {
        // Recycling both tables means the next createFilter loads them again from assets.
        renderer.hide();
        renderer = null;
        darkenLut.recycle();
        darkenLut = null;
        brightenLut.recycle();
        brightenLut = null;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public String getTitle() {
        return "ENHANCE: " + title;
    }

    @Override
    public boolean hasOwnRenderer() {
        return true;
    }

    @Override
    public int getIntensity() {
        return progress;
    }

    public BrightnessEffect duplicate() {
        return new BrightnessEffect(this);
    }
}
