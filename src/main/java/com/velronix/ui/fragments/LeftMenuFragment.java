/*
 * Builds the navigation drawer menu: a RecyclerView whose rows come from a list of NavItem
 * entries, plus a User whose name, picture, creator flag and storage figures the adapter shows.
 * onCreateView sets up the settings icon for the hosting activity, creates the adapter over an
 * empty list, fills it, then asks UserManager for the user. The reply rebuilds the list and either
 * refreshes or recreates the adapter. mNavItems and mUser are shared with the adapter, so each
 * rebuild starts from a new list. The fragment also reloads the user on EventBus events, and its
 * permission results open camera or keyboard screens.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnenor.ui.settings.MainSettingsActivity;
import com.velronix.R;
import com.velronix.events.DeleteGifEvent;
import com.velronix.events.GetUserDataEvent;
import com.velronix.model.data.NavItem;
import com.velronix.model.data.User;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.manager.UserManager;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.KeyboardMainSettingsActivity;
import com.velronix.ui.PreferencesActivity;
import com.velronix.ui.adapters.LeftMenuListAdapter;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment {

    /**
     * Drawer list; configureLeftMenu gives it a vertical LinearLayoutManager and the adapter.
     */
    private RecyclerView mDrawerList;
    /**
     * Null until configureLeftMenu first runs; getUserData uses it to choose between refreshing
     * the adapter and creating a new one.
     */
    private LeftMenuListAdapter adapter;
    /**
     * Same list object the adapter was built with or last refreshed with; initDrawerList appends
     * to it, so it is replaced by a new list before each refill.
     */
    private ArrayList<NavItem> mNavItems;
    private Context mContext;
    /**
     * User shown in the menu rows; kept across view recreation and replaced whole by each
     * user-data reply.
     */
    private User mUser;
    /**
     * The host activity when it implements View.OnClickListener, otherwise null; passed to the
     * adapter and called after the settings icon opens preferences.
     */
    private View.OnClickListener mOnClickListener;
    private ImageView settingsImageView;
    /**
     * Anchor view for the permission Snackbars.
     */
    private View mSnackBarView;

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_left_menu, container, false);

        mSnackBarView = fragmentView.findViewById(R.id.snackBarView);


        mDrawerList = (RecyclerView) fragmentView.findViewById(R.id.navigation_drawer_list);
        settingsImageView = (ImageView)fragmentView.findViewById(R.id.settings_imgView);
        // The margins are changed on the icon's existing RelativeLayout params, which are applied
        // once the host type is known.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingsImageView.getLayoutParams();


        // Chooses the icon state and bottom margin by host type; only PreferencesActivity shows
        // the selected icon, and the right margin is 16 dp in every branch.
        if (getActivity() instanceof PreferencesActivity) {

            settingsImageView.setImageResource(R.drawable.ic_left_menu_settings_selected);
            layoutParams.setMargins(0, 0, ViewUtils.dpToPx(getContext(), 16), ViewUtils.dpToPx(getContext(), 15));



        } else if (getActivity() instanceof HomeActivity) {


            // For HomeActivity the bottom margin depends on the navigation bar: 15 dp without one,
            // 63 dp with one.
            if (!Util.isNavigationBarAvailable(getActivity())){
                settingsImageView.setImageResource(R.drawable.ic_left_menu_settings);
                layoutParams.setMargins(0, 0, ViewUtils.dpToPx(getContext(), 16), ViewUtils.dpToPx(getContext(), 15));
            } else{
                settingsImageView.setImageResource(R.drawable.ic_left_menu_settings);
                layoutParams.setMargins(0, 0, ViewUtils.dpToPx(getContext(), 16), ViewUtils.dpToPx(getContext(), 63));
            }
        } else if (getActivity() instanceof MainSettingsActivity){
            // MainSettingsActivity always uses the raised 63 dp margin.
            settingsImageView.setImageResource(R.drawable.ic_left_menu_settings);
            layoutParams.setMargins(0, 0, ViewUtils.dpToPx(getContext(), 16), ViewUtils.dpToPx(getContext(), 63));
        } else {
            // Any other host gets the unselected icon and the 15 dp margin.
            settingsImageView.setImageResource(R.drawable.ic_left_menu_settings);
            layoutParams.setMargins(0, 0, ViewUtils.dpToPx(getContext(), 16), ViewUtils.dpToPx(getContext(), 15));
        }

        // Reassigning the params makes the view use the new margins in its next layout.
        settingsImageView.setLayoutParams(layoutParams);

        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // From any host other than PreferencesActivity the icon opens preferences with a
                // fade; inside PreferencesActivity it only closes the drawer.
                if (!(getActivity() instanceof PreferencesActivity)) {
                    Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Forwards the same click to the host's listener after the new screen is
                    // started.
                    mOnClickListener.onClick(v);

                    // HomeActivity stays in the back stack; any other host is finished so
                    // preferences replaces it.
                    if (!(getActivity() instanceof HomeActivity)) {
                        getActivity().finish();
                    }
                    // Marks the icon selected right away, without waiting for a view rebuild.
                    settingsImageView.setImageResource(R.drawable.ic_left_menu_settings_selected);
                } else {
                    ((PreferencesActivity) getActivity()).closeDrawer();
                }


            }
        });


        // On first creation a blank User stands in so the storage row has values to format.
        // configureLeftMenu hands this list to a new adapter before initDrawerList fills it. A
        // recreated view gets its own adapter too, with the user already loaded.
        mNavItems = new ArrayList<>();
        if (mUser == null) {
            mUser = new User();
        }
        configureLeftMenu();
        initDrawerList();

        // Replaces the placeholder user once the server answers; the view is returned before that.
        getUserData();

        // A zero change duration makes row changes from refreshUserData appear without the default
        // change animation.
        mDrawerList.getItemAnimator().setChangeDuration(0);


        return fragmentView;
    }

    /**
     * Fetches the current user and rebuilds the menu from the reply. Both outcomes start a new
     * list. On success an existing adapter is refreshed in place, while on failure a new adapter
     * is always created. Called from onCreateView and from the two EventBus handlers.
     */
    public void getUserData() {
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData user) {
                mUser = new User();
                mUser.setProfilePicURL(user.getProfilePicture());
                mUser.setProfilePicOriginalURL(user.getProfilePictureOriginal());
                mUser.setFirstName(user.getName());
                mUser.setRegType(user.getRegType());
                // Any non-null creator id marks the user as a creator.
                if (user.getCreatorId() != null) {
                    mUser.setCreator(true);
                } else {
                    mUser.setCreator(false);
                }
                mUser.setUsedStorage(user.getUsedStorage());
                mUser.setCloudStorage(user.getCloudStorage());
                mNavItems = new ArrayList<>();
                // The reply can arrive after the fragment is detached; in that case no resources
                // or views are touched.
                if (isAdded()) {
                    // With an adapter, the new list is filled first and then handed over together
                    // with the new user; without one, the list is filled and an adapter is created
                    // over it.
                    if (adapter != null) {
                        initDrawerList();
                        adapter.refreshUserData(mNavItems, mUser);
                    } else {
                        initDrawerList();
                        configureLeftMenu();
                    }
                }

            }

            @Override
            public void failure(Throwable throwable) {

                // Offline fallback, taken only when there is no network, a non-empty active user
                // id is stored and the local table has a current user. On any other failure mUser
                // keeps its previous value, either the blank placeholder or the last loaded user.
                if (!NetworkUtil.isNetworkAvailable() && !Preferences.ACTIVE_USER_ID.get("").isEmpty() &&
                        UserTable.getInstance().getCurrentUser() != null) {

                    mUser = new User();

                    // The original picture URL is copied only together with the profile picture,
                    // when that is non-null.
                    if (UserTable.getInstance().getCurrentUser().getProfilePicture() != null) {
                        mUser.setProfilePicURL(UserTable.getInstance().getCurrentUser().getProfilePicture());
                        mUser.setProfilePicOriginalURL(UserTable.getInstance().getCurrentUser().getProfilePictureOriginal());
                    }

                    // Storage figures are not copied here, so the storage row shows whatever a new
                    // User holds.
                    mUser.setFirstName(UserTable.getInstance().getCurrentUser().getName());
                    mUser.setRegType(UserTable.getInstance().getCurrentUser().getLoginType());
                    // An empty creator string means not a creator; any other value means creator.
                    if (UserTable.getInstance().getCurrentUser().getCreator().isEmpty()) {
                        mUser.setCreator(false);
                    } else {
                        mUser.setCreator(true);
                    }

                }

                // start from an empty list so the menu items are not appended twice
                mNavItems = new ArrayList<>();

                // A new adapter is created on every failure, and then the list it holds is filled.
                configureLeftMenu();
                initDrawerList();
            }
        });

    }

    /**
     * Formats a byte count with one decimal and a unit prefix. When si is true, the base is 1024
     * with prefixes k, M, G, T, P and E. When false, the base is 1000 with Ki, Mi and so on. The
     * exponent is the floor of the logarithm to that base. Example with si true: 1536 gives exp 1,
     * prefix k and 1536 / 1024 = 1.5, so the result is 1.5kB. A value of 512 is under the base and
     * gives 512.0 B, because the value is a double.
     */
    public static String humanReadableByteCount(double bytes, boolean si) {
        int unit = si ? 1024 : 1000;
        String s = "";
        if (bytes < unit) {

            s = bytes + " B";


        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            // Adding the char to a String concatenates, so pre is one letter, or the letter plus i
            // when si is false.
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");


            // String.format uses the default locale, so the decimal mark may be a comma.
            s = String.format("%.1f%sB", bytes / Math.pow(unit, exp), pre);
        }
        return s;
    }


    /**
     * Appends the ten drawer entries in a fixed order: four top entries, a cloud heading, four
     * saved-content entries and a storage row. It appends rather than replaces, so callers give it
     * a fresh list first. It does nothing while detached, since getResources and getString need an
     * added fragment.
     */
    public void initDrawerList() {


        if (isAdded()) {
            mNavItems.add(new NavItem(0, R.drawable.item_home_icon_bg,
                    getResources().getString(R.string.string_left_menu_home)));
            mNavItems.add(new NavItem(0, R.drawable.item_velronix_icon_bg,
                    getResources().getString(R.string.string_left_menu_velronix)));
            mNavItems.add(new NavItem(0, R.drawable.left_menu_camera_icon,
                    getResources().getString(R.string.string_left_menu_sticker_maker)));
            mNavItems.add(new NavItem(0, R.drawable.item_sticker_keybord_icon_selector,
                    getResources().getString(R.string.string_left_menu_sticker_keyboard)));
            // The leading number differs by block (0 for the top four, 3 here, 2 for the next
            // four, 1 for the storage row) and travels with each item to the adapter.
            mNavItems.add(new NavItem(3, 0, getResources().getString(R.string.string_left_menu_cloud)));
            mNavItems.add(new NavItem(2, R.drawable.item_stickers_icon_selector,
                    getResources().getString(R.string.string_left_menu_my_stickers)));
            mNavItems.add(new NavItem(2, R.drawable.item_templates_icon_selector,
                    getResources().getString(R.string.string_left_menu_my_templates)));
            mNavItems.add(new NavItem(2, R.drawable.item_gifs_icon_selector,
                    getResources().getString(R.string.string_left_menu_my_gifs)));
            mNavItems.add(new NavItem(2, R.drawable.item_generated_icon_selector,
                    getResources().getString(R.string.string_left_menu_face_emojis)));
            // The storage subtitle joins the used and total sizes with the of and used strings;
            // for example, 1536 used and 1572864 total give 1.5kB and 1.5MB around those strings.
            mNavItems.add(
                    new NavItem(1, R.drawable.ic_left_menu_cloud,
                            getResources().getString(R.string.string_left_menu_cloud_storage),
                            humanReadableByteCount(mUser.getUsedStorage(), true) + getString(R.string.of_title) +
                                    humanReadableByteCount(mUser.getCloudStorage(), true) + getString(R.string.used_title))
            );


        }
    }

    /**
     * Creates a new vertical layout manager and a new adapter over the current mNavItems and
     * mUser. The adapter keeps those references, so a later replacement of the fields reaches it
     * only through refreshUserData or another call here. Skipped while detached.
     */
    private void configureLeftMenu() {
        if (isAdded()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mDrawerList.setLayoutManager(layoutManager);
            adapter = new LeftMenuListAdapter(getActivity(), mNavItems, mUser, mOnClickListener);
            mDrawerList.setAdapter(adapter);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * EventBus handler matched by method name: a GetUserDataEvent reloads the user and rebuilds
     * the menu.
     */
    public void onEvent(GetUserDataEvent event) {
        getUserData();
    }

    /**
     * A DeleteGifEvent triggers the same reload, which also brings new storage figures.
     */
    public void onEvent(DeleteGifEvent event) {
        getUserData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This registration is paired with the unregister in onDetach, so events arrive for the
        // whole attachment, even while no view exists.
        EventBus.getDefault().register(this);
        if (context instanceof View.OnClickListener)
            mOnClickListener = (View.OnClickListener) context;

        // Kept for building intents and reading the package name in the permission handlers.
        mContext = context;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request codes 10 and 49 are handled; any other code is ignored.
        switch (requestCode) {
            // Code 10 branches on the result count. With more than one result, the first two must
            // both be granted, and the screen is opened through DownloadHelper.checkDownload. With
            // fewer results it is started directly.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // If the set is not downloaded, GeneratedActivity is opened with
                        // check_set_downloaded; otherwise EmojiCameraActivity is opened with
                        // from_leftMenu.
                        if (!DownloadHelper.isSetDownloaded(mContext)){
                            Intent startgeneratedCamera = new Intent(mContext, GeneratedActivity.class);
                            startgeneratedCamera.putExtra("check_set_downloaded", true);
                            DownloadHelper.getInstance(getContext()).checkDownload(getActivity(), startgeneratedCamera);
                        } else {

                            Intent startEmojiCamera = new Intent(mContext, EmojiCameraActivity.class);
                            startEmojiCamera.putExtra("from_leftMenu", true);
                            DownloadHelper.getInstance(getContext()).checkDownload(getActivity(), startEmojiCamera);
                        }

                    } else {
                        // On denial, the first result equal to -1, the value of PERMISSION_DENIED,
                        // shows one Snackbar whose action opens this app's system settings page.
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] == -1) {
                                Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions),
                                        Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // A package URI naming this app makes the settings screen
                                        // open on its details page.
                                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).show();
                                // This break leaves only the loop, not the switch, so at most one
                                // Snackbar is shown.
                                break;

                            }
                        }
                    }
                } else{
                    // A cancelled request has an empty array and fails this check; the loop below
                    // then finds nothing, so no Snackbar appears.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (!DownloadHelper.isSetDownloaded(mContext)){
                            Intent startgeneratedCamera = new Intent(mContext, GeneratedActivity.class);
                            startgeneratedCamera.putExtra("check_set_downloaded", true);
                            // Here, unlike with two results, the screen is started without going
                            // through DownloadHelper.
                            startActivity(startgeneratedCamera);
                        } else {

                            Intent startEmojiCamera = new Intent(mContext, EmojiCameraActivity.class);
                            startEmojiCamera.putExtra("from_leftMenu", true);
                            startActivity(startEmojiCamera);
                        }

                    } else {
        


                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] == -1) {
                                Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions),
                                        Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).show();
                                break;

                            }
                        }


                    }
                }

                break;
            }
            // Code 49 opens KeyboardMainSettingsActivity when the first result is granted, and
            // otherwise shows the same settings Snackbar.
            case 49: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent keyboardSettings = new Intent(mContext, KeyboardMainSettingsActivity.class);
                    startActivity(keyboardSettings);

                } else {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == -1) {
                            Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions),
                                    Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).show();
                            break;

                        }
                    }

                }
                break;
            }

        }

    }


    @Override
    public void onDetach() {
        // Unregisters before the fragment loses its host, matching the register in onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();

    }

}
