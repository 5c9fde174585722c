/*
 * Adjusts a CropEffect through a panel with a slider and two toggle callbacks. The slider writes
 * the intensity, the mirror callback inverts isActive, and the flip callback inverts isDragging.
 * Each change asks the host for an update through updateImage rather than a preview re-render.
 * show builds the panel and then re-renders the preview once; hide clears the overlay container.
 */
package editor.photo.warm.light.warmlight.tool;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.CropEffect;
import editor.photo.warm.light.warmlight.view.ToggleSeekPanel;

public class ToggleSeekPresenter implements Presenter, ToggleSeekPanel.Listener {

    private FilterHost callback;
    private CropBaseActivity host;
    private CropEffect toggle;
    private EditState imageState;
    private boolean hasOverlay;

    public ToggleSeekPresenter(CropBaseActivity host, FilterHost callback, CropEffect toggle) {
        this.host = host;
        this.callback = callback;
        this.toggle = toggle;
    }


    private void refreshImage() {
        callback.updateImage();
    }

    private void clearContainer() {
        callback.getOverlayContainer().removeAllViews();
    }

    @Override
    public void hide() {
        clearContainer();
    }

    @Override
    public void show(EditState session) {
        addSeekControls(session);
        callback.refreshPreview();
    }

    @Override
    public void onMirrorToggled() {
        // Each tap inverts the flag, so two taps restore it.
        toggle.setActive(!toggle.isActive());
        refreshImage();
    }

    public void addSeekControls(EditState session) {
        imageState = session;
        // Records the session and whether its history has a square fit.
        hasOverlay = session.getHistory().findSquareFit() != null;


        // The panel reports toggle taps to this presenter.
        ToggleSeekPanel controlsPanel = new ToggleSeekPanel(host, this);

        final SeekBar seekBar = (SeekBar) controlsPanel.findViewById(R.id.seekBar);

        // Set before the listener is attached, so the starting value does not trigger updateImage.
        seekBar.setProgress(toggle.getIntensity());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                toggle.setIntensity(progress);
                callback.updateImage();
            }
        });

        ImageView cancelBtn = (ImageView) controlsPanel.findViewById(R.id.imgv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.deselectFilter(null);  // cancel the filter
            }
        });

        ImageView okBtn = (ImageView) controlsPanel.findViewById(R.id.imgv_apply);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.applyFilter(null);
            }
        });

        callback.getOverlayContainer().addView(controlsPanel);
    }


    @Override
    public void onFlipToggled() {
        // Inverts the dragging flag on each tap, as onMirrorToggled does for the active flag.
        toggle.setDragging(!toggle.isDragging());
        refreshImage();
    }


}
