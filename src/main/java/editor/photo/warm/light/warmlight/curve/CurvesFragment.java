/*
 * Hosts the curves editor layout and forwards the change listener and active color channel to its
 * CurvesView. Both setters look the view up through getView(), so they work only after
 * onCreateView has returned the inflated layout.
 */
package editor.photo.warm.light.warmlight.curve;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import editor.photo.warm.light.warmlight.R;

public class CurvesFragment extends Fragment {

    public void setChangeListener(CurvesView.CurvesChangeListener changeListener) {
        CurvesView curvesView = (CurvesView) getView().findViewById(R.id.curve_view);
        curvesView.setChangeListener(changeListener);
    }

    public void setColorSet(Curve.CurveColor colorSet) {
        CurvesView curvesView = (CurvesView) getView().findViewById(R.id.curve_view);
        curvesView.setColorSet(colorSet);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_curves, container, false);
    }
}
