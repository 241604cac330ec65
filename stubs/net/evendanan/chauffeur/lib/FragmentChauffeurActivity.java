// Stand-in for net.evendanan.chauffeur.lib.FragmentChauffeurActivity of the chauffeur
// fragment-navigation library (not to be had): an activity that shows one fragment at a time in
// a container and pushes further fragments over it.
package net.evendanan.chauffeur.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import net.evendanan.chauffeur.lib.experiences.TransitionExperience;
import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

/**
 * On a fresh start the root fragment fills the container. A fragment named in the start intent
 * (see createStartActivityIntentForAddingFragmentToUi) is then added with its experience; with
 * the root experience it takes the root's place, so the root is not created at all.
 */
public abstract class FragmentChauffeurActivity extends AppCompatActivity {

    private static final String KEY_FRAGMENT_CLASS = "FragmentChauffeurActivity_FRAGMENT_CLASS";
    private static final String KEY_FRAGMENT_ARGS = "FragmentChauffeurActivity_FRAGMENT_ARGS";
    private static final String KEY_TRANSITION = "FragmentChauffeurActivity_TRANSITION";

    /**
     * The fragment travels as its class name and arguments, so it needs a public no-arg
     * constructor.
     */
    public static Intent createStartActivityIntentForAddingFragmentToUi(Context context,
            Class<? extends FragmentChauffeurActivity> activityClass, Fragment fragment, TransitionExperience experience) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(KEY_FRAGMENT_CLASS, fragment.getClass().getName());
        intent.putExtra(KEY_FRAGMENT_ARGS, fragment.getArguments());
        intent.putExtra(KEY_TRANSITION, experience);
        return intent;
    }

    @IdRes
    protected abstract int getFragmentRootUiElementId();

    @NonNull
    protected abstract Fragment createRootFragmentInstance();

    /**
     * Runs after the subclass's onCreate, so its content view, and the container in it, exist.
     * After a recreation the fragment manager restores the shown fragments itself.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) return;

        String fragmentClass = getIntent().getStringExtra(KEY_FRAGMENT_CLASS);
        TransitionExperience experience = getIntent().getParcelableExtra(KEY_TRANSITION);
        if (fragmentClass == null || experience != TransitionExperiences.ROOT_FRAGMENT_EXPERIENCE_TRANSITION) {
            getSupportFragmentManager().beginTransaction()
                    .replace(getFragmentRootUiElementId(), createRootFragmentInstance())
                    .commit();
        }
        if (fragmentClass != null) {
            Fragment fragment = Fragment.instantiate(this, fragmentClass, getIntent().getBundleExtra(KEY_FRAGMENT_ARGS));
            addFragmentToUi(fragment, experience != null ? experience : TransitionExperiences.DEEPER_EXPERIENCE_TRANSITION);
        }
    }

    public void addFragmentToUi(@NonNull Fragment fragment, @NonNull TransitionExperience experience) {
        experience.addFragmentToContainer(getSupportFragmentManager(), fragment, getFragmentRootUiElementId());
    }
}
