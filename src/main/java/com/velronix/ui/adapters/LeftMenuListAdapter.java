/*
 * Backs a navigation drawer RecyclerView. Position 0 is a header that shows the signed-in user,
 * and each later position n shows the NavItem at list index n-1 in one of four layouts chosen by
 * its menu type. Binding highlights the row that matches the hosting activity's class and
 * remembers it in mSelectedView. A click in ViewHolder.onClick starts the matching activity, moves
 * the highlight through setItemSelected, passes the click on to the listener given to the
 * constructor and, for most targets, finishes the current activity. The header's image loader is
 * created only when the header holder is built, so header binding depends on that holder being
 * created first.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.data.NavItem;
import com.velronix.model.data.User;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.KeyboardMainSettingsActivity;
import com.velronix.ui.MarketActivity;
import com.velronix.ui.PreferencesActivity;
import com.velronix.ui.TemplatesActivity;
import com.velronix.ui.UserStickersActivity;
import com.velronix.ui.WebViewActivity;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.FrescoImageLoader;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LeftMenuListAdapter extends RecyclerView.Adapter<LeftMenuListAdapter.ViewHolder> {

    /**
     * Fixed res: URIs set on the header's login-type logo views once the profile image has
     * finished loading.
     */
    private static final String facbookLogoPath = "res:/2131231288";
    private static final String googleLogoPath = "res:/2131231289";
    /**
     * Holds menu entries only, without the header, so adapter position = list index + 1.
     */
    private ArrayList<NavItem> mNavItems;
    /**
     * Shared by the whole adapter but assigned inside the header ViewHolder constructor, so it
     * stays null until a header holder exists.
     */
    private FrescoImageLoader mFescoImageLoader;
    private User mUser;
    /**
     * Called with the clicked row view after most successful navigations in ViewHolder.onClick.
     */
    private View.OnClickListener mOnClickListener;
    private Activity mActivity;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * The row view currently drawn as selected; set during item binding and replaced by
     * setItemSelected.
     */
    private View mSelectedView;

    /**
     * The list and user are kept as given, not copied, so later changes the caller makes to the
     * list appear only after a notify call such as refreshUserData.
     */
    public LeftMenuListAdapter(Activity act, ArrayList<NavItem> menuItems, User user, View.OnClickListener onItemClickListener) {
        mActivity = act;
        mNavItems = menuItems;
        mUser = user;
        mOnClickListener = onItemClickListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the header, so the new user's name and
     * picture are applied as well.
     */
    public void refreshUserData(ArrayList<NavItem> menuItems, User user) {
        this.mNavItems = menuItems;
        this.mUser = user;
        notifyDataSetChanged();
    }

    @Override
    public LeftMenuListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so one of the two branches always
        // assigns the holder.
        LeftMenuListAdapter.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false);
            viewHolder = new ViewHolder(v, viewType);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_view_item, parent, false);
            viewHolder = new ViewHolder(v, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LeftMenuListAdapter.ViewHolder holder, int position) {
        //THIS IF CHECKS IF VIEW HOLDER CONTAINS THE HEADER LAYOUT AND THEN SETS USER's DATA TO THE LAYOUT
        if (mUser != null && holder.Holderid == TYPE_HEADER) {

            // For creators the button is hidden and the name's top margin is set to 35dp,
            // converted to pixels for this activity's display density.
            if (mUser.isCreator()) {

                holder.becameCreatorBtn.setVisibility(View.GONE);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.userName.getLayoutParams();
                param.setMargins(0, ViewUtils.dpToPx(mActivity, 35.0F), 0, 0);
                holder.userName.setLayoutParams(param);
            }
            // check if user has profile picURL , if not set default profile pic URL
            if (mUser.getProfilePicURL() != null) {

                //check if user has firstName , if not  display empty space on header instead of name
                if (mUser.getFirstName() != null) {
                    holder.userName.setText(mUser.getFirstName());
                }
                // The logo choice below reads the stored LOGIN_TYPE preference, not the value of
                // getRegType; the reg type only has to be non-null for a logo to be considered.
                mFescoImageLoader.load(mUser.getProfilePicURL());
                mFescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
                    @Override
                    public void onLoadFinish() {
                        if (mUser.getRegType() != null) {

                            // Example: with GOOGLE stored, only the Google logo becomes visible;
                            // with the default SERVER or any other value, neither logo is shown.
                            if (Preferences.LOGIN_TYPE.get(AuthorisationManager.LoginType.SERVER).equals(AuthorisationManager.LoginType.GOOGLE)) {
                                holder.googleLogo.setImageURI(googleLogoPath);
                                holder.googleLogo.setVisibility(View.VISIBLE);
                            } else if (Preferences.LOGIN_TYPE.get(AuthorisationManager.LoginType.SERVER).equals(AuthorisationManager.LoginType.FACEBOOK)) {
                                holder.facebookLogo.setImageURI(facbookLogoPath);
                                holder.facebookLogo.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onShareFinish() {

                    }
                });
            } else if (mUser.getProfilePicURL() == null) {
                if (mUser.getFirstName() != null) {
                    holder.userName.setText(mUser.getFirstName());
                }
                // With no profile URL the header shows a fixed bundled resource instead; the name
                // is still set only when a first name exists.
                mFescoImageLoader.load("res:/2131231557");
            }
        } else if (holder.Holderid == TYPE_ITEM) {

            // Subtract one for the header row: adapter position 1 reads list index 0, position 9
            // reads index 8.
            final NavItem currentItem = getItem(position - 1);

            // Type 3 is a non-clickable section label with its divider. Every type branch sets all
            // five layout visibilities because a recycled holder may still show the layout of the
            // type it last bound.
            if (currentItem.getMenuType() == 3) {

                holder.unselectedMenuTitle.setText(currentItem.getmTitle());
                holder.itemView.setClickable(false);

                holder.subMenuDividerView.setVisibility(View.VISIBLE);
                holder.unselectedLayout.setVisibility(View.VISIBLE);
                holder.normalLayout.setVisibility(View.GONE);
                holder.withSubListLayout.setVisibility(View.GONE);
                holder.onlySubTitleLayout.setVisibility(View.GONE);
                holder.storageDividerView.setVisibility(View.GONE);
            }

            // Type 0 is a plain icon-and-title row and the only type besides 2 that is clickable.
            if (currentItem.getMenuType() == 0) {

                holder.normalMenuImageView.setImageResource(currentItem.getmIcon());
                holder.normalMenuTitle.setText(currentItem.getmTitle());
                holder.itemView.setClickable(true);

                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.unselectedLayout.setVisibility(View.GONE);
                holder.withSubListLayout.setVisibility(View.GONE);
                holder.onlySubTitleLayout.setVisibility(View.GONE);
                holder.subMenuDividerView.setVisibility(View.GONE);
                holder.storageDividerView.setVisibility(View.GONE);
            }

            // Type 1 shows an icon, title and subtitle with the storage divider. It is not
            // clickable, so onClick never receives a click for it.
            if (currentItem.getMenuType() == 1) {

                holder.withSubMenuImageView.setImageResource(currentItem.getmIcon());
                holder.withSubMenuTitle.setText(currentItem.getmTitle());
                holder.itemView.setClickable(false);
                holder.withSubMenuSubTitle.setText(currentItem.getmSubtitle());

                holder.storageDividerView.setVisibility(View.VISIBLE);
                holder.withSubListLayout.setVisibility(View.VISIBLE);
                holder.normalLayout.setVisibility(View.GONE);
                holder.unselectedLayout.setVisibility(View.GONE);
                holder.onlySubTitleLayout.setVisibility(View.GONE);
                holder.subMenuDividerView.setVisibility(View.GONE);
            }

            // Type 2 is a clickable icon-and-title row drawn in the subtitle layout.
            if (currentItem.getMenuType() == 2) {

                holder.onlySubTitleImageView.setImageResource(currentItem.getmIcon());
                holder.onlySubTitle.setText(currentItem.getmTitle());
                holder.itemView.setClickable(true);

                holder.onlySubTitleLayout.setVisibility(View.VISIBLE);
                holder.normalLayout.setVisibility(View.GONE);
                holder.unselectedLayout.setVisibility(View.GONE);
                holder.withSubListLayout.setVisibility(View.GONE);
                holder.subMenuDividerView.setVisibility(View.GONE);
                holder.storageDividerView.setVisibility(View.GONE);
            }
            // Positions here are adapter positions, the same numbers ViewHolder.onClick switches
            // on. For example, inside HomeActivity the row at position 1 (list index 0) is
            // selected. Position 5 has no activity mapped, so it is never highlighted here.
            if (mActivity instanceof HomeActivity && position == 1) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof MarketActivity && position == 2) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof EmojiCameraActivity && position == 3) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof MainSettingsActivity && position == 4) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof UserStickersActivity && position == 6) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof TemplatesActivity && position == 7) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof CloudGifsActivity && position == 8) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            } else if (mActivity instanceof GeneratedActivity && position == 9) {
                holder.itemView.setSelected(true);
                mSelectedView = holder.itemView;
            }

        }
    }

    /**
     * Takes a list index, not an adapter position; callers subtract the header first or pass a
     * list index directly.
     */
    private NavItem getItem(int position) {
        return mNavItems.get(position);

    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields a count of 1.
        return mNavItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Only the views of the layout it was built for are looked up; the other fields stay null.
     * Holderid records which layout that was, and onBindViewHolder branches on it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout normalLayout, withSubListLayout, onlySubTitleLayout, unselectedLayout;
        private int Holderid;
        private SimpleDraweeView profilImageView, googleLogo, facebookLogo;
        private CustomButton becameCreatorBtn;
        private CustomTextView userName, normalMenuTitle, withSubMenuTitle, withSubMenuSubTitle, onlySubTitle, unselectedMenuTitle;
        private ImageView withSubMenuImageView, onlySubTitleImageView, normalMenuImageView;
        private View storageDividerView, subMenuDividerView;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);

            // Item rows make the whole itemView clickable, while the header only wires the profile
            // image and the creator button to onClick.
            if (ViewType == TYPE_ITEM) {
                normalLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout_item);
                withSubListLayout = (RelativeLayout) itemView.findViewById(R.id.title_and_subtitle_layout_item);
                onlySubTitleLayout = (RelativeLayout) itemView.findViewById(R.id.subtitle_layout_item);
                unselectedLayout = (RelativeLayout) itemView.findViewById(R.id.unselected_layout_item);

                unselectedMenuTitle = (CustomTextView) itemView.findViewById(R.id.unselected_item_title_txtView);
                subMenuDividerView = itemView.findViewById(R.id.sub_menu_divider_line);

                normalMenuTitle = (CustomTextView) itemView.findViewById(R.id.item_title_txtView);
                normalMenuImageView = (ImageView) itemView.findViewById(R.id.title_item_imgView);

                withSubMenuTitle = (CustomTextView) itemView.findViewById(R.id.with_subMenu_item_title_txtView);
                withSubMenuSubTitle = (CustomTextView) itemView.findViewById(R.id.with_subMenu_item_subtitle_txtView);
                withSubMenuImageView = (ImageView) itemView.findViewById(R.id.with_subMenu_item_imgView);

                storageDividerView = itemView.findViewById(R.id.storage_divider_line);

                onlySubTitle = (CustomTextView) itemView.findViewById(R.id.only_subtitle_item_txtView);
                onlySubTitleImageView = (ImageView) itemView.findViewById(R.id.only_subtitle_item_imgView);
                Holderid = TYPE_ITEM;
                itemView.setOnClickListener(this);
            } else {
                becameCreatorBtn = (CustomButton) itemView.findViewById(R.id.became_creator_btn);
                profilImageView = (SimpleDraweeView) itemView.findViewById(R.id.header_profile_imgView);
                googleLogo = (SimpleDraweeView) itemView.findViewById(R.id.login_type_google);
                facebookLogo = (SimpleDraweeView) itemView.findViewById(R.id.login_type_facebook);
                userName = (CustomTextView) itemView.findViewById(R.id.userName_txtview);

                // Building a header holder replaces the adapter-wide loader, so header binding
                // always loads into the most recently created header's image view.
                mFescoImageLoader = new FrescoImageLoader(mActivity, profilImageView, false);
                profilImageView.setOnClickListener(this);
                becameCreatorBtn.setOnClickListener(this);
                Holderid = TYPE_HEADER;
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition counts the header, so the cases below use the same numbering as
            // the highlighting in onBindViewHolder; RecyclerView.NO_POSITION (-1), 5 and anything
            // above 9 match no case and do nothing.
            int position = getAdapterPosition();
            Intent intent;

            int currentID = v.getId();
            // Header views and item rows share this listener, so header clicks are picked out by
            // view id before the position switch.
            if (currentID == R.id.header_profile_imgView) {
                intent = new Intent(mActivity, PreferencesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("open_edit_user_data_fragment", 1);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            } else if (currentID == R.id.became_creator_btn) {

                // The INTENT_BECOME_CREATOR flag is stored only when a network is available and
                // the web view is started. Offline, a SHOW_SNACKBAR event is posted on the default
                // EventBus instead.
                if (NetworkUtil.isNetworkAvailable()) {
                    Preferences.INTENT_BECOME_CREATOR.set(true);
                    intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("webView", "becomeCreator");
                    mActivity.startActivity(intent);
                } else {
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                }

            } else {

                switch (position) {

                    case 1:
                        // Each case either navigates away or, when the host already is the target
                        // activity, only closes its drawer.
                        if (!(mActivity instanceof HomeActivity)) {

                            intent = new Intent(mActivity, HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK clears the task's existing activities
                            // before HomeActivity starts, so this case does not call
                            // finishCurrentActivity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mActivity.startActivity(intent);

                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            setItemSelected(v, position);
                            final int notifyMyCloudPos = 3;
                            // Adapter position 3 is list index 2, the item whose icon
                            // setItemSelected may have just reset, so rebinding it shows the new
                            // icon.
                            notifyItemChanged(notifyMyCloudPos);

                            mOnClickListener.onClick(v);
                        } else {
                            ((HomeActivity) mActivity).closeDrawer();
                        }
                        break;

                    case 2:
                        if (!(mActivity instanceof MarketActivity)) {
                            intent = new Intent(mActivity, MarketActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            setItemSelected(v, position);
                            mOnClickListener.onClick(v);

                            // Called after startActivity so the new screen replaces the current
                            // one; finishCurrentActivity leaves HomeActivity running.
                            finishCurrentActivity(mActivity);
                        } else {
                            ((MarketActivity) mActivity).closeDrawer();
                        }
                        break;

                    case 3:

                        if (!(mActivity instanceof EmojiCameraActivity)) {

                            // Uses request code 10; when the check returns false this click does
                            // nothing else. This case never calls setItemSelected or finishes the
                            // current activity.
                            if (PermissionUtils.checkMultiplePermissions(mActivity, PermissionUtils.camera_storage_permissions, 10)) {
                            // If the set is not downloaded yet, GeneratedActivity opens with
                            // check_set_downloaded. Otherwise the prepared camera intent goes to
                            // DownloadHelper.checkDownload instead of being started here.
                            if (!DownloadHelper.isSetDownloaded(mActivity)) {
                                Intent startgeneratedCamera = new Intent(mActivity, GeneratedActivity.class);
                                startgeneratedCamera.putExtra("check_set_downloaded", true);

                                mActivity.startActivity(startgeneratedCamera);
                            } else {
                                intent = new Intent(mActivity, EmojiCameraActivity.class);
                                intent.putExtra("from_leftMenu", true);

                                DownloadHelper.getInstance(mActivity).checkDownload(mActivity, intent);
                                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }

                            mOnClickListener.onClick(v);

                            }
                        }
                        break;

                    case 4:
                        // The host check is against MainSettingsActivity, but the screen launched
                        // is KeyboardMainSettingsActivity.
                        if (!(mActivity instanceof MainSettingsActivity)) {
                            // Uses request code 49; without the storage permission nothing else
                            // happens in this click.
                            if (PermissionUtils.ensurePermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE", 49)) {
                                intent = new Intent(mActivity, KeyboardMainSettingsActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                setItemSelected(v, position);
                                mOnClickListener.onClick(v);
                                finishCurrentActivity(mActivity);
                            }
                        } else {
                            ((MainSettingsActivity) mActivity).closeDrawer();
                        }
                        break;
                    case 6:
                        if (!(mActivity instanceof UserStickersActivity)) {
                            intent = new Intent(mActivity, UserStickersActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            setItemSelected(v, position);
                            mOnClickListener.onClick(v);

                            finishCurrentActivity(mActivity);
                        } else {
                            ((UserStickersActivity) mActivity).closeDrawer();
                        }
                        break;

                    case 7:
                        if (!(mActivity instanceof TemplatesActivity)) {
                            intent = new Intent(mActivity, TemplatesActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            setItemSelected(v, position);
                            mOnClickListener.onClick(v);

                            finishCurrentActivity(mActivity);
                        } else {
                            ((TemplatesActivity) mActivity).closeDrawer();
                        }
                        break;

                    case 8:
                        if (!(mActivity instanceof CloudGifsActivity)) {
                            intent = new Intent(mActivity, CloudGifsActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            setItemSelected(v, position);
                            mOnClickListener.onClick(v);

                            finishCurrentActivity(mActivity);
                        } else {
                            ((CloudGifsActivity) mActivity).closeDrawer();
                        }
                        break;
                    case 9:

                        if (!(mActivity instanceof GeneratedActivity)) {
                            intent = new Intent(mActivity, GeneratedActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            setItemSelected(v, position);
                            mOnClickListener.onClick(v);

                            finishCurrentActivity(mActivity);
                        } else {
                            ((GeneratedActivity) mActivity).closeDrawer();
                        }
                        break;
                }
            }
        }
    }

    /**
     * HomeActivity is never finished here, so it stays in the task under screens opened from the
     * drawer.
     */
    private void finishCurrentActivity(Activity act) {
        if (!(act instanceof HomeActivity)) {
            act.finish();
        }
    }

    /**
     * List index 2 is adapter position 3, the row ViewHolder.onClick refreshes with
     * notifyItemChanged(3). Trace: if v is unselected, the previous row is cleared, the icon
     * reset, v stored, and the final toggle makes v selected. If v is already selected and is
     * mSelectedView, it is cleared, then toggled back, so it ends selected.
     */
    private void setItemSelected(View v, int position) {

        final int myCloudPos = 2;
        final NavItem myCloud = getItem(myCloudPos);

        //if the new selected view is NOT selected, make it selected and unselect the existing one
        if (!v.isSelected()) {

            // mSelectedView is null when binding matched no row, and then there is no previous row
            // to clear.
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);  //unselect the current selected view
                myCloud.setmIcon(R.drawable.ic_mycloud);
            }

            mSelectedView = v; // assigning the new selected view to be the currently selected one.
        }
        else {
            mSelectedView.setSelected(false);
            myCloud.setmIcon(R.drawable.ic_mycloud);
            mSelectedView = v;
        }
        // Both branches leave v unselected at this point, so toggling always ends with v selected.
        v.setSelected(!v.isSelected());
    }

    /**
     * Only position 0 is the header; every other position is an item row.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
