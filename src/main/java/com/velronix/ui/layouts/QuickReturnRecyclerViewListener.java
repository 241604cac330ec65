/*
 * Slides a header or footer view out of sight while a RecyclerView scrolls forward, and brings it
 * back as soon as scrolling reverses. onScrolled sums the scroll distance since the last change of
 * direction and chooses between hide and show. Those two run ViewPropertyAnimator translations,
 * and their listeners update the mIsHiding and mIsShowing flags and the view's GONE or VISIBLE
 * state. A cancelled animation's listener starts the opposite animation, so a reversal
 * mid-animation turns it around. showWithoutAnimation and hideWithoutAnimation jump straight to an
 * end state.
 */
package com.velronix.ui.layouts;

import android.animation.Animator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class QuickReturnRecyclerViewListener extends RecyclerView.OnScrollListener {
    /**
     * Values for returnType. hide checks only for FOOTER, so any other value moves the view upward
     * like a header.
     */
    public static int HEADER = 0;
    public static int FOOTER = 1;
    private int returnType;
    /**
     * Signed sum of dy since scrolling last changed direction; it is positive while scrolling
     * toward the end of the list.
     */
    private int mDySinceDirectionChange;
    private boolean mIsHiding;
    private boolean mIsShowing;


    private final Interpolator INTERPOLATOR;
    private View returningView;


    private int duration;

    {
        INTERPOLATOR = new FastOutSlowInInterpolator();
    }

    public QuickReturnRecyclerViewListener(View view, int returnType, int duration) {
        this.returningView = view;
        this.duration = duration;
        this.returnType = returnType;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void showSearchBar() {
        showWithoutAnimation(returningView);
    }

    public void hideSearchBar() {
        hideWithoutAnimation(returningView);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A change of sign resets the sum and cancels any running animation. The cancel fires that
        // animation's onAnimationCancel, which starts the opposite animation.
        if ((dy > 0 && mDySinceDirectionChange < 0) || (dy < 0 && mDySinceDirectionChange > 0)) {
            returningView.animate().cancel();
            mDySinceDirectionChange = 0;
        }
        mDySinceDirectionChange += dy;

        // Hides only after a full view height of forward scroll: with height 100, dy of 40, 40 and
        // 30 sums to 110. The reset above makes the sum negative on the first backward event, so a
        // GONE view is shown at once.
        if (mDySinceDirectionChange > returningView.getHeight()
                && returningView.getVisibility() == View.VISIBLE
                && !mIsHiding) {
            hide(returningView);
        } else if (mDySinceDirectionChange < 0 && returningView.getVisibility() == View.GONE && !mIsShowing) {
            show(returningView);
        }
    }

    private void hide(final View view) {
        Log.i("INANAAA", "FLY PETER!!!");
        mIsHiding = true;
        int translationY = 0;
        // A footer moves down by its own height and a header moves up by it, so either one ends
        // just past its edge.
        if (returnType == FOOTER) {
            translationY = view.getHeight();
        } else {
            translationY = -view.getHeight();
        }
        ViewPropertyAnimator animator = view.animate()
                .translationY(translationY)
                .setInterpolator(INTERPOLATOR)
                .setDuration(duration);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsHiding = false;
                // onScrolled checks for GONE before it shows the view again.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsHiding = false;
                if (!mIsShowing) {
                    show(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    private void show(final View view) {
        mIsShowing = true;
        // Always takes 200 ms, not the duration given to the constructor.
        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(INTERPOLATOR)
                .setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start so the slide back to translation 0 can be
                // seen.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsShowing = false;
                if (!mIsHiding) {
                    hide(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    public void showWithoutAnimation(View view) {
        view.setTranslationY(0);
        view.setVisibility(View.VISIBLE);
        mIsShowing = false;
    }

    public void hideWithoutAnimation(View view) {
        // Always moves the view up by its height, whatever returnType is, and marks it GONE
        // without animating.
        view.setTranslationY(-view.getHeight());
        view.setVisibility(View.GONE);
        mIsShowing = true;
    }
}
