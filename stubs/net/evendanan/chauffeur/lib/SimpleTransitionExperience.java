// Stand-in for net.evendanan.chauffeur.lib.SimpleTransitionExperience of the chauffeur
// fragment-navigation library (not to be had): a deeper step with the given animations.
package net.evendanan.chauffeur.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.evendanan.chauffeur.lib.experiences.TransitionExperience;

/**
 * Replaces the shown fragment and keeps the step on the back stack. An animation id of 0 means
 * no animation.
 */
public class SimpleTransitionExperience implements TransitionExperience {

    public static final Parcelable.Creator<SimpleTransitionExperience> CREATOR = new Parcelable.Creator<SimpleTransitionExperience>() {
        @Override
        public SimpleTransitionExperience createFromParcel(Parcel source) {
            return new SimpleTransitionExperience(source.readInt(), source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public SimpleTransitionExperience[] newArray(int size) {
            return new SimpleTransitionExperience[size];
        }
    };

    private final int mEnterAnimation;
    private final int mExitAnimation;
    private final int mPopEnterAnimation;
    private final int mPopExitAnimation;

    public SimpleTransitionExperience(@AnimRes int enterAnimation, @AnimRes int exitAnimation,
                                      @AnimRes int popEnterAnimation, @AnimRes int popExitAnimation) {
        mEnterAnimation = enterAnimation;
        mExitAnimation = exitAnimation;
        mPopEnterAnimation = popEnterAnimation;
        mPopExitAnimation = popExitAnimation;
    }

    @Override
    public void addFragmentToContainer(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(mEnterAnimation, mExitAnimation, mPopEnterAnimation, mPopExitAnimation)
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEnterAnimation);
        dest.writeInt(mExitAnimation);
        dest.writeInt(mPopEnterAnimation);
        dest.writeInt(mPopExitAnimation);
    }
}
