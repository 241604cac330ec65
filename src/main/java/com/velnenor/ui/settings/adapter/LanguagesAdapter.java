/*
 * Backs a RecyclerView list of the user's keyboard languages, with a header row at adapter
 * position 0, one row per Languages entry, and a footer row after them, so an adapter position is
 * always the list index plus one. Each language row shows download progress, an inactive label,
 * or, in edit mode, delete and drag handles; toggleEditMode switches the mode, and the mode also
 * gates reordering in onItemMove. Delete taps record the language type in a pending list and drop
 * the row, while stored user data only changes when deleteUserLanguage is called with a list of
 * types such as the one from getDeletedLanguageList. Outside edit mode, tapping a row opens a
 * per-language fragment on the hosting MainSettingsActivity, and the footer opens the
 * add-languages screen.
 */
package com.velnenor.ui.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.ui.KeyboardViewHelper;
import com.velnenor.ui.settings.LanguageEnableFragment;
import com.velnenor.ui.settings.LanguageTweaksFragment;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.data.Languages;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.ItemTouchHelperAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.evendanan.chauffeur.lib.SimpleTransitionExperience;

/**
 * Implements ItemTouchHelperAdapter so that a touch helper can forward drag moves to onItemMove,
 * which reorders the shared language list in place.
 */
public class LanguagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemTouchHelperAdapter {


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: 0 for the
     * header, 1 for a language row and 2 for the footer.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 2;
    /**
     * Receives the row holder when its drag handle gets a finger-down event, so the owner can
     * start the drag.
     */
    private final LanguagesAdapter.OnStartDragListener mDragStartListener;
    private String TAG = "ZEUS WAS HERE";
    /**
     * Held by reference, not copied in the constructor, so the reorders, removals and download
     * flags written here change the caller's list, and getLanguageList returns that same list.
     */
    private ArrayList<Languages> mLanguageList;

    private Context mContext;
    /**
     * Language types the user tapped delete on in edit mode and that are not yet applied to stored
     * data; deleteUserLanguage clears it.
     */
    private ArrayList<LanguageType> mDeletedLanguageList;
    /**
     * When true, rows show delete and drag handles, the footer's add entry is hidden, and moves
     * are accepted.
     */
    private boolean mEditMode;
    private HashMap<LanguageType, Integer> mDownloadProgress;

    public LanguagesAdapter(Context context, ArrayList<Languages> languageTypes, OnStartDragListener dragListener) {
        this.mContext = context;
        this.mLanguageList = languageTypes;
        this.mDragStartListener = dragListener;
        mDownloadProgress = new HashMap<>();
        mDeletedLanguageList = new ArrayList<>();
    }

    /**
     * Returns the live pending list, so a caller sees later delete taps and the clear done by
     * deleteUserLanguage.
     */
    public ArrayList<LanguageType> getDeletedLanguageList() {
        return mDeletedLanguageList;
    }

    public synchronized void setDownloadStarted(LanguageType languageType) {

    }

