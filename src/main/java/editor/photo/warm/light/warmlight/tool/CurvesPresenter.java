/*
 * Runs the curves tool: a CurvesPanel with OK and cancel in the host's overlay container, and a
 * CurvesFragment in the host's container. Edits in the fragment are written into the CurveEffect
 * and trigger a preview re-render. The channel chosen in the panel is passed to the fragment. show
 * adds the panel before the fragment, and hide clears the overlay before removing the fragment.
 * hide also drops the host, so show must not run again on the same instance.
 */
package editor.photo.warm.light.warmlight.tool;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.curve.Curve;
import editor.photo.warm.light.warmlight.curve.CurvesFragment;
import editor.photo.warm.light.warmlight.curve.CurvesView;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.CurveEffect;
import editor.photo.warm.light.warmlight.view.CurvesPanel;

import java.util.List;

public class CurvesPresenter implements Presenter, CurvesPanel.Listener {

    private CurveEffect curveValue;
    private CropBaseActivity host;
    protected CurvesFragment curvesFragment;
    private FilterHost callback;

    public CurvesPresenter(CropBaseActivity host, FilterHost callback, CurveEffect curveValue) {
        this.host = host;
        this.callback = callback;
        this.curveValue = curveValue;
    }

    @Override
    public void hide() {
        clearContainer();
        dismissFragment();
    }

    @Override
    public void show(EditState session) {
        addCurveControls(session);
        addCurvesFragment(session);
    }

    @Override
    public void onCurveUpdate(Curve.CurveColor color) {
        // The panel exists before the fragment is added and after it is removed, so a channel
        // change can arrive while curvesFragment is null.
        if (curvesFragment != null) {
            curvesFragment.setColorSet(color);
        }
    }

    /**
     * The removal is pushed onto the back stack and executed at once.
     */
    protected void dismissFragment() {
        FragmentManager fm = this.host.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(curvesFragment);
        ft.addToBackStack(null);
        ft.commit();
        fm.executePendingTransactions();
        host = null;
        curvesFragment = null;

    }

    protected void addCurveControls(EditState session) {
        // The panel gets this presenter as its listener for channel changes.
        ViewGroup controlsPanel = new CurvesPanel(host, this);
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

    protected void clearContainer() {
        callback.getOverlayContainer().removeAllViews();
    }

    protected void addCurvesFragment(EditState session) {
        curvesFragment = new CurvesFragment();
        FragmentManager fm = this.host.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(callback.getContainerId(), curvesFragment, "curves_fragment");
        ft.addToBackStack(null);
        ft.commit();
        // Executed at once so the fragment is added before its listener is set.
        fm.executePendingTransactions();


        curvesFragment.setChangeListener(new CurvesView.CurvesChangeListener() {

            @Override
            public void onCurvesChanged(List<Curve> curves) {
                // Each change replaces the effect's curves with the list given and re-renders the
                // preview.
                curveValue.setCurves(curves);
                callback.refreshPreview();

            }
        });
    }


}
