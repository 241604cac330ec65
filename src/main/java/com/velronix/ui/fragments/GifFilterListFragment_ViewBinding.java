/*
 * Connects GifFilterListFragment to its inflated layout. It finds each required id in the source
 * view, assigns the annotated fields and gives every clickable view a debouncing listener that
 * calls handleClick. Each clicked view is also kept in a private field so unbind can detach its
 * listener later. unbind clears the fragment's view fields and those listeners, and a second call
 * throws.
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

public class GifFilterListFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private GifFilterListFragment target;

  private View view2131296480;

  private View view2131296408;

  private View view2131297297;

  private View view2131297201;

  private View view2131296411;

  private View view2131296476;

  private View view2131297295;

  private View view2131297200;

  private View view2131296436;

  private View view2131296523;

  private View view2131297049;

  @UiThread
  public GifFilterListFragment_ViewBinding(final GifFilterListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field and method
    // from the description string in its message.
    view = Utils.findRequiredView(source, R.id.creatorTypeLayout, "field 'creatorTypeLayout' and method 'handleClick'");
    target.creatorTypeLayout = view;
    view2131296480 = view;
    // The debouncing listener drops a click that arrives right after another one, so a quick
    // double tap calls handleClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.categoriesLayout, "field 'mCategoriesLayout' and method 'handleClick'");
    target.mCategoriesLayout = view;
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tagsLayout, "field 'mTagsLayout' and method 'handleClick'");
    target.mTagsLayout = view;
    view2131297297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sortByLayout, "field 'mSortBylayout' and method 'handleClick'");
    target.mSortBylayout = view;
    view2131297201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.categoryButton, "field 'mCategoryButton' and method 'handleClick'");
    // castView checks that the view is a Button and throws with the field name if it is not.
    target.mCategoryButton = Utils.castView(view, R.id.categoryButton, "field 'mCategoryButton'", Button.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.creatorButton, "field 'mCreatorButton' and method 'handleClick'");
    target.mCreatorButton = Utils.castView(view, R.id.creatorButton, "field 'mCreatorButton'", Button.class);
    view2131296476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tagsButton, "field 'mTagsButton' and method 'handleClick'");
    target.mTagsButton = Utils.castView(view, R.id.tagsButton, "field 'mTagsButton'", Button.class);
    view2131297295 = view;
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
    // Close, done and reset have no field in the fragment, so only the listener and the kept view
    // are set.
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'handleClick'");
    view2131296436 = view;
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
    GifFilterListFragment target = this.target;
    // Guard against a second unbind after the target is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from pointing at views of a layout that has been torn
    // down.
    target.creatorTypeLayout = null;
    target.mCategoriesLayout = null;
    target.mTagsLayout = null;
    target.mSortBylayout = null;
    target.mCategoryButton = null;
    target.mCreatorButton = null;
    target.mTagsButton = null;
    target.mSortByButton = null;

    // Each listener captures the fragment, so removing it leaves the views with no reference back
    // to the target.
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131297297.setOnClickListener(null);
    view2131297297 = null;
    view2131297201.setOnClickListener(null);
    view2131297201 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131297295.setOnClickListener(null);
    view2131297295 = null;
    view2131297200.setOnClickListener(null);
    view2131297200 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131297049.setOnClickListener(null);
    view2131297049 = null;
  }
}
