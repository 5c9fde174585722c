/*
 * Wires the four views BaseActivity declares with @BindView by looking each one up by id in the
 * source view. unbind only drops the reference to the activity, so the fields it assigned stay
 * set.
 */
package editor.photo.warm.light.warmlight.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.view.GPUImageView;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the given field description if the id is missing from
        // source or the view has another type.
        target.gpuView = Utils.findRequiredViewAsType(source, R.id.gpuSurface, "field 'gpuView'", GPUImageView.class);
        target.inlineControlsLayout = Utils.findRequiredViewAsType(source, R.id.inline_controls_layout, "field 'inlineControlsLayout'", ViewGroup.class);
        target.overlayView = Utils.findRequiredViewAsType(source, R.id.overlayView, "field 'overlayView'", ViewGroup.class);
        target.progressImageView = Utils.findRequiredViewAsType(source, R.id.progress_image_view, "field 'progressImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }

}
