/*
 * Runs the crop tool: a CropFragment showing the session's rendered image, plus a controls panel
 * in the overlay container. With a fixed aspect, the panel is a plain SimpleView and the crop is
 * locked to 1:1. Otherwise a CropPanel reports aspect choices, and each one resets the ratio and
 * recomputes the crop box in the background. OK stores the box as fractional insets in
 * CropSettings before asking the host to apply. hide removes the fragment and drops the host, so
 * the instance is single-use.
 */
package editor.photo.warm.light.warmlight.tool;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.crop.CropFragment;
import editor.photo.warm.light.warmlight.crop.ImageSize;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.transform.CropSettings;
import editor.photo.warm.light.warmlight.render.FilterChainBuilder;
import editor.photo.warm.light.warmlight.view.CropPanel;
import editor.photo.warm.light.warmlight.view.SimpleView;

public class CropPresenter implements Presenter, CropPanel.Listener {

    private FilterHost callback;
    private CropBaseActivity host;
    private CropFragment cropFragment;
    private CropSettings settings;

    public CropPresenter(CropBaseActivity host, FilterHost callback, CropSettings settings) {
        this.host = host;
        this.callback = callback;
        this.settings = settings;
    }

    @Override
    public void hide() {
        removeCropFragment();
    }

    /**
     * Only valid between show and hide, while cropFragment is set.
     */
    @Override
    public void onAspectChanged(int x, int y) {
        cropFragment.setAspectRatio(x, y);
        cropFragment.cropInBackground(this.host);
    }

    @Override
    public void show(EditState session) {
        addCropFragment(session);
        addCropControls(session);
    }

    /**
     * Returns the fraction cut from each side, with the vertical axis flipped. An empty rect is
     * returned when no fragment is shown, or while its crop box is still being worked out.
     */
    public RectF getCropRect() {
        if (cropFragment == null) {
            return new RectF(0, 0, 0, 0);
        }
        ImageSize size = cropFragment.getImage();
        Rect bounds = cropFragment.getCropRect();
        if (bounds == null) {
            return new RectF(0, 0, 0, 0);
        }
        // The 1f factor makes each division a float division. Example: a 1000 by 800 image with
        // box left 100, top 200, right 900, bottom 600 gives left 0.1, top 1 - 600/800 = 0.25,
        // right 1 - 900/1000 = 0.1, bottom 200/800 = 0.25.
        return new RectF(1f * bounds.left / size.getWidth(), 1f - 1f * bounds.bottom / size.getHeight(), 1f - 1f * bounds.right / size.getWidth(), 1f * bounds.top / size.getHeight());
    }


    protected void addCropControls(EditState session) {
        ViewGroup cropControlsTop;
        if (settings.isFixedAspect()) {
            cropControlsTop = new SimpleView(host);
        } else {
            cropControlsTop = new CropPanel(host, this);
        }

        ImageView cancelBtn = (ImageView) cropControlsTop.findViewById(R.id.imgv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.deselectFilter(null);  // cancel the filter
            }
        });

        ImageView okBtn = (ImageView) cropControlsTop.findViewById(R.id.imgv_apply);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rect is read before applyFilter, while the fragment is still present; after
                // hide, getCropRect only returns the empty rect.
                settings.setCropRect(getCropRect());
                callback.applyFilter(null);
            }
        });

        callback.getOverlayContainer().addView(cropControlsTop);
    }

    /**
     * The removal itself is pushed onto the back stack and executed at once.
     */
    protected void removeCropFragment() {
        FragmentManager fm = this.host.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(cropFragment);
        ft.addToBackStack(null);
        ft.commit();
        fm.executePendingTransactions();
        host = null;
        cropFragment = null;
    }

    protected void addCropFragment(EditState session) {
        cropFragment = new CropFragment();
        FragmentManager fm = this.host.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(callback.getContainerId(), cropFragment, "crop_fragment");
        ft.addToBackStack(null);
        ft.commit();
        // Executed at once so the fragment is added before its ratio and image are set.
        fm.executePendingTransactions();

        if (settings.isFixedAspect()) {
            cropFragment.setAspectRatio(1, 1);
        }
        cropFragment.setImage(FilterChainBuilder.forSession(session).withoutImageLayers().renderBitmap());
        // The aspect is set before the image and the background crop, so a fixed-aspect first box
        // already uses 1:1.
        cropFragment.cropInBackground(host);
    }


}
