/*
 * Builds and runs a GPUImage filter graph that renders an image through a sequence of effects. The
 * sequence is a copy of the session history, then the current modification, then extra
 * modifications, then a copy of any active square-fit overlay. The graph starts at a vertical-flip
 * input filter, and each effect appends filters after it. The graph ends at a view, or at a
 * flipping output filter for capture. A factory picks the source, setters add effects, and
 * processBitmap, renderBitmap or applyTo builds and runs the graph.
 */
package editor.photo.warm.light.warmlight.render;

import android.content.Context;
import android.graphics.Bitmap;

import editor.photo.warm.light.warmlight.activity.WarmlightApplication;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.effect.FilterEffect;
import editor.photo.warm.light.warmlight.transform.SquareFitTool;
import editor.photo.warm.light.warmlight.transform.CropSettings;

import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOutputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView2;
import jp.co.cyberagent.android.gpuimage.FramebufferCache;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

public class FilterChainBuilder {

	/**
	 * Cached GPU limit, -1 until first requested; it is then queried once with the application
	 * instance.
	 */
	private static int maxTextureSize = -1;
	private Context context;
	private EditState session;
	private Stack<Effect> modifications;
	private Effect currentModification;
	private Bitmap bitmap;
	private int size;
	private boolean skipImageLayers;

	public static int getMaxTextureSize() {
		if (maxTextureSize < 0) {
			maxTextureSize = queryMaxTextureSize(WarmlightApplication.getInstance());
		}

		return maxTextureSize;
	}

	private static int queryMaxTextureSize(Context context) {
		return new GPUImage(context).getMaxSize();
	}

	private FilterChainBuilder(Context context, EditState session, int size) {
		this(context, session, null, size);
	}

	private FilterChainBuilder(Context context, EditState session, Bitmap bmp, int size) {
		this.context = context;
		this.session = session;
		this.bitmap = bmp;
		this.size = size;
		// Each new builder clears the framebuffers that FramebufferCache has marked as used.
		FramebufferCache.clearUsedFramebuffers();
	}

	/**
	 * Without a session, only effects given through the setters are rendered.
	 */
	public static FilterChainBuilder forBitmap(Bitmap bmp, int size) {
		return new FilterChainBuilder(WarmlightApplication.getInstance(), null, bmp, size);
	}

	public static FilterChainBuilder forSession(EditState session) {
		// The render size defaults to the session's maximum dimension.
		return forSessionWithSize(session, session.getMaxDimension());
	}

	public static FilterChainBuilder forSessionWithSize(EditState session, int size) {
		return new FilterChainBuilder(WarmlightApplication.getInstance(), session, size);
	}

