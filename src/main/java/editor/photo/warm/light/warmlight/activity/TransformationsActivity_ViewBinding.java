/*
 * Fills TransformationsActivity's four view fields from source by id after the superclass
 * constructor runs. Each lookup is required and typed, so a missing view or a view of another type
 * makes construction fail.
 */
package editor.photo.warm.light.warmlight.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import editor.photo.warm.light.warmlight.R;

public class TransformationsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TransformationsActivity target;

  public TransformationsActivity_ViewBinding(TransformationsActivity target, View source) {
    super(target, source);

    this.target = target;

    // The string names the field in the error raised when a lookup fails.
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
    target.filterList = Utils.findRequiredViewAsType(source, R.id.transformation_list, "field 'filterList'", LinearLayout.class);
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
  }
}
