/*
 * Edits a tool's intensity with a bare slider plus OK and cancel, all added to the host's overlay
 * container, with no fragment. Each slider move stores the progress as the intensity and
 * re-renders the preview. A centre dash is shown exactly at 50. hide empties the overlay
 * container, which also removes any other views placed there.
 */
package editor.photo.warm.light.warmlight.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.SliderTool;
import editor.photo.warm.light.warmlight.view.SliderView;

public class SeekPresenter implements Presenter {

    protected Context context;
    protected FilterHost callback;
    protected SliderTool seekValue;

    public SeekPresenter(Context context, FilterHost callback, SliderTool seekValue) {
        this.context = context;
        this.callback = callback;
        this.seekValue = seekValue;
    }

    @Override
    public void hide() {
        ViewGroup container = callback.getOverlayContainer();
        container.removeAllViews();
    }

    @Override
    public void show(EditState session) {
        addSeekControls(session);
    }

    protected void addSeekControls(EditState session) {
        SliderView seekControls = new SliderView(context);
        final SeekBar seekBar = (SeekBar) seekControls.findViewById(R.id.seekBar);
        // Set before the listener is attached, so the initial value writes nothing back and does
        // not re-render.
        seekBar.setProgress(seekValue.getIntensity());
        final View dash = seekControls.findViewById(R.id.center_dash);
        // The dash starts visible only when the intensity is exactly 50.
        if (seekValue.getIntensity() != 50) {
            if (dash != null) {
                dash.setVisibility(View.INVISIBLE);
            }
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean user) {
                seekValue.setIntensity(progress);
                callback.refreshPreview();
                if (dash != null) {
                    // Kept in step while dragging: 50 shows the dash, and 49 or 51 hides it.
                    dash.setVisibility(progress == 50 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        // OK and cancel pass a null view; what each does is up to the host.
        ImageView cancelBtn = (ImageView) seekControls.findViewById(R.id.imgv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
