/*
 * Inflates the curves layout and ties each of its four channel buttons to one Curve.CurveColor,
 * which a click passes to the listener given at construction; the curve itself is not handled
 * here.
 */
package editor.photo.warm.light.warmlight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.curve.Curve;

/**
 * Curves controls: the channel choice (RGB, red, green, blue), cancel and apply.
 */
public class CurvesPanel extends RelativeLayout {

    public interface Listener {
        void onCurveUpdate(Curve.CurveColor color);
    }

    /**
     * Index i of BUTTON_IDS pairs with index i of COLORS, so the two arrays must stay aligned.
     */
    private static final int[] BUTTON_IDS = {R.id.curve_all, R.id.curve_red, R.id.curve_green, R.id.curve_blue};
    private static final Curve.CurveColor[] COLORS = {Curve.CurveColor.ALL, Curve.CurveColor.RED, Curve.CurveColor.GREEN, Curve.CurveColor.BLUE};

    private Listener listener;

    public CurvesPanel(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.view_curves_panel, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            final Curve.CurveColor color = COLORS[i];
            findViewById(BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click arrives and is called without a null
                    // check.
                    CurvesPanel.this.listener.onCurveUpdate(color);
                }
            });
        }
    }
}
