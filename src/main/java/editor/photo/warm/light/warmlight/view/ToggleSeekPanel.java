/*
 * Inflates the toggle-and-seek layout into this panel, spans the parent's width, and forwards taps
 * on its two toggle buttons as onMirrorToggled and onFlipToggled on the listener given at
 * construction.
 */
package editor.photo.warm.light.warmlight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import editor.photo.warm.light.warmlight.R;

/**
 * A seek bar (seekBar) with two toggle buttons, mirror first and flip second, plus cancel and
 * apply. The seek bar is wired by the caller.
 */
public class ToggleSeekPanel extends RelativeLayout {

    public interface Listener {
        void onMirrorToggled();

        void onFlipToggled();
    }

    /**
     * Read at each click through ToggleSeekPanel.this and called without a null check, so it must
     * be non-null by the first tap.
     */
    private Listener listener;

    public ToggleSeekPanel(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.view_toggle_seek_panel, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        findViewById(R.id.toggle_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleSeekPanel.this.listener.onMirrorToggled();
            }
        });
        findViewById(R.id.toggle_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleSeekPanel.this.listener.onFlipToggled();
            }
        });
    }
}
