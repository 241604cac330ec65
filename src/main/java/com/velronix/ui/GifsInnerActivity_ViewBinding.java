/*
 * Finds each view that GifsInnerActivity needs under one root view and stores it in the activity's
 * matching field, then sets those fields back to null on unbind. The one-argument constructor uses
 * the activity window's decor view as the root and passes it to the two-argument constructor,
 * which does all the lookups. The field target is the only state here: it holds the activity while
 * bound and becomes null once unbind runs. Binding must come after the activity's layout is in
 * place, and unbind may run only once per instance.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.wefika.flowlayout.FlowLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifsInnerActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: non-null until unbind, and unbind refuses to run when it is already
   * null.
   */
  private GifsInnerActivity target;

  @UiThread
  public GifsInnerActivity_ViewBinding(GifsInnerActivity target) {
    // The decor view only contains the activity's views once its content layout has been set, so
    // this constructor fails on the first lookup if called earlier.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GifsInnerActivity_ViewBinding(GifsInnerActivity target, View source) {
    // Stored before any lookup, so a lookup that throws still leaves target set and any fields
    // assigned before it filled in.
    this.target = target;

    // ButterKnife's findRequiredViewAsType looks up the id under source and throws if the view is
    // absent or not of the given class; the quoted field name only appears in that error message.
    target.similarGifList = Utils.findRequiredViewAsType(source, R.id.similarGifItems, "field 'similarGifList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.gifResultProgressBar, "field 'progressBar'", MaterialProgressBar.class);
    // Same widget class as progressBar but a different id, so the two fields refer to separate
    // bars.
    target.progressBarHorizontal = Utils.findRequiredViewAsType(source, R.id.gifDownloadProgressBar, "field 'progressBarHorizontal'", MaterialProgressBar.class);
    target.mGifProgressBar = Utils.findRequiredViewAsType(source, R.id.gifProgressBar, "field 'mGifProgressBar'", ProgressBar.class);
    target.mTumblrProgressBar = Utils.findRequiredViewAsType(source, R.id.tumblrDownloadProgressBar, "field 'mTumblrProgressBar'", ProgressBar.class);
    target.mTwitterDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.twitterDownloadProgressBar, "field 'mTwitterDownloadProgressBar'", ProgressBar.class);
    target.mMessengerProgressBar = Utils.findRequiredViewAsType(source, R.id.messengerDownloadProgressBar, "field 'mMessengerProgressBar'", ProgressBar.class);
    target.mGooglePlusProgressBar = Utils.findRequiredViewAsType(source, R.id.googlePlusProgressBar, "field 'mGooglePlusProgressBar'", ProgressBar.class);
    target.mPinterestProgressBar = Utils.findRequiredViewAsType(source, R.id.pinterestProgressBar, "field 'mPinterestProgressBar'", ProgressBar.class);
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.downloadGifProgressBar, "field 'mDownloadProgressBar'", ProgressBar.class);
    target.mShareProgressBar = Utils.findRequiredViewAsType(source, R.id.shareProgressBar, "field 'mShareProgressBar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'mShareButton'", ImageView.class);
    target.gifImage = Utils.findRequiredViewAsType(source, R.id.gifImage, "field 'gifImage'", SimpleDraweeView.class);
    target.mGifContainer = Utils.findRequiredViewAsType(source, R.id.gifContainer, "field 'mGifContainer'", FrameLayout.class);
    target.creatorNameTextView = Utils.findRequiredViewAsType(source, R.id.gifCreatorName, "field 'creatorNameTextView'", TextView.class);
    target.sourceNameTextView = Utils.findRequiredViewAsType(source, R.id.gifSourceName, "field 'sourceNameTextView'", TextView.class);
    target.sourceNameLayout = Utils.findRequiredViewAsType(source, R.id.gifSourceLayout, "field 'sourceNameLayout'", LinearLayout.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.downloadGif, "field 'downloadButton'", ImageView.class);
    target.linkButton = Utils.findRequiredViewAsType(source, R.id.linkGif, "field 'linkButton'", ImageView.class);
    target.shareFacebook = Utils.findRequiredViewAsType(source, R.id.share_facebook, "field 'shareFacebook'", ImageView.class);
    target.shareGoogle = Utils.findRequiredViewAsType(source, R.id.share_google, "field 'shareGoogle'", ImageView.class);
    target.shareMessenger = Utils.findRequiredViewAsType(source, R.id.share_messenger, "field 'shareMessenger'", ImageView.class);
    target.sharePinterest = Utils.findRequiredViewAsType(source, R.id.share_pinterest, "field 'sharePinterest'", ImageView.class);
    target.shareTumblr = Utils.findRequiredViewAsType(source, R.id.share_tumblr, "field 'shareTumblr'", ImageView.class);
    target.shareTwitter = Utils.findRequiredViewAsType(source, R.id.share_twitter, "field 'shareTwitter'", ImageView.class);
    target.tagsFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagsFlowList, "field 'tagsFlowLayout'", FlowLayout.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'mLoadingProgress'", MaterialProgressBar.class);
    // Typed only as ViewGroup, so the layout may use any container class for this id without
    // breaking the cast.
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressLayout'", ViewGroup.class);
    // findRequiredView performs no class check and returns a plain View, so only a missing id can
    // make this line throw.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for the clearing below after this.target is set
    // to null.
    GifsInnerActivity target = this.target;
    // A second call on the same instance throws IllegalStateException rather than silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that unbind fails fast on any later call.
    this.target = null;

    // Dropping each reference lets the activity stop holding the view hierarchy, and any code
    // still reading these fields will see null.
    target.similarGifList = null;
    target.progressBar = null;
    target.progressBarHorizontal = null;
    target.mGifProgressBar = null;
    target.mTumblrProgressBar = null;
    target.mTwitterDownloadProgressBar = null;
    target.mMessengerProgressBar = null;
    target.mGooglePlusProgressBar = null;
    target.mPinterestProgressBar = null;
    target.mDownloadProgressBar = null;
    target.mShareProgressBar = null;
    target.mToolbar = null;
    target.mShareButton = null;
    target.gifImage = null;
    target.mGifContainer = null;
    target.creatorNameTextView = null;
    target.sourceNameTextView = null;
    target.sourceNameLayout = null;
    target.downloadButton = null;
    target.linkButton = null;
    target.shareFacebook = null;
    target.shareGoogle = null;
    target.shareMessenger = null;
    target.sharePinterest = null;
    target.shareTumblr = null;
    target.shareTwitter = null;
    target.tagsFlowLayout = null;
    target.mLoadingProgress = null;
    target.mProgressLayout = null;
    target.mSnackBarView = null;
  }
}
