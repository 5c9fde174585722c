/*
 * Inflates the crop layout into this panel and gives each of its five aspect buttons a click
 * handler that reports that button's ratio pair to the listener given at construction. The panel
 * spans the parent's width and wraps its content's height.
 */
package editor.photo.warm.light.warmlight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import editor.photo.warm.light.warmlight.R;

/**
 * Crop controls: aspect choices, cancel and apply. A choice reports its two ratio terms, width
 * term first; 0, 0 is a free crop.
 */
public class CropPanel extends RelativeLayout {

    public interface Listener {
        void onAspectChanged(int x, int y);
    }

    /**
     * BUTTON_IDS and ASPECTS are parallel: the button at index i reports ASPECTS[i], so both
     * arrays must keep the same length and order.
     */
    private static final int[] BUTTON_IDS = {R.id.crop_free, R.id.crop_1_1, R.id.crop_4_3, R.id.crop_3_4, R.id.crop_16_9};
    private static final int[][] ASPECTS = {{0, 0}, {1, 1}, {4, 3}, {3, 4}, {16, 9}};

    private Listener listener;

    public CropPanel(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.view_crop_panel, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // Copied on each pass because an anonymous class can capture only an effectively final
            // local, not the loop index i.
            final int[] aspect = ASPECTS[i];
            findViewById(BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CropPanel.this.listener.onAspectChanged(aspect[0], aspect[1]);
                }
            });
        }
    }
}