    /**
     * Only the first entry with a matching type is updated, and progress is reset to -1 along with
     * the downloading flag. The whole list is then rebound so the row falls back to its normal or
     * inactive state.
     */
    public synchronized void setDownloadFinished(LanguageType languageType) {
        for (Languages language : mLanguageList) {
            if (language.getLanguageType() == languageType) {
                language.setDownloading(false);
                language.setDownloadProgress(-1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the first matching entry as downloading and stores the progress, which
     * onBindViewHolder shows as text; progress 42 displays as "42 %". The progress views appear
     * only while edit mode is off, because edit mode takes precedence when binding.
     */
    public synchronized void setDownloadProgress(LanguageType languageType, int progress) {
        Log.d(TAG, "languageType " + languageType.name() + "   " + progress);
        for (Languages language : mLanguageList) {
            if (language.getLanguageType() == languageType) {
                language.setDownloading(true);
                language.setDownloadProgress(progress);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inflates the header, footer or generic language layout according to the view type chosen by
     * getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_languages_header, parent, false);

            holder = new HeaderViewHolder(v);

        } else if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_languages_footer, parent, false);

            holder = new FooterViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_languages_generic, parent, false);

            holder = new GenericViewHolder(v);
        }
        return holder;
    }


    /**
     * Callers pass adapter position minus one; a negative index is clamped to 0, so position 0
     * maps to the first entry. An index at or past the list size still throws from ArrayList.
     */
    private Languages getItem(int position) {
        return mLanguageList.get((position < 0) ? 0 : position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row only carries a fixed title string.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.languageSettingeTitle.setText(mContext.getResources().getString(R.string.languages_settings_title));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.languageTitleFooter.setText(mContext.getResources().getString(R.string.sticker_keyboard_support_languages));
            footerHolder.addLanguage.setText(mContext.getResources().getString(R.string.add_more_languages));
            // The add-languages entry is hidden while editing, so the footer cannot open another
            // screen mid-edit.
            footerHolder.addLanguagesLayout.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
            // When the user's list is as long as the count from
            // KeyboardViewHelper.getAllLanguages(), there is nothing left to add, so both the text
            // and its clickable layout are disabled; otherwise both are enabled again, because a
            // recycled footer may carry the disabled state.
            if (mLanguageList.size() == KeyboardViewHelper.getAllLanguages()) {

                footerHolder.addLanguage.setEnabled(false);
                footerHolder.addLanguagesLayout.setEnabled(false);
            } else {

                footerHolder.addLanguage.setEnabled(true);
                footerHolder.addLanguagesLayout.setEnabled(true);
            }
        } else if (holder instanceof GenericViewHolder) {

            // Converts the adapter position to a list index by skipping the header; position 3
            // reads index 2.
            final Languages currentItem = getItem(position - 1);
            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            boolean isDownloading = mLanguageList.get(position - 1).isDownloading();

            // Every optional view is hidden first because holders are recycled, and a row that
            // showed progress or handles earlier would otherwise keep them.
            genericViewHolder.progressValue.setVisibility(View.GONE);
            genericViewHolder.progressBar.setVisibility(View.GONE);
            genericViewHolder.languageSelectedType.setVisibility(View.GONE);
            genericViewHolder.languageDeleteButton.setVisibility(View.GONE);
            genericViewHolder.languageDragButton.setVisibility(View.GONE);
            // Only one state is shown, in this precedence: edit handles, then download progress,
            // then the inactive label for a disabled language.
            if (mEditMode) {
                genericViewHolder.languageDeleteButton.setVisibility(View.VISIBLE);
                genericViewHolder.languageDragButton.setVisibility(View.VISIBLE);
            } else if (isDownloading) {
                genericViewHolder.progressValue.setVisibility(View.VISIBLE);
                genericViewHolder.progressBar.setVisibility(View.VISIBLE);
                genericViewHolder.progressValue.setText(currentItem.getDownloadProgress() + " %");
            } else if (!currentItem.isEnabled()) {
                genericViewHolder.languageSelectedType.setText(mContext.getString(R.string.language_inActive));
                genericViewHolder.languageSelectedType.setVisibility(View.VISIBLE);
            }

            // With a single language left, its delete and drag handles are hidden even in edit
            // mode, so the last language can be neither removed nor moved.
            if ((mLanguageList.size() < 2) && (mEditMode)) {

                genericViewHolder.languageDeleteButton.setVisibility(View.GONE);
                genericViewHolder.languageDragButton.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind. Only ACTION_DOWN starts a drag, and
            // returning false leaves the event unconsumed so normal touch handling continues.
            genericViewHolder.languageDragButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN)
                        mDragStartListener.onDragStarted(genericViewHolder);
                    return false;
                }
            });

