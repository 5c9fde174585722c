/*
 * Wraps one of six single-filter image adjustments, chosen by mode 0–5, as a slider tool whose
 * 0–100 progress is mapped into that filter's own parameter range. createFilter builds a
 * one-filter group from progress. setIntensity then pushes later values into that same filter
 * through applyToFilter, without rebuilding it. attach opens a SeekPresenter that is given this
 * item, and detach closes it.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.SeekPresenter;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;

import org.json.JSONObject;

/** 画面エフェクト項目 */
public class EnhanceItem extends SliderTool {

    /**
     * Holds exactly one filter at index 0, whose type is set by mode; it is null until
     * createFilter runs.
     */
    private GPUImageFilterGroup filter;
    /**
     * 0 contrast, 1 sharpen, 2 exposure, 3 blur, 4 saturation, 5 hue; any other value sets no
     * title and adds no filter.
     */
    private int mode;
    private SeekPresenter enhanceController;

    /**
     * コンストラクタ
     */
    public EnhanceItem(int effectId, String iconPath, int mode) {
        super();
        this.effectId = effectId;
        this.iconPath = iconPath;
        this.mode = mode;
        this.layoutId = R.layout.view_transformation_item;
        // Default progress is where each mapping in createFilter lands: 50 gives contrast 1.0,
        // exposure 0, saturation 1.0 and hue 0, while 0 gives blur 0 and sharpen -2.0.
        switch (mode) {
            case 0:
                this.title = "CONTRAST";
                this.progress = 50;
                break;
            case 1:
                this.title = "SHARPEN";
                this.progress = 0;
                break;
            case 2:
                this.title = "EXPOSURE";
                this.progress = 50;
                break;
            case 3:
                this.title = "BLUR";
                this.progress = 0;
                break;
            case 4:
                this.title = "SATURATION";
                this.progress = 50;
                break;
            case 5:
                this.title = "HUE SHIFT";
                this.progress = 50;
                break;
            default:
                break;
        }
    }

    public EnhanceItem(int effectId, String iconPath, String activeIconPath, int mode) {
        this(effectId, iconPath, mode);
        this.activeIconPath = activeIconPath;
    }

    /**
     * Shares view and host and carries progress, but filter and enhanceController start null, so
     * the copy builds its own group on its next createFilter.
     */
    private EnhanceItem(EnhanceItem effect) {
        this(effect.effectId, effect.iconPath, effect.mode);
        this.view = effect.view;
        this.host = effect.host;
        this.progress = effect.progress;
    }

    @Override
    public Effect copy() {
        return duplicate();
    }

    /**
     * When not locked, any existing group is destroyed and rebuilt from the current progress; when
     * locked, an existing group is returned as is.
     */
    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // フィルター情報を作成
        if (!isLocked() && filter != null) {
            filter.destroy();
            filter = null;
        }
        if (filter == null) {
            filter = new GPUImageFilterGroup();
            switch (mode) {
                case 0:
                    // Runs from 0.2 at progress 0 to 1.8 at 100; progress 50 gives 0.2 + 80/100 =
                    // 1.0.
                    filter.addFilter(new GPUImageContrastFilter(0.2f + (progress * 1.6f) / 100f));
                    break;
                case 1:
                    // progress * 4 is integer math before the float divide, so progress 25 gives
                    // -2.0 + 1.0 = -1.0, within a range of -2.0 to 2.0.
                    filter.addFilter(new GPUImageSharpenFilter(-2.00f + (progress * 4) / 100f));
                    break;
                case 2:
                    filter.addFilter(new GPUImageExposureFilter(-0.50f + progress / 100f));
                    break;
                case 3:
                    filter.addFilter(new GPUImageBlurFilter(progress / 100f));
                    break;
                case 4:
                    filter.addFilter(new GPUImageSaturationFilter(0.5f + progress / 100f));
                    break;
                case 5:
                    // Spans -90 to 90; progress 75 gives -90 + 135 = 45.
                    filter.addFilter(new GPUImageHueFilter(-90.0f + (progress * 180) / 100f));
                    break;
                default:
                    break;
            }
        }
        return filter;
    }

    @Override
    public void setIntensity(int ratio) {
        // Stores the raw slider value, which applyToFilter converts with the same formulas
        // createFilter uses.
        this.progress = ratio;

        applyToFilter();
    }

    @Override
    public void attach(BaseActivity activity, EditState editState) {
        // detach relies on this field being set here.
        enhanceController = new SeekPresenter(activity, activity, this);
        enhanceController.show(editState);
    }

    @Override
    public void restoreState(JSONObject state) {
    }

    @Override
    public JSONObject saveState() {
        // Nothing is saved and restoreState is empty, so progress is not persisted through these
        // methods.
        return null;
    }

    @Override
    public void detach() {
        // Must follow attach, since enhanceController is used without a null check.
        enhanceController.hide();
        enhanceController = null;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public String getTitle() {
        // For example, mode 2 yields "ENHANCE: EXPOSURE".
        return "ENHANCE: " + title;
    }

    @Override
    public boolean hasOwnRenderer() {
        return true;
    }

    @Override
    public int getIntensity() {
        return this.progress;
    }

    /**
     * Updates the live filter in place and needs createFilter to have run first, because it reads
     * filter.getFilter(0) and casts it to the filter type for this mode.
     */
    protected void applyToFilter() {
        switch (mode) {
            case 0:
                ((GPUImageContrastFilter)this.filter.getFilter(0)).setContrast(0.2f + (progress * 1.6f) / 100f);
                break;
            case 1:
                ((GPUImageSharpenFilter)this.filter.getFilter(0)).setSharpness(-2.00f + (progress * 4) / 100f);
                break;
            case 2:
                ((GPUImageExposureFilter)this.filter.getFilter(0)).setExposure(-0.50f + progress / 100f);
                break;
            case 3:
                ((GPUImageBlurFilter)this.filter.getFilter(0)).setBlurSize(progress / 100f);
                break;
            case 4:
                ((GPUImageSaturationFilter)this.filter.getFilter(0)).setSaturation(0.5f + progress / 100f);
                break;
            case 5:
                ((GPUImageHueFilter)this.filter.getFilter(0)).setHue(-90.0f + (progress * 180) / 100f);
                break;
            default:
                break;
        }
    }

    public EnhanceItem duplicate() {
        return new EnhanceItem(this);
    }
}
