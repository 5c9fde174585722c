/*
 * Adjusts shadow color per channel with three lookup filters, one each for red, green and blue,
 * kept in a single GPUImageFilterGroup in that order. Each channel value is measured around a
 * midpoint of 50: below 50 the channel's min lookup bitmap is used, at or above 50 the max one,
 * and the distance from 50 sets the intensity. setValue stores a value and, once createFilter has
 * built the group, updates the matching filter in place; before that, the value is only stored and
 * createFilter picks it up. attach shows a ColorChannelPanel bound to this tool, and detach hides
 * it and recycles the six source bitmaps.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.Bitmap;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;
import editor.photo.warm.light.warmlight.tool.ColorChannelPanel;

import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class ShadowColorTool extends ColorTool {
    /**
     * detach calls hide() on this panel without a null check, so attach must run before detach.
     */
    private ColorChannelPanel controlPanel = null;
    /**
     * Built by createFilter. Filters 0, 1 and 2 are red, green and blue, and applyColorChange
     * depends on that order.
     */
    private GPUImageFilterGroup filterGroup = null;

    // stored values for each color channel
    private int redValue = 50, greenValue = 50, blueValue = 50;
    /**
     * Channel values the filters currently show. applyColorChange compares against them to skip
     * unchanged values and to detect a move across 50.
     */
    private int appliedRed, appliedGreen, appliedBlue;

    /**
     * Source lookup images, loaded lazily by createFilter and recycled by detach. The filters only
     * ever receive copies of them.
     */
    private Bitmap redMaxBitmap, redMinBitmap;
    private Bitmap greenMaxBitmap, greenMinBitmap;
    private Bitmap blueMaxBitmap, blueMinBitmap;


    public ShadowColorTool(int id, String iconPath) {
        effectId = id;
        title = "SHADOW COLOR";
        this.iconPath = iconPath;
        appliedRed = redValue;
        appliedGreen = greenValue;
        appliedBlue = blueValue;

        layoutId = R.layout.view_transformation_item;
    }

    public ShadowColorTool(int id, String iconPath, String activeIconPath) {
        this(id, iconPath);
        this.activeIconPath = activeIconPath;
    }

    /**
     * The copy gets the channel values, view, host and activeIconPath, but no filter group or bitmaps;
     * its own createFilter builds those.
     */
    private ShadowColorTool(ShadowColorTool template) {
        this(template.effectId, template.iconPath, template.activeIconPath);
        view = template.view;
        host = template.host;
        redValue = template.redValue;
        greenValue = template.greenValue;
        blueValue = template.blueValue;
    }

    /**
     * Pushes one channel's stored value into its filter. For example, with red last applied at 40
     * and red now 70: 70 is at or above 50 and 40 was below, so the red filter gets a copy of the
     * max bitmap and an intensity of (70 - 50) * 2 / 100 = 0.4.
     */
    private void applyColorChange(ColorSet colorSet) {
        GPUImageLookupFilter filter = null;
        Bitmap maxBitmap = null, minBitmap = null;
        int currentVal = 0, lastVal = 0;

        // With no group yet there is nothing to update, and the new value waits for createFilter.
        if (filterGroup != null) {
            // determine which values to use
            switch ( colorSet ) {
                case RED:
                    // When the value is unchanged, the case breaks with filter still null, so the
                    // block below does nothing.
                    if(appliedRed == redValue) break;
                    filter = (GPUImageLookupFilter) filterGroup.getFilter(0);
                    maxBitmap = redMaxBitmap;
                    minBitmap = redMinBitmap;
                    currentVal = redValue;
                    lastVal = appliedRed;
                    appliedRed = redValue;
                    break;
                case GREEN:
                    if(appliedGreen == greenValue) break;
                    filter = (GPUImageLookupFilter) filterGroup.getFilter(1);
                    maxBitmap = greenMaxBitmap;
                    minBitmap = greenMinBitmap;
                    currentVal = greenValue;
                    lastVal = appliedGreen;
                    appliedGreen = greenValue;
                    break;
                case BLUE:
                    if(appliedBlue == blueValue) break;
                    filter = (GPUImageLookupFilter) filterGroup.getFilter(2);
                    maxBitmap = blueMaxBitmap;
                    minBitmap = blueMinBitmap;
                    currentVal = blueValue;
                    lastVal = appliedBlue;
                    appliedBlue = blueValue;
                    break;
            }

            // actually modify filter; the lookup bitmap is only swapped when crossing the midpoint
            if(filter != null) {
                if (currentVal >= 50) {
                    if (lastVal < 50) {
                        // The bitmap is swapped only when the previous value was on the other side
                        // of 50, so a change within one side only adjusts the intensity. A value
                        // of exactly 50 counts as the max side with intensity 0.
                        filter.setBitmap(maxBitmap.copy(maxBitmap.getConfig(), false));
                    }
                    filter.setIntensity((currentVal - 50) * 2 / 100f);
                }
                else {
                    if (lastVal >= 50) {
                        filter.setBitmap(minBitmap.copy(minBitmap.getConfig(), false));
                    }
                    // This mirrors the max side: 25 gives (100 - 50) / 100 = 0.5, and 0 gives 1.0.
                    filter.setIntensity((100 - currentVal * 2) / 100f);
                }
            }
        }
    }

    @Override
    public int getValue(ColorSet which) {
        int result = 0;
        switch(which) {
            case RED:
                result = redValue;
                break;
            case GREEN:
                result = greenValue;
                break;
            case BLUE:
                result = blueValue;
                break;
        }

        return result;
    }

    /**
     * copy() and clone() both return a new instance made by the private copy constructor.
     */
    @Override
    public Effect copy() {
        return duplicate();
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // Unless the tool is locked, an existing group is destroyed so that a fresh one is built
        // from the current values. A locked tool returns its existing group unchanged.
        if(!isLocked() && filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }

        if(filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();

            // Bitmaps are loaded only when null, so later rebuilds reuse them until detach clears
            // them.
            if(redMaxBitmap == null)
                redMaxBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_shad_red_max.png");
            if(redMinBitmap == null)
                redMinBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_shad_red_min.png");

            if(greenMaxBitmap == null)
                greenMaxBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_shad_green_max.png");
            if(greenMinBitmap == null)
                greenMinBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_shad_green_min.png");

            if(blueMaxBitmap == null)
                blueMaxBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_shad_blue_max.png");
            if(blueMinBitmap == null)
                blueMinBitmap = AssetImageLoader.loadBitmap(context, "adjust/adjust_shad_blue_min.png");

            // red
            GPUImageLookupFilter toneFilter = new GPUImageLookupFilter();
            // Uses the same split as applyColorChange. For example, red 20 uses the min bitmap
            // with intensity (100 - 40) / 100 = 0.6.
            if(redValue < 50) {
                toneFilter.setBitmap(redMinBitmap.copy(redMinBitmap.getConfig(), false));
                toneFilter.setIntensity((100 - redValue * 2) / 100f);
            } else {
                toneFilter.setBitmap(redMaxBitmap.copy(redMaxBitmap.getConfig(), false));
                toneFilter.setIntensity((redValue - 50)*2 / 100f);
            }
            // The order in which filters are added fixes the indices 0, 1 and 2 that
            // applyColorChange reads back.
            filterGroup.addFilter(toneFilter);

            // green
            toneFilter = new GPUImageLookupFilter();
            if(greenValue < 50) {
                toneFilter.setBitmap(greenMinBitmap.copy(greenMinBitmap.getConfig(), false));
                toneFilter.setIntensity((100 - greenValue * 2) / 100f);
            } else {
                toneFilter.setBitmap(greenMaxBitmap.copy(greenMaxBitmap.getConfig(), false));
                toneFilter.setIntensity((greenValue - 50)*2 / 100f);
            }
            filterGroup.addFilter(toneFilter);

            // blue
            toneFilter = new GPUImageLookupFilter();
            if(blueValue < 50) {
                toneFilter.setBitmap(blueMinBitmap.copy(blueMinBitmap.getConfig(), false));
                toneFilter.setIntensity((100 - blueValue * 2) / 100f);
            } else {
                toneFilter.setBitmap(blueMaxBitmap.copy(blueMaxBitmap.getConfig(), false));
                toneFilter.setIntensity((blueValue - 50)*2 / 100f);
            }
            filterGroup.addFilter(toneFilter);
            // The group is built from the stored values, so those are the ones last applied.
            appliedRed = redValue;
            appliedGreen = greenValue;
            appliedBlue = blueValue;
        }

        return filterGroup;
    }

    @Override
    public void attach(BaseActivity activity, EditState state) {
        controlPanel = new ColorChannelPanel(activity, activity, this);
        controlPanel.show(state);
    }

    @Override
    public void setValue(ColorSet which, int value) {
        switch(which) {
            case RED:
                redValue = value;
                break;
            case GREEN:
                greenValue = value;
                break;
            case BLUE:
                blueValue = value;
                break;
        }

        // Only the channel just changed is reapplied; the other two filters are left as they are.
        applyColorChange(which);
    }

    /**
     * State is not persisted: restoreState ignores its input and saveState returns null.
     */
    @Override
    public void restoreState(JSONObject data) {
    }

    @Override
    public JSONObject saveState() {
        return null;
    }

    @Override
    public void detach() {
        controlPanel.hide();
        controlPanel = null;

        // createFilter must have loaded these before detach runs. The filters hold their own
        // copies, so recycling the sources leaves the group's images intact, and setting the
        // fields to null makes the next createFilter reload them.
        redMaxBitmap.recycle();
        redMaxBitmap = null;
        redMinBitmap.recycle();
        redMinBitmap = null;

        greenMaxBitmap.recycle();
        greenMaxBitmap = null;
        greenMinBitmap.recycle();
        greenMinBitmap = null;

        blueMaxBitmap.recycle();
        blueMaxBitmap = null;
        blueMinBitmap.recycle();
        blueMinBitmap = null;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public String getTitle() {
        return "TOOL: " + title;
    }

    @Override
    public String getProgressText() {
        return "";
    }

    @Override
    public boolean hasOwnRenderer() {
        return true;
    }

    /**
     * @return a new ShadowColorTool with the same channel values as this ShadowColorTool
     */
    public ShadowColorTool duplicate() {
        // The copy starts with no filter group, so its applied values stay at 50 until its own
        // createFilter runs.
        return new ShadowColorTool(this);
    }
}
