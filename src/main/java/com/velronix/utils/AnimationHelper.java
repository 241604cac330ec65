/*
 * Plays a pop-in on a view: it grows from nothing to 110% of its size around its centre while
 * fading in from 10% opacity, over 300 ms, and reports to the caller's listener.
 */
package com.velronix.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {
    public void scaleAnimation(View view, Animation.AnimationListener listener) {
        ScaleAnimation scale = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the view drawn at 1.1 scale once the animation ends.
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        scale.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(new AlphaAnimation(0.1F, 1.0F));
        animationSet.setDuration(300);
        animationSet.setAnimationListener(listener);

        view.startAnimation(animationSet);
    }
}
