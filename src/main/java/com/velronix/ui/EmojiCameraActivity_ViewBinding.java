/*
 * Binds sixteen views of the emoji camera screen into an EmojiCameraActivity and clears them on
 * unbind. The constructor searches under a root view for each resource ID and writes each result
 * into the matching target field. unbind drops the stored target first, then nulls each of those
 * fields, so afterwards the activity holds none of these view references.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomButton;

public class EmojiCameraActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value afterwards means this binding can no longer be used.
   */
  private EmojiCameraActivity target;

  /**
   * Searches from the decor view, so call it only after setContentView has run; before that, the
   * required lookups below would fail.
   */
  @UiThread
  public EmojiCameraActivity_ViewBinding(EmojiCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiCameraActivity_ViewBinding(EmojiCameraActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no type check, as is mSnackBarView below. Any view type under
    // that ID is accepted, but a missing view still throws.
    target.swipeArea = Utils.findRequiredView(source, R.id.swipe_area, "field 'swipeArea'");
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    // A typed lookup fails if the found view cannot be cast to the given class. Changing a
    // widget's type in the layout therefore means changing it here and in the activity field as
    // well.
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_camera_btn, "field 'switchButton'", CustomButton.class);
    target.backToButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backToButton'", LinearLayout.class);
    target.backButtonImage = Utils.findRequiredViewAsType(source, R.id.back_button_image, "field 'backButtonImage'", ImageView.class);
    target.showPhotosButton = Utils.findRequiredViewAsType(source, R.id.show_gallery, "field 'showPhotosButton'", CustomButton.class);
    target.iCropButton = Utils.findRequiredViewAsType(source, R.id.btn_icrop, "field 'iCropButton'", Button.class);
    target.emojiFaceButton = Utils.findRequiredViewAsType(source, R.id.btn_EmojiFace, "field 'emojiFaceButton'", Button.class);
    target.mNoTemplateHintLayout = Utils.findRequiredViewAsType(source, R.id.no_template_hint_layout, "field 'mNoTemplateHintLayout'", FrameLayout.class);
    target.mLetsDoItButton = Utils.findRequiredViewAsType(source, R.id.lets_do_it_button, "field 'mLetsDoItButton'", CustomButton.class);
    target.mLauncherImage = Utils.findRequiredViewAsType(source, R.id.ic_Launcher, "field 'mLauncherImage'", ImageView.class);
    target.mNoTemplateText = Utils.findRequiredViewAsType(source, R.id.noDownloadedTemplateText, "field 'mNoTemplateText'", TextView.class);
    target.mNoConnectionText = Utils.findRequiredViewAsType(source, R.id.noConnectionText, "field 'mNoConnectionText'", TextView.class);
    target.mTemplatesDownloadedSetRecyclerView = Utils.findRequiredViewAsType(source, R.id.templates_downloaded_set_list, "field 'mTemplatesDownloadedSetRecyclerView'", RecyclerView.class);
    target.mTemplatContainer = Utils.findRequiredViewAsType(source, R.id.template_container, "field 'mTemplatContainer'", FrameLayout.class);
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiCameraActivity target = this.target;
    // Calling unbind a second time throws here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any activity code that reads these fields gets null.
    target.swipeArea = null;
    target.mSurfaceView = null;
    target.switchButton = null;
    target.backToButton = null;
    target.backButtonImage = null;
    target.showPhotosButton = null;
    target.iCropButton = null;
    target.emojiFaceButton = null;
    target.mNoTemplateHintLayout = null;
    target.mLetsDoItButton = null;
    target.mLauncherImage = null;
    target.mNoTemplateText = null;
    target.mNoConnectionText = null;
    target.mTemplatesDownloadedSetRecyclerView = null;
    target.mTemplatContainer = null;
    target.mSnackBarView = null;
  }
}
