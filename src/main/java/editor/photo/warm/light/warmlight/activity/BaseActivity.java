/*
 * Previews one editing effect at a time on a GPU surface and commits it into the shared, static
 * editing session. selectFilter attaches the chosen effect and renders a live preview into
 * gpuView. applyFilter then copies that effect, adds it (or the history a PreviewItem carries) to
 * the session history and renders a new result bitmap into progressImageView. It finishes through
 * deselectFilter and the onFilterApplied hook. The session must be set before either method runs,
 * and applyFilter does nothing unless a filter is selected.
 */
package editor.photo.warm.light.warmlight.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.EffectGroup;
import editor.photo.warm.light.warmlight.effect.PreviewItem;
import editor.photo.warm.light.warmlight.effect.ToolLookup;
import editor.photo.warm.light.warmlight.transform.CropSettings;
import editor.photo.warm.light.warmlight.transform.SquareFitTool;
import editor.photo.warm.light.warmlight.render.FilterChainBuilder;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.view.GPUImageView;

import java.util.HashMap;

public abstract class BaseActivity extends CropBaseActivity implements FilterHost, ScaleListener {

    /**
     * Unlike currentFilter, this field is not cleared by deselectFilter, so it keeps the last
     * effect chosen.
     */
    public Effect selectedFilter;
    /**
     * Static, so every instance shares one session; selectFilter and applyFilter dereference it
     * without a null check.
     */
    public static EditState editorSession;
    @BindView(R.id.progress_image_view)
    ImageView progressImageView;
    @BindView(R.id.overlayView)
    ViewGroup overlayView;
    @BindView(R.id.inline_controls_layout)
    ViewGroup inlineControlsLayout;

    @BindView(R.id.gpuSurface)
    GPUImageView gpuView;



    /**
     * Non-null only between selectFilter and deselectFilter; applyFilter uses it to tell whether
     * anything is selected.
     */
    protected Effect currentFilter;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void selectFilter(Effect clickedFilter) {
        // The previous effect is detached first. deselectFilter also hides gpuView and clears the
        // inline controls, and the branches below show gpuView again.
        if (currentFilter != null) {
            deselectFilter(null);
        }
        selectedFilter = clickedFilter;
        currentFilter = clickedFilter;
        currentFilter.attach(this, editorSession);

        // A PreviewItem is previewed by replaying the effects in its own history onto the result
        // bitmap at the preview's longer side.
        if (currentFilter instanceof PreviewItem) {

            gpuView.setVisibility(View.VISIBLE);
            final Bitmap previewBitmap = editorSession.getPreviewBitmap();
            final Bitmap resultBitmap = editorSession.getResultBitmap();
            // longerSide holds the longer preview side, e.g. 1080 for a 1080x720 preview. It
            // is the target size passed to the chain builder.
            final int longerSide = Math.max(previewBitmap.getWidth(), previewBitmap.getHeight());
            FilterChainBuilder.forBitmap(resultBitmap, longerSide)
                    .setModifications(((PreviewItem) currentFilter).getHistory())
                    .applyTo(gpuView);
        } else if (currentFilter.hasOwnRenderer()) {

            gpuView.setVisibility(View.VISIBLE);
            currentFilter.setLocked(true);
            final Bitmap previewBitmap = editorSession.getPreviewBitmap();
            final int longerSide = Math.max(previewBitmap.getWidth(), previewBitmap.getHeight());
            // The crop zoom is scaled from preview to result size. A 2160-pixel result with a
            // 1080-pixel preview multiplies the zoom by 2160f / 1080 = 2.0.
            if (currentFilter instanceof CropEffect) {
                final Bitmap resultBitmap = editorSession.getResultBitmap();
                ((CropEffect) currentFilter).setZoom(
                        ((CropEffect) currentFilter).getZoom() * ((float) Math.max(
                                resultBitmap.getWidth(),
                                resultBitmap.getHeight()) / longerSide));
            }

            CropSettings lastModification = editorSession.getHistory().getLastLayerEffect();
            // If the last layer effect in the history is stacked, the whole session is rebuilt
            // with this effect on top. Otherwise only this effect is applied to the current result
            // bitmap.
            final boolean skipImageLayers = lastModification != null && lastModification.isStacked();
            if (skipImageLayers) {

                FilterChainBuilder.forSession(editorSession)
                        .setCurrentModification(currentFilter)
                        .applyTo(gpuView);
            } else {
                // Apply the current filter to the result bitmap scaled to the preview size
                FilterChainBuilder.forBitmap(editorSession.getResultBitmap(), longerSide)
                        .setCurrentModification(currentFilter)
                        .applyTo(gpuView);
            }
        }
    }

