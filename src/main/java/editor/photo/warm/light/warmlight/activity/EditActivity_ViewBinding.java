/*
 * Binds the editor screen's menus, navigation, history controls, seek bar and flip checkboxes onto
 * an EditActivity. It does this after the base binding has filled the four views BaseActivity
 * declares. Every view here is required, so a layout missing any id fails at construction.
 */
package editor.photo.warm.light.warmlight.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import editor.photo.warm.light.warmlight.R;

public class EditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept separately from the base class's target so the fields set below can be reached with the
   * EditActivity type.
   */
  private EditActivity target;

  public EditActivity_ViewBinding(EditActivity target, View source) {
    // The base binding runs first, so gpuView, the overlay containers and the progress image are
    // set before the editor-specific views.
    super(target, source);

    this.target = target;

    // The root menu, then the main menu container and its five entries: filter, effect, tool, crop
    // and store.
    target.mRlRootMenu = Utils.findRequiredViewAsType(source, R.id.rl_root_menu, "field 'mRlRootMenu'", RelativeLayout.class);
    target.mRlMainMenu = Utils.findRequiredViewAsType(source, R.id.rl_main_menu, "field 'mRlMainMenu'", RelativeLayout.class);
    target.mLlFilter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'mLlFilter'", LinearLayout.class);
    target.mLlEffect = Utils.findRequiredViewAsType(source, R.id.ll_effect, "field 'mLlEffect'", LinearLayout.class);
    target.mLlTool = Utils.findRequiredViewAsType(source, R.id.ll_tool, "field 'mLlTool'", LinearLayout.class);
    target.mLlCrop = Utils.findRequiredViewAsType(source, R.id.ll_crop, "field 'mLlCrop'", LinearLayout.class);
    target.mLlStore = Utils.findRequiredViewAsType(source, R.id.ll_store, "field 'mLlStore'", LinearLayout.class);
    // A second container with a P suffix and separate ids for four of those entries; ll_store has
    // no counterpart in this set.
    target.mRlMainMenuP = Utils.findRequiredViewAsType(source, R.id.rl_main_menu_p, "field 'mRlMainMenuP'", RelativeLayout.class);
    target.mLlFilterP = Utils.findRequiredViewAsType(source, R.id.ll_filter_p, "field 'mLlFilterP'", LinearLayout.class);
    target.mLlEffectP = Utils.findRequiredViewAsType(source, R.id.ll_effect_p, "field 'mLlEffectP'", LinearLayout.class);
    target.mLlToolP = Utils.findRequiredViewAsType(source, R.id.ll_tool_p, "field 'mLlToolP'", LinearLayout.class);
    target.mLlCropP = Utils.findRequiredViewAsType(source, R.id.ll_crop_p, "field 'mLlCropP'", LinearLayout.class);
    // The sub-menu area and the two navigation bars are bound as RelativeLayouts, so the layout
    // must use that type for these ids.
    target.mRlSubMenu1 = Utils.findRequiredViewAsType(source, R.id.rl_sub_menu1, "field 'mRlSubMenu1'", RelativeLayout.class);
    target.mRlSubNav = Utils.findRequiredViewAsType(source, R.id.rl_sub_nav, "field 'mRlSubNav'", RelativeLayout.class);
    target.mRlNav = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'mRlNav'", RelativeLayout.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    // seekbarView and flipMirrorCheckboxes use findRequiredView without a cast, so any view type
    // is accepted for those ids.
    target.seekbarView = Utils.findRequiredView(source, R.id.seekbarView, "field 'seekbarView'");
    // Two lists, one for categories and one for subcategories.
    target.mRcvCategory = Utils.findRequiredViewAsType(source, R.id.rcv_category, "field 'mRcvCategory'", RecyclerView.class);
    target.mRcvSubCategory = Utils.findRequiredViewAsType(source, R.id.rcv_sub_category, "field 'mRcvSubCategory'", RecyclerView.class);
    // Undo, redo and history each take three views: a LinearLayout container here, a TextView
    // label and an ImageView icon further down.
    target.mLlUndo = Utils.findRequiredViewAsType(source, R.id.ll_undo, "field 'mLlUndo'", LinearLayout.class);
    target.mLlRedo = Utils.findRequiredViewAsType(source, R.id.ll_redo, "field 'mLlRedo'", LinearLayout.class);
    target.mLlHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'mLlHistory'", LinearLayout.class);
    // The mirror and flip toggles; their shared container is bound just below as a plain View.
    target.mirrorCheckbox = Utils.findRequiredViewAsType(source, R.id.mirrorCheck, "field 'mirrorCheckbox'", CheckBox.class);
    target.flipCheckbox = Utils.findRequiredViewAsType(source, R.id.flipCheck, "field 'flipCheckbox'", CheckBox.class);
    target.flipMirrorCheckboxes = Utils.findRequiredView(source, R.id.flipMirrorCheckboxes, "field 'flipMirrorCheckboxes'");
    // Text views for start-over, title, done, the three history actions and two back actions, in
    // that order.
    target.mTvStartOver = Utils.findRequiredViewAsType(source, R.id.tv_start_over, "field 'mTvStartOver'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'mTvDone'", TextView.class);
    target.mTvUndo = Utils.findRequiredViewAsType(source, R.id.tv_undo, "field 'mTvUndo'", TextView.class);
    target.mTvRedo = Utils.findRequiredViewAsType(source, R.id.tv_redo, "field 'mTvRedo'", TextView.class);
    target.mTvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'mTvHistory'", TextView.class);
    target.mTvBackToPrevious = Utils.findRequiredViewAsType(source, R.id.tv_back_to_previous, "field 'mTvBackToPrevious'", TextView.class);
    target.mTvBackToRootMenu = Utils.findRequiredViewAsType(source, R.id.tv_back_to_root_menu, "field 'mTvBackToRootMenu'", TextView.class);
    // The icons for undo, redo and history, completing the three views each of those actions has.
    target.mImgvUndo = Utils.findRequiredViewAsType(source, R.id.imgv_undo, "field 'mImgvUndo'", ImageView.class);
    target.mImgvRedo = Utils.findRequiredViewAsType(source, R.id.imgv_redo, "field 'mImgvRedo'", ImageView.class);
    target.mImgvHistory = Utils.findRequiredViewAsType(source, R.id.imgv_history, "field 'mImgvHistory'", ImageView.class);
  }

}
