/*
 * Looks up twenty views in the inflated layout, casts each to LinearLayout, TextView or ImageView,
 * and stores it in a field of the MainActivity it is given. The constructor does all the work in
 * one pass. It must run after the activity's layout is in place and before any code reads those
 * fields. unbind clears only this object's own reference to the activity.
 */
package editor.photo.warm.light.warmlight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import editor.photo.warm.light.warmlight.R;

/**
 * Binds MainActivity's view fields by id. A missing view or wrong type throws during construction,
 * so activity_main must contain every id below.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Nothing else here reads it.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted string is the name used in the exception when the view is missing or has another
    // type.
    target.mLlStore = Utils.findRequiredViewAsType(source, R.id.ll_store, "field 'mLlStore'", LinearLayout.class);
    target.mLlAlbum = Utils.findRequiredViewAsType(source, R.id.ll_album, "field 'mLlAlbum'", LinearLayout.class);
    target.mLlCamera = Utils.findRequiredViewAsType(source, R.id.ll_camera, "field 'mLlCamera'", LinearLayout.class);
    target.mLlCollage = Utils.findRequiredViewAsType(source, R.id.ll_collage, "field 'mLlCollage'", LinearLayout.class);
    target.mLlMenuContainer = Utils.findRequiredViewAsType(source, R.id.ll_menu_container, "field 'mLlMenuContainer'", LinearLayout.class);
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    target.mTvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTvCamera'", TextView.class);
    target.mTvCollage = Utils.findRequiredViewAsType(source, R.id.tv_collage, "field 'mTvCollage'", TextView.class);
    target.mTvStore = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'mTvStore'", TextView.class);
    // The P-suffixed fields mirror the plain ones with separate ids. Store has no P counterpart.
    target.mLlAlbumP = Utils.findRequiredViewAsType(source, R.id.ll_album_p, "field 'mLlAlbumP'", LinearLayout.class);
    target.mLlCameraP = Utils.findRequiredViewAsType(source, R.id.ll_camera_p, "field 'mLlCameraP'", LinearLayout.class);
    target.mLlCollageP = Utils.findRequiredViewAsType(source, R.id.ll_collage_p, "field 'mLlCollageP'", LinearLayout.class);
    target.mLlMenuContainerP = Utils.findRequiredViewAsType(source, R.id.ll_menu_container_p, "field 'mLlMenuContainerP'", LinearLayout.class);
    target.mTvAlbumP = Utils.findRequiredViewAsType(source, R.id.tv_album_p, "field 'mTvAlbumP'", TextView.class);
    target.mTvCameraP = Utils.findRequiredViewAsType(source, R.id.tv_camera_p, "field 'mTvCameraP'", TextView.class);
    target.mTvCollageP = Utils.findRequiredViewAsType(source, R.id.tv_collage_p, "field 'mTvCollageP'", TextView.class);
    // Each lookup throws on failure, so a missing view leaves every field after it in this list
    // unset.
    target.mImgvSplash = Utils.findRequiredViewAsType(source, R.id.imgv_splash, "field 'mImgvSplash'", ImageView.class);
    target.mImgvCollage = Utils.findRequiredViewAsType(source, R.id.imgv_collage, "field 'mImgvCollage'", ImageView.class);
    target.mImgvBackground = Utils.findRequiredViewAsType(source, R.id.imgv_background, "field 'mImgvBackground'", ImageView.class);
    target.mImgvOverlay = Utils.findRequiredViewAsType(source, R.id.imgv_overlay, "field 'mImgvOverlay'", ImageView.class);
  }

  /**
   * Calling unbind a second time only sets the reference to null again.
   */
  @Override
  public void unbind() {
    // Only the reference is dropped. The activity's view fields stay set.
    target = null;
  }
}
