// Stand-in for net.evendanan.chauffeur.lib.experiences.TransitionExperience of the chauffeur
// fragment-navigation library (not to be had): how a fragment enters the activity's container.
package net.evendanan.chauffeur.lib.experiences;

import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Parcelable, so that it can travel in the intent that starts a FragmentChauffeurActivity.
 */
public interface TransitionExperience extends Parcelable {

    /**
     * Puts the fragment into the container and commits the transaction.
     */
    void addFragmentToContainer(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerId);
}
