/*
 * Connects TemplateInfoActivity's view fields to the views in its layout. The constructor looks up
 * each required view by resource ID under a root view, and unbind() nulls the same fields once.
 * Many IDs are shared with the sticker screen, so the template layout has to define those
 * sticker-named IDs too.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.wefika.flowlayout.FlowLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TemplateInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which makes a repeated unbind() throw.
   */
  private TemplateInfoActivity target;

  @UiThread
  public TemplateInfoActivity_ViewBinding(TemplateInfoActivity target) {
    // The decor view covers the whole window, so this form works only once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateInfoActivity_ViewBinding(TemplateInfoActivity target, View source) {
    this.target = target;

    // A missing view or a wrong type throws with the quoted field name. Example: a layout without
    // templateItemSimilar fails at this second lookup, before any later field is set.
    target.infoItems = Utils.findRequiredViewAsType(source, R.id.stickerInfoItems, "field 'infoItems'", RecyclerView.class);
    target.templatesSimilar = Utils.findRequiredViewAsType(source, R.id.templateItemSimilar, "field 'templatesSimilar'", RecyclerView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.stickerStoreItemImage, "field 'itemImage'", SimpleDraweeView.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.stickerDownloadButton, "field 'downloadButton'", Button.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.stickerBuyButton, "field 'buyButton'", Button.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.stickerStatusTextView = Utils.findRequiredViewAsType(source, R.id.stickerStatus, "field 'stickerStatusTextView'", TextView.class);
    target.stickerTitleTextView = Utils.findRequiredViewAsType(source, R.id.brandName, "field 'stickerTitleTextView'", TextView.class);
    target.companyTitleTextView = Utils.findRequiredViewAsType(source, R.id.creator, "field 'companyTitleTextView'", TextView.class);
    target.pgTextView = Utils.findRequiredViewAsType(source, R.id.pg, "field 'pgTextView'", TextView.class);
    target.stickerDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.stickerDescription, "field 'stickerDescriptionTextView'", TextView.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.stickerDownloadLayout, "field 'downloadLayout'", LinearLayout.class);
    target.buyLayout = Utils.findRequiredViewAsType(source, R.id.stickerBuyLayout, "field 'buyLayout'", LinearLayout.class);
    // The use-button pair has no counterpart in the sticker binding, while the sticker binding's
    // extra fields are absent here.
    target.templateUseButton = Utils.findRequiredViewAsType(source, R.id.template_use_button, "field 'templateUseButton'", Button.class);
    target.ltd = Utils.findRequiredViewAsType(source, R.id.companyLTD, "field 'ltd'", TextView.class);
    target.templateUseLayout = Utils.findRequiredViewAsType(source, R.id.template_use_layout, "field 'templateUseLayout'", LinearLayout.class);
    target.resultProgressBar = Utils.findRequiredViewAsType(source, R.id.stickerDownloadProgressBar, "field 'resultProgressBar'", ProgressBar.class);
    target.tagsFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagsFlowList, "field 'tagsFlowLayout'", FlowLayout.class);
    target.tagsLayout = Utils.findRequiredViewAsType(source, R.id.tagsLayout, "field 'tagsLayout'", LinearLayout.class);
    target.stickerCost = Utils.findRequiredViewAsType(source, R.id.stickerCost, "field 'stickerCost'", TextView.class);
    target.mStickerInfoTitle = Utils.findRequiredViewAsType(source, R.id.stickerInfoTitle, "field 'mStickerInfoTitle'", TextView.class);
    target.mContentScroll = Utils.findRequiredViewAsType(source, R.id.contentScroll, "field 'mContentScroll'", ScrollView.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'mLoadingProgress'", MaterialProgressBar.class);
    // Accepts any View type.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is cleared before the fields, so a failed second call leaves nothing
    // half-cleared.
    TemplateInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These mirror the constructor's assignments, and the activity's fields read null after this
    // runs.
    target.infoItems = null;
    target.templatesSimilar = null;
    target.itemImage = null;
    target.downloadButton = null;
    target.buyButton = null;
    target.mToolbar = null;
    target.stickerStatusTextView = null;
    target.stickerTitleTextView = null;
    target.companyTitleTextView = null;
    target.pgTextView = null;
    target.stickerDescriptionTextView = null;
    target.downloadLayout = null;
    target.buyLayout = null;
    target.templateUseButton = null;
    target.ltd = null;
    target.templateUseLayout = null;
    target.resultProgressBar = null;
    target.tagsFlowLayout = null;
    target.tagsLayout = null;
    target.stickerCost = null;
    target.mStickerInfoTitle = null;
    target.mContentScroll = null;
    target.mLoadingProgress = null;
    target.mSnackBarView = null;
  }
}