            // Sets the display name per language type. The keyboard type line shows the QWERTY
            // label for most types and is hidden for Ukrainian, Russian and Armenian.
            switch (currentItem.getLanguageType()) {
                case ENGLISH:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.eng_dictionary));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
                case SPANISH:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.es_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
                case UKRAINIAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.uk_keyboard));
                    genericViewHolder.languageType.setVisibility(View.GONE);

                    break;
                case GERMAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.de_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);

                    break;
                case FRENCH:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.fr_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
                case ITALIAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.it_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
                case GEORGIAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.ge_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
                case RUSSIAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.ru_keyboard));
                    genericViewHolder.languageType.setVisibility(View.GONE);
                    break;
                case ARMENIAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.hy_keyboard));
                    genericViewHolder.languageType.setVisibility(View.GONE);
                    break;
                case DUTCH:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.nl_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);

                    break;
                case ROMANIAN:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.ro_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
                case POLISH:
                    genericViewHolder.languageName.setText(mContext.getResources().getString(R.string.pl_keyboard));
                    genericViewHolder.languageType.setText(mContext.getResources().getString(R.string.keyboard_type_qwerty));
                    genericViewHolder.languageType.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Position 0 is the header, position size + 1 is the footer, and everything in between is a
     * language row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if (isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * With three languages, positions 1 to 3 are rows and position 4 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == mLanguageList.size() + 1;
    }

    /**
     * Two extra rows for the header and footer, so an empty language list still shows 2 rows.
     */
    @Override
    public int getItemCount() {
        return this.mLanguageList.size() + 2;
    }


    /**
     * Moves are accepted only in edit mode and only onto positions 1 through size, so dropping
     * onto the header or footer does nothing. Adjacent swaps shift the item one step at a time
     * while keeping the others in order; moving position 1 to 3 swaps indices 0 and 1, then 1 and
     * 2, so the first language ends at index 2. The method returns false in every case.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adapter positions are offset by one because of the header row
        if (mEditMode && toPosition <= this.mLanguageList.size() && toPosition > 0) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition - 1; i < toPosition - 1; i++) {

                    Collections.swap(mLanguageList, i, i + 1);
                }
            } else {
                for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                    Collections.swap(mLanguageList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
        return false;
    }

    /**
     * Does no work and always returns false.
     */
    @Override
    public boolean onMoveFinished(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Rebinds every row, since each row's handles and the footer's add entry depend on the mode.
     */
    public void toggleEditMode(boolean isEdit) {
        this.mEditMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Removes list index position - 1 from the shared list. When one language remains, a full
     * refresh is needed so that row rebinds and hides its handles under the single-language rule;
     * otherwise only the removed row is animated out.
     */
    private void notifyLanguageRemoved(int position, LanguageType languageType) {
        mLanguageList.remove(position - 1);

        if (mLanguageList.size() == 1) notifyDataSetChanged();
        else notifyItemRemoved(position);
    }

    public ArrayList<Languages> getLanguageList() {
        return this.mLanguageList;
    }

    /**
     * Shows the language delete message in a full-screen dialog with a transparent window
     * background, and its OK button only dismisses it. The window is styled and the dialog shown
     * only if getWindow() is non-null, but the message and button are set up either way.
     */
    private void showDeleteLanguageDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View registerDialog = inflater.inflate(R.layout.dialog_enable_language, null);
        registerDialog.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppTheme_NoActionBarFullScreen).create();
        dialog.setView(registerDialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().verticalMargin = -0.12f;
            dialog.show();
        }
        CustomTextView mMessage = (CustomTextView) registerDialog.findViewById(R.id.dialog_message);
        mMessage.setText(mContext.getResources().getString(R.string.language_delete_message));
        CustomTextView okayButton = (CustomTextView) registerDialog.findViewById(R.id.button_okay);
        okayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }


    /**
     * Rebuilds the current user's language list without the given types and writes it back through
     * UserTable. If the user has at least one language, languageTypes must not be empty, because
     * the single-type branch calls get(0) for each stored language.
     */
    public void deleteUserLanguage(ArrayList<LanguageType> languageTypes) {
        ArrayList<Languages> userLanguages = new ArrayList<>();
        for (Languages languages : UserTable.getInstance().getCurrentUser().getLanguages()) {
            boolean isDeletedLanguage = false;

            // For more than one type, each stored language is checked against every type; for
            // exactly one type, it is compared directly with that type.
            if (languageTypes.size() > 1) {
                for (LanguageType deletingLanguageType : languageTypes) {
                    if (languages.getLanguageType() == deletingLanguageType) {
                        isDeletedLanguage = true;
                        // Each match clears that language's preferences and calls
                        // UserManager.updateLanguages, so deleting three languages triggers three
                        // such calls.
                        updateDeletedLanguagesInAllLanguages(deletingLanguageType);
                        break;
                    }
                }
            } else {
                if (languages.getLanguageType() == languageTypes.get(0)) {
                    isDeletedLanguage = true;
                    updateDeletedLanguagesInAllLanguages(languageTypes.get(0));
                }
            }

            // Only languages that matched none of the given types are kept.
            if (!isDeletedLanguage) {
                userLanguages.add(languages);
            }
        }
        // The pending list is cleared before the new user list is stored, even when the caller
        // passed a different list.
        mDeletedLanguageList.clear();
        UserTable.getInstance().updateUserLanguages(userLanguages);
    }

    /**
     * Sets both the downloaded flag and the enabled flag for the type to false, then asks
     * UserManager to update languages. A type not listed in the switch changes no flags but still
     * triggers the update.
     */
    private void updateDeletedLanguagesInAllLanguages(LanguageType languageType) {
        switch (languageType) {
            case ENGLISH:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(false);
                Preferences.KEYBOARD_LANGUAGE_EN.set(false);
                break;
            case SPANISH:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_ES.set(false);
                Preferences.KEYBOARD_LANGUAGE_ES.set(false);
                break;
            case UKRAINIAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_UK.set(false);
                Preferences.KEYBOARD_LANGUAGE_UK.set(false);
                break;
            case GERMAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_DE.set(false);
                Preferences.KEYBOARD_LANGUAGE_DE.set(false);
                break;
            case FRENCH:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_FR.set(false);
                Preferences.KEYBOARD_LANGUAGE_FR.set(false);
                break;
            case ITALIAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_IT.set(false);
                Preferences.KEYBOARD_LANGUAGE_IT.set(false);
                break;
            case GEORGIAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_GE.set(false);
                Preferences.KEYBOARD_LANGUAGE_GE.set(false);
                break;
            case RUSSIAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_RU.set(false);
                Preferences.KEYBOARD_LANGUAGE_RU.set(false);
                break;
            case ARMENIAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_HY.set(false);
                Preferences.KEYBOARD_LANGUAGE_HY.set(false);
                break;
            case DUTCH:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_NL.set(false);
                Preferences.KEYBOARD_LANGUAGE_NL.set(false);
                break;
            case ROMANIAN:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_RO.set(false);
                Preferences.KEYBOARD_LANGUAGE_RO.set(false);
                break;
            case POLISH:
                Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_PL.set(false);
                Preferences.KEYBOARD_LANGUAGE_PL.set(false);
                break;
        }
        UserManager.getInstance().updateLanguages();
    }

    /**
     * Implemented by the owner of the touch helper so that a drag can begin from the drag handle
     * instead of only on long press.
     */
    public interface OnStartDragListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);

    }

    /**
     * Clears the downloading flag and resets progress to -1 on every entry. It does not notify, so
     * rows keep their old progress until they are next bound.
     */
    public void resetDownloadingStates() {
        for (Languages language : mLanguageList) {
            language.setDownloading(false);
            language.setDownloadProgress(-1);
        }
    }

    /**
     * Holds the views of one language row. Both the row and its delete button route taps to
     * onClick, which branches on edit mode.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView languageName;
        CustomTextView languageType;
        CustomTextView languageSelectedType;
        ViewGroup languageDeleteButton;
        ViewGroup languageDragButton;
        CustomTextView progressValue;
        MaterialProgressBar progressBar;

        public GenericViewHolder(View itemView) {
            super(itemView);
            languageName = (CustomTextView) itemView.findViewById(R.id.language_title);
            languageType = (CustomTextView) itemView.findViewById(R.id.language_keyboard_type);
            languageSelectedType = (CustomTextView) itemView.findViewById(R.id.language_selected_type);
            languageDeleteButton = (ViewGroup) itemView.findViewById(R.id.languageDeleteButton);
            languageDragButton = (ViewGroup) itemView.findViewById(R.id.draggableButton);
            itemView.setOnClickListener(this);
            languageDeleteButton.setOnClickListener(this);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.download_dict_progressBar);
            progressValue = (CustomTextView) itemView.findViewById(R.id.language_dict_download_process_value);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition can be -1 when the holder is not bound, so the guard checks that
            // the derived list index is within the list before reading the item.
            final int currentPosition = this.getAdapterPosition();
            if (currentPosition - 1 >= 0 && mLanguageList.size() > currentPosition - 1) {

                Languages currentLanguage = LanguagesAdapter.this.getItem(currentPosition - 1);
                // In edit mode only the delete button reacts; taps on the row itself are ignored.
                if (mEditMode) {
                    switch (v.getId()) {
                        case R.id.languageDeleteButton:
                            // The type is added first so that KeyboardViewHelper counts enabled
                            // keyboards as if it were already deleted. If that count is zero and
                            // this language is enabled, the addition is undone and the dialog is
                            // shown instead, which keeps at least one enabled keyboard.
                            mDeletedLanguageList.add(currentLanguage.getLanguageType());
                            int enableCount = KeyboardViewHelper.getEnableKeyboardsCount(mDeletedLanguageList, currentLanguage.getLanguageType());
                            if (enableCount == 0 && currentLanguage.isEnabled()) {
                                mDeletedLanguageList.remove(currentLanguage.getLanguageType());
                                showDeleteLanguageDialog();

                            } else {
                                // Otherwise the row is dropped from the adapter list only; stored
                                // user data stays unchanged until deleteUserLanguage runs.
                                notifyLanguageRemoved(currentPosition, currentLanguage.getLanguageType());
                            }

                            break;
                    }
                } else {

                    // Outside edit mode, the row opens a LanguageEnableFragment set to the tapped
                    // language's type. The fragment is pushed through MainSettingsActivity, so the
                    // adapter's context must be that activity or the cast throws.
                    LanguageEnableFragment languageEnableFragment = new LanguageEnableFragment();
                    switch (currentLanguage.getLanguageType()) {
                        case ENGLISH:
                            languageEnableFragment.setLanguageType(LanguageType.ENGLISH);
                            break;
                        case SPANISH:
                            languageEnableFragment.setLanguageType(LanguageType.SPANISH);
                            break;
                        case UKRAINIAN:
                            languageEnableFragment.setLanguageType(LanguageType.UKRAINIAN);
                            break;
                        case GERMAN:
                            languageEnableFragment.setLanguageType(LanguageType.GERMAN);
                            break;
                        case FRENCH:
                            languageEnableFragment.setLanguageType(LanguageType.FRENCH);
                            break;
                        case ITALIAN:
                            languageEnableFragment.setLanguageType(LanguageType.ITALIAN);
                            break;
                        case GEORGIAN:
                            languageEnableFragment.setLanguageType(LanguageType.GEORGIAN);
                            break;
                        case RUSSIAN:
                            languageEnableFragment.setLanguageType(LanguageType.RUSSIAN);
                            break;
                        case ARMENIAN:
                            languageEnableFragment.setLanguageType(LanguageType.ARMENIAN);
                            break;
                        case DUTCH:
                            languageEnableFragment.setLanguageType(LanguageType.DUTCH);
                            break;
                        case ROMANIAN:
                            languageEnableFragment.setLanguageType(LanguageType.ROMANIAN);
                            break;
                        case POLISH:
                            languageEnableFragment.setLanguageType(LanguageType.POLISH);
                            break;
                    }
                    ((MainSettingsActivity) mContext).addFragmentToUi(languageEnableFragment,
                            new SimpleTransitionExperience(0, 0, 0, 0));

                }
            }
        }
    }

    /**
     * Holds the title view of the single header row at position 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        CustomTextView languageSettingeTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            languageSettingeTitle = (CustomTextView) itemView.findViewById(R.id.languages_settings_title);
        }


    }


    /**
     * Holds the footer's support title and the add-languages entry; only the entry's layout is
     * wired for taps.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView languageTitleFooter;
        CustomTextView addLanguage;
        ViewGroup addLanguagesLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            languageTitleFooter = (CustomTextView) itemView.findViewById(R.id.language_support_title);
            addLanguage = (CustomTextView) itemView.findViewById(R.id.add_languages);
            addLanguagesLayout = (ViewGroup) itemView.findViewById(R.id.add_languages_layout);
            addLanguagesLayout.setOnClickListener(this);
        }

        /**
         * A tap on the add-languages layout clears the activity's language settings back callback
         * by passing null, then pushes a LanguageTweaksFragment.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_languages_layout:
                    ((MainSettingsActivity) mContext).setOnLanguageSettingsBack(null);
                    ((MainSettingsActivity) mContext).addFragmentToUi(new LanguageTweaksFragment(), new SimpleTransitionExperience(0, 0, 0, 0));
                    break;
            }
        }
    }
}
