// Stand-in for net.evendanan.chauffeur.lib.experiences.TransitionExperiences of the chauffeur
// fragment-navigation library (not to be had): the ready-made ways to show a fragment.
package net.evendanan.chauffeur.lib.experiences;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.evendanan.chauffeur.lib.SimpleTransitionExperience;

public final class TransitionExperiences {

    /**
     * The fragment goes over the current one; back returns to it.
     */
    public static final TransitionExperience DEEPER_EXPERIENCE_TRANSITION = new SimpleTransitionExperience(
            android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

    /**
     * The fragment becomes the new root: the back stack is emptied and nothing is kept to return to.
     */
    public static final TransitionExperience ROOT_FRAGMENT_EXPERIENCE_TRANSITION = new RootTransitionExperience();

    private TransitionExperiences() {
    }

    public static final class RootTransitionExperience implements TransitionExperience {

        public static final Parcelable.Creator<TransitionExperience> CREATOR = new Parcelable.Creator<TransitionExperience>() {
            @Override
            public TransitionExperience createFromParcel(Parcel source) {
                return ROOT_FRAGMENT_EXPERIENCE_TRANSITION;
            }

            @Override
            public TransitionExperience[] newArray(int size) {
                return new TransitionExperience[size];
            }
        };

        private RootTransitionExperience() {
        }

        @Override
        public void addFragmentToContainer(FragmentManager fragmentManager, Fragment fragment, int containerId) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
