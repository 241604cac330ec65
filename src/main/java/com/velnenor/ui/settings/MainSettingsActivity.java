package com.velnenor.ui.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.ui.fragments.LeftMenuFragment;

import net.evendanan.chauffeur.lib.FragmentChauffeurActivity;

/**
 * Hosts every keyboard settings screen in one container, with the left menu in a drawer. The
 * root (MainFragmentNew) shows the logo in the toolbar; deeper screens set a title and hide the
 * logo, and the drawer opener turns into a back arrow.
 */
public class MainSettingsActivity extends FragmentChauffeurActivity implements View.OnClickListener {

    /**
     * Told about a back press before anything else is done with it; the languages screen uses it
     * to leave its edit mode.
     */
    public interface OnLanguageSettingsBack {
        void onLanguageBackPressed();
    }

    private DrawerLayout mDrawer;
    private Toolbar mToolbar;
    private TextView mTitle;
    private View mTitleLogo;
    private ActionBarDrawerToggle mToggle;
    private OnLanguageSettingsBack mOnLanguageSettingsBack;

    /**
     * Shows the title of a settings screen in the toolbar of its host, if that is this activity.
     */
    public static void setActivityTitle(Fragment fragment, String title) {
        if (fragment.getActivity() instanceof MainSettingsActivity) {
            MainSettingsActivity activity = (MainSettingsActivity) fragment.getActivity();
            activity.setTitle(title);
            activity.mTitle.setText(title);
            activity.mTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mTitle = (TextView) findViewById(R.id.settingsTitle);
        mTitleLogo = findViewById(R.id.settingsTitleLogo);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mToggle.setHomeAsUpIndicator(R.drawable.ic_back);
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDrawer.addDrawerListener(mToggle);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbar();
            }
        });
        updateToolbar();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentLM_main_settings, new LeftMenuFragment())
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mToggle.syncState();
    }

    @Override
    protected int getFragmentRootUiElementId() {
        return R.id.main_settings_container;
    }

    @NonNull
    @Override
    protected Fragment createRootFragmentInstance() {
        return new MainFragmentNew();
    }

    public void hideTitleLogo() {
        mTitleLogo.setVisibility(View.GONE);
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    public void setOnLanguageSettingsBack(OnLanguageSettingsBack onLanguageSettingsBack) {
        mOnLanguageSettingsBack = onLanguageSettingsBack;
    }

    /**
     * Called by the left menu after one of its rows or its settings icon was used.
     */
    @Override
    public void onClick(View v) {
        closeDrawer();
    }

    /**
     * An open drawer is closed first. A set OnLanguageSettingsBack takes the press once and is
     * then dropped; otherwise the previous screen comes back, or the activity closes at the root.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (mOnLanguageSettingsBack != null) {
            OnLanguageSettingsBack onLanguageSettingsBack = mOnLanguageSettingsBack;
            mOnLanguageSettingsBack = null;
            onLanguageSettingsBack.onLanguageBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * At the root the toolbar shows the logo and the drawer opener; deeper it shows the back arrow.
     */
    private void updateToolbar() {
        boolean atRoot = getSupportFragmentManager().getBackStackEntryCount() == 0;
        mToggle.setDrawerIndicatorEnabled(atRoot);
        mDrawer.setDrawerLockMode(atRoot ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (atRoot) {
            mTitleLogo.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        }
    }
}
