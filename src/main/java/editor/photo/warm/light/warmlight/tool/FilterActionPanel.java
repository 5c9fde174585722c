/*
 * Presenter for a filter with no settings. It only puts a SimpleView with cancel and apply buttons
 * into the host's overlay container. Cancel and apply pass null to the host's deselectFilter and
 * applyFilter, and hide empties the container.
 */
package editor.photo.warm.light.warmlight.tool;

import android.view.View;
import android.widget.ImageView;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.Effect;
import editor.photo.warm.light.warmlight.view.SimpleView;

public class FilterActionPanel implements Presenter {
    private CropBaseActivity context;
    private FilterHost host;
    private Effect callback;

    public FilterActionPanel(CropBaseActivity context, FilterHost host, Effect callback) {
        this.context = context;
        this.host = host;
        this.callback = callback;
    }

    /**
     * Removes every child of the overlay container, including views placed there by other
     * presenters.
     */
    private void clearPanel(){
        host.getOverlayContainer().removeAllViews();
    }
    @Override
    public void hide() {
        clearPanel();
    }

    @Override
    public void show(EditState e) {
        showPanel(e);
    }


    public void showPanel(EditState edit) {
        // A new view is built on each show; the EditState argument is not read.
        SimpleView simpleView = new SimpleView(context);
        ImageView cancelView = (ImageView) simpleView.findViewById(R.id.imgv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.deselectFilter(null);
            }
        });
        ImageView okView = (ImageView) simpleView.findViewById(R.id.imgv_apply);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.applyFilter(null);
            }
        });
        host.getOverlayContainer().addView(simpleView);
    }
}
