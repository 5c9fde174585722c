/*
 * Edits a filter's strength with a slider while an overlay fragment blends a zero-strength render
 * with a full render of the filter. show first adds the slider to the host's overlay container. It
 * then pushes an AlphaOverflowFragment onto the back stack in the host's container and gives it
 * both images. Moving the slider sets the fragment's alpha and the tool's intensity, then asks the
 * host to re-render. hide pops the back stack and clears the overlay; it also drops the host, so
 * show must not run again on the same instance.
 */
package editor.photo.warm.light.warmlight.tool;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.FilterEffect;
import editor.photo.warm.light.warmlight.effect.SliderTool;
import editor.photo.warm.light.warmlight.render.FilterChainBuilder;
import editor.photo.warm.light.warmlight.view.AlphaOverflowFragment;
import editor.photo.warm.light.warmlight.view.SliderView;

public class AlphaPresenter implements Presenter {

    private FilterHost callback;
    private CropBaseActivity host;
    private SliderTool seekValue;
    private AlphaOverflowFragment overflowFragment;

    public AlphaPresenter(CropBaseActivity host, FilterHost callback, SliderTool seekValue) {
        this.host = host;
        this.callback = callback;
        this.seekValue = seekValue;
    }

    private void clearContainer() {
        callback.getOverlayContainer().removeAllViews();
    }

    @Override
    public void hide() {
        dismissFragment();
        clearContainer();
    }

    @Override
    public void show(EditState session) {
        addSeekControls(session);
        showOverflow(session);
    }

    /**
     * popBackStackImmediate undoes the newest back-stack entry, which is this fragment's add only
     * if nothing was pushed after it.
     */
    protected void dismissFragment() {
        FragmentManager fm = host.getFragmentManager();
        fm.popBackStackImmediate();
        host = null;
        overflowFragment = null;
    }

    public void showOverflow(EditState session) {
        overflowFragment = new AlphaOverflowFragment();
        FragmentTransaction ft;
        ft = this.host.getFragmentManager().beginTransaction();
        ft.add(callback.getContainerId(), overflowFragment, "overflow_fragment");
        ft.addToBackStack(null);
        ft.commit();
        // Runs the commit now, so the fragment is added before its images are set.
        this.host.getFragmentManager().executePendingTransactions();
        int maxTmpImageSize = session.getMaxDimension();
        // A FilterEffect whose index is above zero gets a base rendered from a copy at intensity
        // 0, which leaves the edited tool untouched. Other tools use the unfiltered result bitmap.
        if (seekValue instanceof FilterEffect && ((FilterEffect) seekValue).getFilterIndex() > 0) {
            FilterEffect base = (FilterEffect) seekValue.copy();
            base.setIntensity(0);
            Bitmap baseImg = FilterChainBuilder.forBitmap(session.getResultBitmap(), maxTmpImageSize)
                    .setCurrentModification(base).renderBitmap();
            overflowFragment.setBaseImage(baseImg);
        } else {
            overflowFragment.setBaseImage(session.getResultBitmap());
        }


        // The top image is the tool at its current intensity.
        Bitmap newImg = FilterChainBuilder.forBitmap(session.getResultBitmap(), maxTmpImageSize)
                .setCurrentModification(seekValue).renderBitmap();
        overflowFragment.setFilteredPreview(newImg);
    }

    public void addSeekControls(EditState session) {
        SliderView seekControls = new SliderView(host);
        final SeekBar seekBar = (SeekBar) seekControls.findViewById(R.id.seekBar);
        seekBar.setProgress(seekValue.getIntensity());
        // The centre dash is set only here; the listener below does not update it.
        if (seekValue.getIntensity() != 50) {
            View dash = seekControls.findViewById(R.id.center_dash );
            if (dash != null) {
                dash.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is attached after setProgress, so the initial value fires nothing. This
        // matters because show adds these controls before the fragment exists.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress 0 to 100 becomes alpha 0 to 255: progress 40 gives 255 * 0.4 = 102.
                overflowFragment.setAlpha((int) (255 * (progress/100f)));
                seekValue.setIntensity(progress);
                callback.refreshPreview();
            }
        });

        ImageView cancelBtn = (ImageView) seekControls.findViewById(R.id.imgv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons pass a null view, and the host decides how to leave the tool.
                callback.deselectFilter(null);  // cancel the filter
            }
        });

        ImageView okBtn = (ImageView) seekControls.findViewById(R.id.imgv_apply);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.applyFilter(null);
            }
        });

        callback.getOverlayContainer().addView(seekControls);
    }
}