    @Override
    public int getContainerId() {
        // Returns the overlayView id, while getOverlayContainer returns a different view, the
        // inline controls layout.
        return R.id.overlayView;
    }

    @Override
    public ViewGroup getOverlayContainer() {
        return inlineControlsLayout;
    }

    @Override
    public void updateImage() {

    }

    @Override
    public void applyFilter(View view) {
        if (currentFilter == null) {
            return;
        }
        // History receives the object returned by copy(), not currentFilter itself, which
        // deselectFilter detaches below.
        Effect mod = currentFilter.copy();

        // A crop is marked first in its stack unless the last layer effect already in history is
        // stacked.
        if (mod instanceof CropSettings) {
            CropSettings lastModification = editorSession.getHistory().getLastLayerEffect();
            if (lastModification != null && lastModification.isStacked()) {
                ((CropSettings) mod).setFirstInStack(false);
            } else {
                ((CropSettings) mod).setFirstInStack(true);
            }
        }

        // A PreviewItem copy is not added to history itself; its saved modifications are.
        if (mod instanceof PreviewItem) {
            for (final Effect modification : ((PreviewItem) mod).getHistory()) {
                editorSession.getHistory().addEffect(modification);
            }

        } else {

            editorSession.getHistory().addEffect(mod);
            HashMap<String, Object> defaultFilterProp = new HashMap<>();
            if (mod.title != null) {
                defaultFilterProp.put("Product Name", mod.title);
                // The pack name is added only when ToolLookup finds a group for the effect's id.
                final EffectGroup tool = ToolLookup.findTool(mod.effectId);
                if (tool != null) {
                    defaultFilterProp.put("Product Pack", tool.name);
                }
            }

        }
        // This is looked up after the history update above, so it reflects the history as it now
        // stands.
        CropSettings lastModification = editorSession.getHistory().getLastLayerEffect();
        final boolean skipImageLayers = lastModification != null ? lastModification.isStacked() : false;
        Bitmap previewBitmap;
        // Crop, square-fit and PreviewItem changes, or a stacked last layer, re-render the whole
        // session. Any other effect is rendered alone onto the current result at the preview's
        // longer side.
        if (mod instanceof CropSettings || mod instanceof SquareFitTool || mod instanceof PreviewItem
                || skipImageLayers) {
            previewBitmap = FilterChainBuilder.forSession(editorSession).renderBitmap();
        } else {

            previewBitmap = editorSession.getPreviewBitmap();
            previewBitmap = FilterChainBuilder.forBitmap(editorSession.getResultBitmap(), Math.max(previewBitmap.getWidth(), previewBitmap.getHeight()))
                    .setCurrentModification(mod)
                    .renderBitmap();
        }

        // The new bitmap becomes the result, so the next selected or applied filter starts from
        // it.
        editorSession.setResultBitmap(previewBitmap);

        progressImageView.setImageBitmap(previewBitmap);
        // The rendered result is now shown as a static image, and the GPU surface is hidden and
        // resized to match it for the next preview.
        gpuView.setVisibility(View.INVISIBLE);
        gpuView.setImageSize(previewBitmap.getWidth(), previewBitmap.getHeight());

        // This detaches and clears the committed effect before subclasses are notified.
        deselectFilter(view);


        onFilterApplied();
    }

    /**
     * Hook for subclasses; it runs last in applyFilter and does nothing here.
     */
    protected void onFilterApplied() {

    }

    @Override
    public void deselectFilter(View view) {
        // Safe to call with nothing selected; selectFilter calls it with a null view.
        if (currentFilter != null) {
            currentFilter.detach();
            currentFilter = null;
        }
        gpuView.setVisibility(View.INVISIBLE);
        inlineControlsLayout.removeAllViews();
    }
}
