/*
 * Applies a temperature shift as one lookup filter inside a GPUImageFilterGroup, driven by
 * progress, which starts at 50. Below 50 the cold lookup image is used, at or above it the warm
 * one, and the intensity grows with the distance from 50. setIntensity stores progress and, once
 * createFilter has built the group, updates the filter in place. attach shows a SeekPresenter for
 * this tool, and detach hides it and recycles both source bitmaps.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.Bitmap;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;
import editor.photo.warm.light.warmlight.tool.SeekPresenter;

import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class TemperatureTool extends SliderTool {
    private SeekPresenter controlPanel = null;
    private GPUImageFilterGroup filterGroup = null;
    /**
     * Loaded lazily by createFilter and recycled in detach. The filter always receives a copy,
     * never these objects.
     */
    private Bitmap coldBitmap = null;
    private Bitmap warmBitmap = null;
    /**
     * The progress the filter currently shows. applyAdjustment compares against it to skip repeats
     * and to detect a move across 50.
     */
    private int appliedValue;

    public TemperatureTool(int id, String iconPath) {
        effectId = id;
        title = "TEMP";
        this.iconPath = iconPath;
        progress = 50;
        appliedValue = progress;

        layoutId = R.layout.view_transformation_item;
    }

    public TemperatureTool(int id, String iconPath, String activeIconPath) {
        this(id, iconPath);
        this.activeIconPath = activeIconPath;
    }

    /**
     * Copies progress, view, host and activeIconPath only; createFilter builds the copy's own filter
     * group and bitmaps.
     */
    private TemperatureTool(TemperatureTool template) {
        this(template.effectId, template.iconPath, template.activeIconPath);
        view = template.view;
        host = template.host;
        progress = template.progress;
    }

    /**
     * For example, with 30 applied and progress now 80, the value crosses 50, so a copy of the
     * warm image is swapped in and the intensity becomes (80 - 50) * 2 / 100 = 0.6. Going from 80
     * to 90 then changes only the intensity, to 0.8.
     */
    private void applyAdjustment() {
        if (filterGroup != null && appliedValue != progress) {
            GPUImageLookupFilter toneFilter = (GPUImageLookupFilter) filterGroup.getFilter(0);
            // the lookup bitmap is only swapped when crossing the midpoint
            if (progress >= 50) {
                if (appliedValue < 50) {
                    toneFilter.setBitmap(warmBitmap.copy(warmBitmap.getConfig(), false));
                }
                toneFilter.setIntensity((progress - 50) * 2 / 100f);
            } else {
                if (appliedValue >= 50) {
                    toneFilter.setBitmap(coldBitmap.copy(coldBitmap.getConfig(), false));
                }
                // The cold side mirrors the warm side: progress 10 gives (100 - 20) / 100 = 0.8.
                toneFilter.setIntensity((100 - progress * 2) / 100f);
            }

            appliedValue = progress;
        }
    }

    @Override
    public Effect copy() {
        return duplicate();
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // A locked tool keeps its existing group. Otherwise the group is destroyed and rebuilt at
        // the current progress.
        if(!isLocked() && filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }

        if(filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();

            // The images are loaded only when missing, so rebuilds reuse them until detach sets
            // them to null.
            if(coldBitmap == null)
                coldBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_temp_cold_lookup.png");
            if(warmBitmap == null)
                warmBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_temp_warm_lookup.png");

            GPUImageLookupFilter toneFilter = new GPUImageLookupFilter();
            // Progress 50 takes the warm branch with intensity 0.
            if(progress < 50) {
                toneFilter.setBitmap(coldBitmap.copy(coldBitmap.getConfig(), false));
                toneFilter.setIntensity((100 - progress * 2) / 100f);
            } else {
                toneFilter.setBitmap(warmBitmap.copy(warmBitmap.getConfig(), false));
                toneFilter.setIntensity((progress - 50)*2 / 100f);
            }

            filterGroup.addFilter(toneFilter);
            // The group is built at progress, so that is the value last applied.
            appliedValue = progress;
        }

        return filterGroup;
    }

    /**
     * Stores the new progress and applies it at once if a group exists; without a group, it waits
     * for createFilter.
     */
    @Override
    public void setIntensity(int progress) {
        this.progress = progress;
        applyAdjustment();
    }

    @Override
    public void attach(BaseActivity activity, EditState state) {
        controlPanel = new SeekPresenter(activity, activity, this);
        controlPanel.show(state);
    }

    @Override
    public void restoreState(JSONObject data) {
    }

    @Override
    public JSONObject saveState() {
        return null;
    }

    @Override
    public void detach() {
        // Both attach and createFilter must have run before detach, because the panel and bitmaps
        // are used here without null checks.
        controlPanel.hide();
        controlPanel = null;

        coldBitmap.recycle();
        coldBitmap = null;
        warmBitmap.recycle();
        warmBitmap = null;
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

    /**
     * @return Effect a new TemperatureTool with the same state as this TemperatureTool
     */
    public TemperatureTool duplicate() {
        // The copy has no group or bitmaps, and its appliedValue stays at 50 until its own
        // createFilter runs.
        return new TemperatureTool(this);
    }
}