	/**
	 * Returns the root flip filter; the caller passes it with the source bitmap to GPUImage, which
	 * drives the whole linked graph.
	 */
	private GPUImageFilter buildFilterChain(Bitmap sourceBitmap, GPUImageView2 view, int effectsScale) {
		Stack<Effect> history = session != null ? session.getHistory().getEffects() : new Stack<Effect>();
		//noinspection unchecked
		history = (Stack<Effect>) history.clone();

		if (currentModification != null) {
			history.add(currentModification);
		}

		if (modifications != null) {
			history.addAll(modifications);
		}

		CropSettings appliedCrop = null;
		SquareFitTool appliedOverlay = null;

		if (session != null) {
			// The current modification overrides these when it is a crop or an overlay.
			appliedCrop = session.getHistory().findImageEffect();
			appliedOverlay = session.getHistory().findSquareFit();
		}

		if (currentModification instanceof CropSettings) {
			appliedCrop = (CropSettings) currentModification;
		}

		if (currentModification instanceof SquareFitTool) {
			appliedOverlay = (SquareFitTool) currentModification;
		}

		// An inactive overlay is dropped. An active one is copied and appended last, so it runs
		// after every other effect. Overlays already in history are skipped below because they are
		// not this copy.
		if (appliedOverlay != null) {
			if (appliedOverlay.isActive()) {
				appliedOverlay = (SquareFitTool) appliedOverlay.copy();
				history.add(appliedOverlay);
			} else {
				appliedOverlay = null;
			}
		}

		// flip
		GPUImageInputFilter flip = new GPUImageInputFilter();
		// The image is flipped on input; the output filter flips it back for bitmap capture.
		flip.setRotation(GPUImageRotation.GPUImageFlipVertical, 0);

		int sizeMax = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
		// Starts true only without a session when the source's larger side is below effectsScale.
		// For example, an 800x600 bitmap at size 1024 gives true; with a session it starts false.
		boolean cropApplied = session == null && sizeMax < effectsScale;

		GPUImageFilter lastFilter = flip;
		for (Effect modification : history) {
			// withoutImageLayers removes every crop entry from the render.
			if (skipImageLayers) {
				if (modification instanceof CropSettings) {
					continue;
				}
			}

			// only the active crop and overlay take part in the chain
			if (modification instanceof CropSettings) {
				// Identity check, so earlier crops in the history are skipped and only the chosen
				// instance renders.
				if (modification != appliedCrop) {
					continue;
				}
			}

			if (modification instanceof SquareFitTool) {
				if (modification != appliedOverlay) {
					continue;
				}
			}

			GPUImageFilter nextFilter = null;
			// Blend input 0 is taken from the node just before the filter at getFilterIndex, and
			// input 1 from the effect's last filter. Filters before that index therefore apply
			// fully, and only the later ones are mixed.
			if (modification instanceof FilterEffect) {
				FilterEffect effect = (FilterEffect) modification;

				GPUImageFilterGroup modFilterChain = modification.createFilter(context);
				// mixes the unfiltered input with the effect output by its progress
				GPUImageMixBlendFilter filterEffect = new GPUImageMixBlendFilter();
				// A progress of 40 gives a mix of 0.4.
				filterEffect.setMix(modification.progress / 100f);

				for (int i = 0; i < modFilterChain.getFilterCount(); i++) {
					if (i == effect.getFilterIndex()) {
						lastFilter.addTarget(filterEffect, 0);
					}

					GPUImageFilter modFilter = modFilterChain.getFilter(i);
					lastFilter.addTarget(modFilter, 0);
					lastFilter = modFilter;
				}

				lastFilter.addTarget(filterEffect, 1);
				nextFilter = filterEffect;
			} else if (modification instanceof CropEffect) {
				// The crop sub-chain runs as a side branch from lastFilter. The blend takes the
				// unbranched input as 0 and the branch output as 1, and the blend is stored on the
				// effect through setMixFilter.
				GPUImageFilterGroup modFilterChain = ((CropEffect) modification).buildFilter(context, effectsScale, cropApplied);
				GPUImageFilter predFilter = lastFilter;
				for (int i = 0; i < modFilterChain.getFilterCount(); i++) {
					GPUImageFilter modFilter = modFilterChain.getFilter(i);
					predFilter.addTarget(modFilter, 0);
					predFilter = modFilter;
				}

				GPUImageMixBlendFilter filterEffect = new GPUImageMixBlendFilter();
				filterEffect.setMix(modification.progress / 100f);
				((CropEffect) modification).setMixFilter(filterEffect);

				lastFilter.addTarget(filterEffect, 0);
				predFilter.addTarget(filterEffect, 1);
				nextFilter = filterEffect;
			} else {
				// Other effects are appended in series with no blend, so their progress is not
				// applied here.
				GPUImageFilterGroup modFilterChain = modification.createFilter(context);
				for (int i = 0; i < modFilterChain.getFilterCount(); i++) {
					GPUImageFilter modFilter = modFilterChain.getFilter(i);
					lastFilter.addTarget(modFilter, 0);
					lastFilter = modFilter;
				}

				nextFilter = lastFilter;
			}

			if (modification instanceof CropSettings) {
				// Later crop effects are built with cropApplied true once a CropSettings has been
				// placed.
				cropApplied = true;
			}

			lastFilter = nextFilter;
		}

		// A view renders the graph directly; otherwise a flipping output filter is marked last so
		// that captureBitmap can read the result.
		if (view != null) {
			lastFilter.addTarget(view, 0);
		} else {
			GPUImageFilter flipV = new GPUImageOutputFilter();
			flipV.setRotation(GPUImageRotation.GPUImageFlipVertical, 0);
			lastFilter.addTarget(flipV, 0);
			flipV.markAsLastFilter();
		}

		return flip;
	}

	/**
	 * Renders the given bitmap rather than the session preview, and any exception yields null.
	 * recycleFilters is passed on to captureBitmap.
	 */
	public Bitmap processBitmap(Bitmap bitmap, boolean recycleFilters) {
		Bitmap outBitmap = null;

		try {
			GPUImage image = new GPUImage(context);

			GPUImageFilter rootFilter = buildFilterChain(bitmap, null, size);
			image.setImage(bitmap, rootFilter);
			outBitmap = image.captureBitmap(recycleFilters);
		} catch (Exception ignore) {
		}

		return outBitmap;
	}

	/**
	 * The current modification is placed after the history and before the extra modifications.
	 */
	public FilterChainBuilder setCurrentModification(Effect currentModification) {
		this.currentModification = currentModification;
		return this;
    }

	public FilterChainBuilder setModifications(Stack<Effect> modifications) {
		this.modifications = modifications;
		return this;
	}

	/**
	 * Renders the session preview, or else the builder's bitmap, straight into the view.
	 */
	public void applyTo(GPUImageView2 view) {
        Bitmap bitmap = session != null ? session.getPreviewBitmap() : this.bitmap;
        GPUImageFilter rootFilter = buildFilterChain(bitmap, view, size);
        view.setImageWithFilter(bitmap, rootFilter);
	}

	public FilterChainBuilder withoutImageLayers() {
		this.skipImageLayers = true;
		return this;
	}

	/**
	 * Like processBitmap, but it uses the session preview or the builder's bitmap and does not
	 * recycle filters; it returns null on failure.
	 */
	public Bitmap renderBitmap() {
        Bitmap outBitmap = null;

        try {
            GPUImage image = new GPUImage(context);

            Bitmap bitmap = session != null ? session.getPreviewBitmap() : this.bitmap;
            GPUImageFilter rootFilter = buildFilterChain(bitmap, null, size);
            image.setImage(bitmap, rootFilter);
			outBitmap = image.captureBitmap(false);
        } catch (Exception ignore) {
        }

        return outBitmap;
	}
}
