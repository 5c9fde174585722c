/*
 * Builds a filter group with one child chain per crop region. Each chain comes from a
 * FilterChainBuilder, fed a center point, the zoom factor, the accumulated drag delta and the drag
 * and active flags. buildFilter creates the group; createFilter fails an assertion instead.
 * updateFilter later pushes changed values into the existing chains and sets the blend amount of a
 * mix filter supplied through setMixFilter. Two centers are kept, one for the full image and one
 * for an image that is already cropped. When center adjustment is on, dragging moves both by the
 * same delta, and only then are they saved and restored. attach picks the presenter by the
 * freeform flag.
 */
package editor.photo.warm.light.warmlight.effect;

import android.content.Context;
import android.graphics.PointF;

import editor.photo.warm.light.warmlight.activity.BaseActivity;
import editor.photo.warm.light.warmlight.effect.chain.FilterChainBuilder;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.tool.AlphaPresenter;
import editor.photo.warm.light.warmlight.tool.Presenter;
import editor.photo.warm.light.warmlight.tool.ToggleSeekPresenter;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class CropEffect extends SliderTool {

    protected GPUImageFilterGroup filterGroup;
    /**
     * Cloned from the constructor argument, so replacing elements in the caller's array later does
     * not change these regions.
     */
    protected FilterChainBuilder[] cropRegions;
    protected float zoom;
    protected PointF fullCenter;
    protected PointF croppedCenter;
    /**
     * Set equal to freeform. When false, drags, saveState and restoreState all leave the centers
     * untouched.
     */
    protected boolean adjustCenter;
    protected GPUImageMixBlendFilter mixFilter;
    protected Presenter renderer;
    protected boolean freeform;

    public CropEffect(
            int effectId,
            String title,
            String iconPath,
            String activeIconPath,
            boolean freeform,
            FilterChainBuilder[] regions) {
        this(effectId, title, iconPath, freeform, regions);
        this.activeIconPath = activeIconPath;
    }

    public CropEffect(
            int effectId,
            String title,
            String iconPath,
            boolean freeform,
            FilterChainBuilder[] regions) {
        super();
        this.effectId = effectId;
        this.title = title;
        this.iconPath = iconPath;
        this.cropRegions = regions.clone();
        this.freeform = freeform;
        this.adjustCenter = freeform;
        // Starts at full strength; updateFilter turns 100 into a mix of 1.0.
        this.progress = 100;

        // Starting zoom factor; both centers start at (0.5, 0.5).
        zoom = 2.2f;
        croppedCenter = new PointF(0.5f, 0.5f);
        fullCenter = new PointF(0.5f, 0.5f);
    }

    public CropEffect(
        int effectId,
        String title,
        String iconPath,
        FilterChainBuilder[] regions) {
        this(effectId, title, iconPath, true, regions);
    }

    private CropEffect(CropEffect other) {
        // This constructor forces freeform to true, so freeform and adjustCenter are reassigned
        // below. The filter group, mixFilter and renderer are not carried over.
        this(other.effectId, other.title, other.iconPath, other.cropRegions);
        this.view = other.view;
        this.host = other.host;
        this.progress = other.progress;
        this.dragging = other.dragging;
        this.active = other.active;
        this.accumulatedDelta = other.accumulatedDelta;
        this.zoom = other.zoom;
        this.freeform = other.freeform;
        this.adjustCenter = other.adjustCenter;
        // Fresh PointF objects, so dragging one effect does not move the other effect's centers.
        this.croppedCenter = new PointF(other.croppedCenter.x, other.croppedCenter.y);
        this.fullCenter = new PointF(other.fullCenter.x, other.fullCenter.y);
    }

    @Override
    public Effect copy() {
        return new CropEffect(this);
    }

    @Override
    public GPUImageFilterGroup createFilter(Context context) {
        // Fails at once; callers must use buildFilter, which also needs the image size and whether
        // the image is already cropped.
        Assert.fail("Use create(context, maxImageSize, alreadyCropped) method instead");
        return new GPUImageFilterGroup();
    }

    public GPUImageFilterGroup buildFilter(Context context, int maxImageSize, boolean alreadyCropped) {

        // An unlocked effect discards and rebuilds its group; a locked one reuses it, so changes
        // reach it only through updateFilter.
        if (!isLocked() && filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }

        if (filterGroup == null) {
            filterGroup = new GPUImageFilterGroup();
            for (FilterChainBuilder region : cropRegions) {
                // Picks the center matching whether the input image has already been cropped.
                PointF center = (alreadyCropped) ? croppedCenter : fullCenter;
                filterGroup.addFilter(region.buildFilterChain(context, maxImageSize, center, zoom,
                        accumulatedDelta, isDragging(), isActive()));
            }
        }

        return filterGroup;
    }

    @Override
    public void onDrag(float deltaX, float deltaY) {
        // The same delta goes to both centers, so the difference between them never changes.
        if (adjustCenter) {
            fullCenter.x += deltaX;
            fullCenter.y += deltaY;
            croppedCenter.x += deltaX;
            croppedCenter.y += deltaY;
        }
    }

    @Override
    public void setIntensity(int progress) {
        this.progress = progress;
    }

    /**
     * Does nothing before buildFilter has created the group. setMixFilter must have been called
     * first. A progress of 75 is passed as 0.75.
     */
    public void updateFilter(int maxImageSize, boolean alreadyCropped) {
        if (this.filterGroup != null) {

            mixFilter.setMix(this.progress / 100.0f);

            for (int r = 0; r < cropRegions.length; r++) {
                FilterChainBuilder region = cropRegions[r];

                // Regions past the group's child count are skipped, as are children that are not
                // GPUImageFilterGroup.
                if (r < filterGroup.getFilterCount()) {
                    GPUImageFilter group = filterGroup.getFilter(r);
                    if (group instanceof GPUImageFilterGroup) {

                        PointF center = (alreadyCropped) ? croppedCenter : fullCenter;
                        region.updateFilterChain((GPUImageFilterGroup)group, maxImageSize, center, zoom,
                                accumulatedDelta, isDragging(), isActive());
                    }
                }
            }
        }
    }

    @Override
    public void attach(BaseActivity context, EditState editState) {
        // show the renderer
        if (freeform) {

            // Freeform crops get a toggle-and-slider presenter; fixed crops get an alpha-only
            // presenter.
            renderer = new ToggleSeekPresenter(context, context, this);
        }
        else {
            renderer = new AlphaPresenter(context, context, this);
        }
        renderer.show(editState);
    }

    public void setMixFilter(GPUImageMixBlendFilter mixFilter) {
        this.mixFilter = mixFilter;
    }

    @Override
    public void restoreState(JSONObject state) throws JSONException {
        // Reads the four keys that saveState writes; getDouble throws JSONException if any of them
        // is missing.
        if (adjustCenter) {
            fullCenter.x = (float)state.getDouble("fullCenter.x");
            fullCenter.y = (float)state.getDouble("fullCenter.y");
            croppedCenter.x = (float) state.getDouble("croppedCenter.x");
            croppedCenter.y = (float) state.getDouble("croppedCenter.y");
        }
    }

    @Override
    public JSONObject saveState() throws JSONException {
        if (adjustCenter) {
            JSONObject state = new JSONObject();
            state.put("fullCenter.x", fullCenter.x);
            state.put("fullCenter.y", fullCenter.y);
            state.put("croppedCenter.x", croppedCenter.x);
            state.put("croppedCenter.y", croppedCenter.y);
            return state;
        }

        // Fixed-center crops have no per-effect state, so null is returned.
        return null;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public void detach() {
        renderer.hide();
        renderer = null;
    }

    /**
     * Stores the given object itself, so later changes the caller makes to it move this effect's
     * center.
     */
    public void setFullCenter(PointF point) {
        fullCenter = point;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String getTitle() {
        return "EFFECT: " + title;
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
     * Returns the live point rather than a copy.
     */
    public PointF getCroppedCenter() {
        return croppedCenter;
    }
    public float getZoom() { return zoom; }
}
