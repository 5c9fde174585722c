/*
 * Stacks one filter per FilterSource into a group, in array order, and keeps a 0–100 progress that
 * starts at 100 for an AlphaPresenter to work with. filterIndex is stored and copied but read only
 * through getFilterIndex, and no JSON state is kept.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.effect.source.FilterSource;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.AlphaPresenter;

import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class FilterEffect extends SliderTool {

    protected FilterSource[] filters;
    private int filterIndex;
    protected AlphaPresenter renderer;

    public FilterEffect(
            int effectId,
            int filterIndex,
            String title,
            String iconPath,
            String activeIconPath,
            FilterSource[] sources) {
        this(effectId, filterIndex, title, iconPath, sources);
        this.activeIconPath = activeIconPath;
    }

    public FilterEffect(
            int effectId,
            int filterIndex,
            String title,
            String iconPath,
            FilterSource... sources) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.filterIndex = filterIndex;
        // Cloning the array means replacing its elements later does not change these filters; the
        // sources themselves stay shared.
        this.filters = sources.clone();
        this.progress = 100;
    }

    public FilterEffect(
            int effectId,
            String title,
            String iconPath,
            FilterSource... sources) {
        this(effectId, 0, title, iconPath, sources);
    }

    private FilterEffect(FilterEffect other) {
        // This constructor resets filterIndex to 0, so it is restored below. The activeIconPath is not
        // copied.
        this(other.effectId, other.title, other.iconPath, other.filters);
        this.view = other.view;
        this.host = other.host;
        this.progress = other.progress;
        this.filterIndex = other.filterIndex;
        // Unlike the copies made by the other effects here, this one carries over the unlock
        // requirement.
        this.unlockRequirement = other.unlockRequirement;
    }

    @Override
    public Effect copy() {
        return new FilterEffect(this);
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // Builds a fresh group on every call, with no locking or reuse; an empty sources array
        // gives an empty group.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        for (FilterSource source : filters) {
            group.addFilter(source.createFilter(context));
        }

        return group;
    }

    @Override
    public void setIntensity(int progress) {
        // Only stores the value; nothing in the filter group changes here.
        this.progress = progress;
    }

    @Override
    public void attach(BaseActivity context, EditState editState) {
        // A new presenter is made on each attach; detach hides it and drops the reference.
        renderer = new AlphaPresenter(context, context, this);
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
        renderer.hide();
        renderer = null;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String getTitle() {
        return "FILTER: " + title;
    }

    @Override
    public int getIntensity() {
        return progress;
    }

    public int getFilterIndex() {
        return filterIndex;
    }
}
