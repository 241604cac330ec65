/*
 * Wires the filter fragment's layout to its fields and click handler. The constructor looks up
 * four buttons and stores them in the target's fields, then gives eleven views, the buttons, four
 * rows, and Done, Close and Reset, a debouncing listener that forwards to handleClick. Each of
 * those views is also kept here so unbind can remove its listener and drop the references. The
 * object is single use: unbind clears the target, and a second call throws.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velronix.R;

public class StickerTemplateFilterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private StickerTemplateFilterFragment target;

  /**
   * Each field holds one view given a click listener, kept only so unbind can detach that listener
   * later.
   */
  private View view2131296480;
  private View view2131296476;
  private View view2131297002;
  private View view2131297003;
  private View view2131296323;
  private View view2131296322;
  private View view2131297200;
  private View view2131297201;
  private View view2131296523;
  private View view2131296436;
  private View view2131297049;

  /**
   * Must run on the UI thread; findRequiredView throws if an ID is absent from source, and
   * castView checks that the view is a Button.
   */
  @UiThread
  public StickerTemplateFilterFragment_ViewBinding(final StickerTemplateFilterFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.creatorButton, "field 'mCreatorButton' and method 'handleClick'");
    target.mCreatorButton = Utils.castView(view, R.id.creatorButton, "field 'mCreatorButton'", Button.class);
    view2131296476 = view;
    // The debouncing listener ignores further clicks arriving in quick succession, so one tap
    // cannot push the same list fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pricingButton, "field 'mPricingButton' and method 'handleClick'");
    target.mPricingButton = Utils.castView(view, R.id.pricingButton, "field 'mPricingButton'", Button.class);
    view2131297002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.animatedButton, "field 'mAnimatedButton' and method 'handleClick'");
    target.mAnimatedButton = Utils.castView(view, R.id.animatedButton, "field 'mAnimatedButton'", Button.class);
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sortByButton, "field 'mSortByButton' and method 'handleClick'");
    target.mSortByButton = Utils.castView(view, R.id.sortByButton, "field 'mSortByButton'", Button.class);
    view2131297200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    // The four row layouts only receive the click listener; no field on the target refers to them.
    view = Utils.findRequiredView(source, R.id.creatorTypeLayout, "method 'handleClick'");
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pricingLayout, "method 'handleClick'");
    view2131297003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.animatedLayout, "method 'handleClick'");
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sortByLayout, "method 'handleClick'");
    view2131297201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doneButton, "method 'handleClick'");
    view2131296523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'handleClick'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resetButton, "method 'handleClick'");
    view2131297049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerTemplateFilterFragment target = this.target;
    // Calling unbind twice fails here instead of touching already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the target's button fields so the fragment no longer refers to the destroyed view
    // tree.
    target.mCreatorButton = null;
    target.mPricingButton = null;
    target.mAnimatedButton = null;
    target.mSortByButton = null;

    // Removing each listener drops the anonymous listener's reference to the target before the
    // view field is nulled.
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131297002.setOnClickListener(null);
    view2131297002 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131297200.setOnClickListener(null);
    view2131297200 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131297003.setOnClickListener(null);
    view2131297003 = null;
    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131297201.setOnClickListener(null);
    view2131297201 = null;
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131297049.setOnClickListener(null);
    view2131297049 = null;
  }
}
