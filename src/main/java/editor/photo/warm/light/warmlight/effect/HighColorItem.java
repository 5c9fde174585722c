/*
 * Adjusts an image's red, green and blue with three lookup-table filters, one per channel, each
 * driven by a 0–100 value where 50 gives intensity 0. Below 50 a channel uses its min lookup
 * image; from 50 up it uses its max image, and intensity grows as the value moves toward 0 or 100.
 * createFilter loads and caches the six images, builds the group in red, green, blue order and
 * records the applied values. setValue then updates only the changed channel's filter through
 * applyChange, swapping its image only when the value crosses 50. detach releases the panel and
 * the cached images, so they are reloaded on the next createFilter.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.Bitmap;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.ColorChannelPanel;
import editor.photo.warm.light.warmlight.util.AssetImageLoader;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import org.json.JSONObject;

// 色調整
public class HighColorItem extends ColorTool {

    /**
     * Created in attach and cleared in detach.
     */
    private ColorChannelPanel controller = null;
    /**
     * Lookup filters at index 0 red, 1 green, 2 blue; applyChange picks filters by this order.
     */
    private GPUImageFilterGroup filterGroup = null;
    /**
     * Cached across group rebuilds; each filter gets its own immutable copy, so these originals
     * stay with this item until detach recycles them.
     */
    private Bitmap redMin, redMax;
    private Bitmap greenMin, greenMax;
    private Bitmap blueMin, blueMax;
    /**
     * Channel values on a 0–100 scale; 50 maps to intensity 0 with the max image.
     */
    private int redValue = 50;
    private int greenValue = 50;
    private int blueValue = 50;
    /**
     * Last channel values applied by createFilter or applyChange. They start at 50 to match the
     * channel defaults.
     */
    private int prevRed;
    private int prevGreen;
    private int prevBlue;

    /**
     * コンストラクタ
     */
    public HighColorItem(int effectId, String iconPath) {
        super();
        this.effectId = effectId;
        this.title = "HIGH COLOR";
        this.iconPath = iconPath;
        prevRed = redValue;
        prevGreen = greenValue;
        prevBlue = blueValue;
        this.layoutId = R.layout.view_transformation_item;
    }

    public HighColorItem(int effectId, String iconPath, String activeIconPath) {
        this(effectId, iconPath);
        this.activeIconPath = activeIconPath;
    }

    /**
     * The chained constructor leaves the prev fields at 50, but filterGroup starts null, so the
     * copy's first createFilter builds from the copied values and resets them; controller and the
     * cached images also start empty.
     */
    private HighColorItem(HighColorItem effect) {
        this(effect.effectId, effect.iconPath, effect.activeIconPath);
        this.view = effect.view;
        this.host = effect.host;
        this.redValue = effect.redValue;
        this.greenValue = effect.greenValue;
        this.blueValue = effect.blueValue;
    }

    /**
     * Index 1, 2 and 3 map to red, green and blue; any other index returns 0.
     */
    @Override
    public int getValue(ColorSet colorSet) {
        int value = 0;
        switch (colorSet.getIndex()) {
            case 1:
                value = this.redValue;
                break;
            case 2:
                value = this.greenValue;
                break;
            case 3:
                value = this.blueValue;
                break;
        }
        return value;
    }

    @Override
    public Effect copy() {
        return duplicate();
    }

    /**
     * When not locked, the group is rebuilt from the current values; when locked, the existing
     * group is returned and later edits reach it only through applyChange.
     */
    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // フィルター情報を作成
        if (!isLocked() && filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }
        if (filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();

            // マップイメージをキャッシュ
            if (redMax == null) {
                // Each image is loaded only when missing, so rebuilds after the first reuse the
                // cached bitmaps.
                redMax = AssetImageLoader.loadBitmap(context, "adjust/adjust_high_red_max.png");
            }
            if (redMin == null) {
                redMin = AssetImageLoader.loadBitmap(context, "adjust/adjust_high_red_min.png");
            }
            if (greenMax == null) {
                greenMax = AssetImageLoader.loadBitmap(context, "adjust/adjust_high_green_max.png");
            }
            if (greenMin == null) {
                greenMin = AssetImageLoader.loadBitmap(context, "adjust/adjust_high_green_min.png");
            }
            if (blueMax == null) {
                blueMax = AssetImageLoader.loadBitmap(context, "adjust/adjust_high_blue_max.png");
            }
            if (blueMin == null) {
                blueMin = AssetImageLoader.loadBitmap(context, "adjust/adjust_high_blue_min.png");
            }

            // フィルターの生成と値の設定
            GPUImageLookupFilter redFilter = new GPUImageLookupFilter();
            // Below 50 the min image gets (100 - v*2)/100, so v 20 gives 0.6 and v 0 gives 1.0;
            // from 50 up the max image gets (v - 50)*2/100, so v 75 gives 0.5 and v 50 gives 0.
            if (redValue < 50) {
                // The filter receives a copy, so the cached original stays available for later
                // rebuilds and for detach to recycle.
                redFilter.setBitmap(redMin.copy(redMin.getConfig(), false));
                redFilter.setIntensity((100 - redValue * 2) / 100.0f);
            } else {
                redFilter.setBitmap(redMax.copy(redMax.getConfig(), false));
                redFilter.setIntensity((redValue - 50) * 2 / 100.0f);
            }
            filterGroup.addFilter(redFilter);
            GPUImageLookupFilter greenFilter = new GPUImageLookupFilter();
            if (greenValue < 50) {
                greenFilter.setBitmap(greenMin.copy(greenMin.getConfig(), false));
                greenFilter.setIntensity((100 - greenValue * 2) / 100.0f);
            } else {
                greenFilter.setBitmap(greenMax.copy(greenMax.getConfig(), false));
                greenFilter.setIntensity((greenValue - 50) * 2 / 100.0f);
            }
            filterGroup.addFilter(greenFilter);
            GPUImageLookupFilter blueFilter = new GPUImageLookupFilter();
            if (blueValue < 50) {
                blueFilter.setBitmap(blueMin.copy(blueMin.getConfig(), false));
                blueFilter.setIntensity((100 - blueValue * 2) / 100.0f);
            } else {
                blueFilter.setBitmap(blueMax.copy(blueMax.getConfig(), false));
                blueFilter.setIntensity((blueValue - 50) * 2 / 100.0f);
            }
            filterGroup.addFilter(blueFilter);
            // The group is built from the current values, so those are the ones last applied.
            prevRed = redValue;
            prevGreen = greenValue;
            prevBlue = blueValue;
        }
        return filterGroup;
    }

    @Override
    public String getProgressText() {
        return "";
    }

    @Override
    public void attach(BaseActivity activity, EditState editState) {
        // detach relies on this field being set here.
        controller = new ColorChannelPanel(activity, activity, this);
        controller.show(editState);
    }

    /**
     * The value is stored first so that applyChange can compare it with the last applied one; an
     * unknown index stores nothing and changes nothing.
     */
    @Override
    public void setValue(ColorSet color, int ratio) {
        switch (color.getIndex()) {
            case 1:
                redValue = ratio;
                break;
            case 2:
                greenValue = ratio;
                break;
            case 3:
                blueValue = ratio;
                break;
        }
        applyChange(color);
    }

    @Override
    public void restoreState(JSONObject state) {
    }

    /**
     * Nothing is saved and restoreState is empty, so channel values are not persisted through
     * these methods.
     */
    @Override
    public JSONObject saveState() {
        return null;
    }

    @Override
    public void detach() {
        // Expects attach to have run and all six images to be loaded, since each is used without a
        // null check; nulling them makes the next createFilter reload them.
        controller.hide();
        controller = null;
        redMax.recycle();
        redMax = null;
        redMin.recycle();
        redMin = null;
        greenMax.recycle();
        greenMax = null;
        greenMin.recycle();
        greenMin = null;
        blueMax.recycle();
        blueMax = null;
        blueMin.recycle();
        blueMin = null;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public String getTitle() {
        // Yields "TOOL: HIGH COLOR".
        return "TOOL: " + title;
    }

    @Override
    public boolean hasOwnRenderer() {
        return true;
    }

    /**
     * Does nothing until createFilter has built the group, or when the channel's value equals its
     * last applied value. The image is swapped only when the value crosses 50: going from 40 to 60
     * installs a copy of the max image with intensity 0.2, while going from 60 to 70 only changes
     * the intensity, to 0.4.
     */
    private void applyChange(ColorSet color) {
        // 値を反映
        if (filterGroup != null) {
            Bitmap maxMap = null;
            Bitmap minMap = null;
            int current = 0;
            int prev = 0;
            GPUImageLookupFilter changeFilter = null;
            switch (color.getIndex()) {
                case 1:
                    if (prevRed != redValue) {
                        changeFilter = (GPUImageLookupFilter)filterGroup.getFilter(0);
                        prev = prevRed;
                        current = redValue;
                        maxMap = redMax;
                        minMap = redMin;
                        // Recorded here so the next call compares against this value.
                        prevRed = redValue;
                    }
                    break;
                case 2:
                    if (prevGreen != greenValue) {
                        changeFilter = (GPUImageLookupFilter)filterGroup.getFilter(1);
                        prev = prevGreen;
                        current = greenValue;
                        maxMap = greenMax;
                        minMap = greenMin;
                        prevGreen = greenValue;
                    }
                    break;
                case 3:
                    if (prevBlue != blueValue) {
                        changeFilter = (GPUImageLookupFilter)filterGroup.getFilter(2);
                        prev = prevBlue;
                        current = blueValue;
                        maxMap = blueMax;
                        minMap = blueMin;
                        prevBlue = blueValue;
                    }
                    break;
            }
            // Intensity uses the same formulas as createFilter, so a live update and a rebuild
            // give the same result.
            if (changeFilter != null) {
                if (current >= 50) {
                    if (prev < 50) {
                        changeFilter.setBitmap(maxMap.copy(maxMap.getConfig(), false));
                    }
                    changeFilter.setIntensity((current - 50) * 2 / 100.0f);
                } else {
                    if (prev >= 50) {
                        changeFilter.setBitmap(minMap.copy(minMap.getConfig(), false));
                    }
                    changeFilter.setIntensity((100 - current * 2) / 100.0f);
                }
            }
        }
    }

    public HighColorItem duplicate() {
        return new HighColorItem(this);
    }
}
