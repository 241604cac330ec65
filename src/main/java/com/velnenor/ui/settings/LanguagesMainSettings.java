/*
 * Shows the current user's languages in a reorderable list with an edit mode, and tracks
 * dictionary downloads in that list. onCreateView builds the adapter from the user's stored
 * languages. onStart registers on the event bus and starts one progress task per pending download;
 * their callbacks update the adapter, and onStop stops and drops those tasks. Tapping edit enters
 * edit mode and makes this fragment the activity's back handler. Done saves the order, removes
 * deleted languages and their files and posts ORDER_LANGUAGES, while back discards the edits by
 * reloading the stored list.
 */
package com.velnenor.ui.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnenor.dictionaries.languageutils.GrFileInfo;
import com.velnenor.dictionaries.languageutils.LanguageInfo;
import com.velnenor.dictionaries.languageutils.SuperDownloadProgressTask;
import com.velnenor.ui.KeyboardViewHelper;
import com.velnenor.ui.settings.adapter.LanguagesAdapter;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.data.Languages;
import com.velronix.ui.adapters.SimpleItemTouchHelperCallback;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class LanguagesMainSettings extends Fragment implements LanguagesAdapter.OnStartDragListener,
        SuperDownloadProgressTask.Callback, MainSettingsActivity.OnLanguageSettingsBack {
    private RecyclerView mlanguagesRV;
    private SimpleItemTouchHelperCallback mSimpleItemTouchHelperCallback;
    private ItemTouchHelper mItemTouchHelper;
    private LinearLayoutManager mLayoutManager;
    private LanguagesAdapter mAdapter;
    private ArrayList<Languages> mLanguagesList;
    /**
     * True from an edit tap (with more than one language) until done or back; it decides which of
     * the edit and done items is visible.
     */
    private boolean inEditeMode;
    private MenuItem mEditItem;
    private MenuItem mDoneItem;

    /**
     * Filled by checkDownloadStaus; onStop stops and clears them so the next onStart does not
     * stack a second set of tasks.
     */
    private ArrayList<SuperDownloadProgressTask> mDownloadProgressTasks;
    private static final String TAG = "ZEUS WAS HERE YESTERDAY";

    public LanguagesMainSettings() {
        mDownloadProgressTasks = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View languagesSettingsFragmentView = inflater.inflate(R.layout.fragment_languages_main_settings, container, false);


        // With a navigation bar present, a 50dp bottom margin keeps the last rows clear of it; the
        // cast needs the container to supply FrameLayout params.
        if (Util.isNavigationBarAvailable(getActivity())) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) languagesSettingsFragmentView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, ViewUtils.dpToPx(getContext(), 50.0F));
            languagesSettingsFragmentView.setLayoutParams(layoutParams);
        }

        mlanguagesRV = (RecyclerView) languagesSettingsFragmentView.findViewById(R.id.languages_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // With no current user the list stays null, no adapter is built and the RecyclerView is
        // left without one.
        if (UserTable.getInstance().getCurrentUser() != null)
            mLanguagesList = UserTable.getInstance().getCurrentUser().getLanguages();

        if (mLanguagesList != null) {
            mAdapter = new LanguagesAdapter(getActivity(), mLanguagesList, this);
            // The callback wraps the adapter so that drags, begun through onDragStarted, reorder
            // its rows.
            mSimpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(mAdapter);
            mItemTouchHelper = new ItemTouchHelper(mSimpleItemTouchHelperCallback);
            mItemTouchHelper.attachToRecyclerView(mlanguagesRV);
            mlanguagesRV.setLayoutManager(mLayoutManager);
            mlanguagesRV.setAdapter(mAdapter);
        }

        return languagesSettingsFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        MainSettingsActivity.setActivityTitle(this, getString(R.string.language_selection_title));

        // The guard keeps a repeated onStart from registering twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Restarts progress tracking on every start, because onStop stopped all earlier tasks.
        checkDownloadStaus();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        for (SuperDownloadProgressTask task : mDownloadProgressTasks) {
            task.stopRunning();
        }
        mDownloadProgressTasks.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //inflating the menu layout
        inflater.inflate(R.menu.menu_templates_activity, menu);

        mEditItem = menu.findItem(R.id.action_edit);
        mDoneItem = menu.findItem(R.id.action_done);

        // Edit starts visible; styleMenuButton then greys and disables it when fewer than two
        // languages exist.
        mEditItem.setVisible(true);
        styleMenuButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit:

                ((MainSettingsActivity) getActivity()).setOnLanguageSettingsBack(this);

                // Edit mode needs at least two languages; with one, the tap only registers the
                // back handler.
                if (mLanguagesList.size() > 1) {
                    inEditeMode = true;
                    mEditItem.setVisible(!inEditeMode);
                    mDoneItem.setVisible(inEditeMode);
                    mAdapter.toggleEditMode(inEditeMode);

                }

                break;
            case R.id.action_done:

                // The adapter's list carries the order the user dragged into place.
                mLanguagesList = mAdapter.getLanguageList();

                ((MainSettingsActivity) getActivity()).setOnLanguageSettingsBack(null);

                inEditeMode = false;
                mEditItem.setVisible(!inEditeMode);
                mDoneItem.setVisible(inEditeMode);
                // Files go before the adapter drops the languages, since both read
                // getDeletedLanguageList.
                if (mAdapter.getDeletedLanguageList().size() > 0) {
                    deleteLanguagesGrFile();
                    mAdapter.deleteUserLanguage(mAdapter.getDeletedLanguageList());

                }

                // If deletions leave one language, it is enabled both in the keyboard and in its
                // list entry, so no user ends up with every language disabled.
                if (mLanguagesList.size()==1){

                    //enable the language if user has one language left


                    KeyboardViewHelper.enableUserLanguage(mLanguagesList.get(0).getLanguageType());
                    mLanguagesList.get(0).setEnabled(true);
                }

                // The saved list has the new order and any forced enable; the edit button is
                // restyled next because the count may have dropped to one.
                UserTable.getInstance().updateUserLanguages(mLanguagesList);

                styleMenuButton();
                mAdapter.toggleEditMode(inEditeMode);
                EventBus.getDefault().post(new Event(EventType.ORDER_LANGUAGES));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * For each language marked deleted, its GrFileInfo is looked up and that folder removed;
     * languages without file info are skipped.
     */
    private void deleteLanguagesGrFile() {

        for (LanguageType language : mAdapter.getDeletedLanguageList()) {
            GrFileInfo grFileInfo = LanguageInfo.getInstatnce(getActivity()).getGrFileInfo(language);

            if (grFileInfo != null)
                LanguageInfo.getInstatnce(getActivity()).deleteExistingFile(grFileInfo.folderName);
        }


    }

    /**
     * Two or more languages give a white, enabled edit title; one or none, or a null list, give
     * the inactive colour and a disabled item. A null item or title leaves everything as is.
     */
    private void styleMenuButton() {
        if (mEditItem != null) {
            if (mEditItem.getTitle() != null) {
                SpannableString s = new SpannableString(mEditItem.getTitle());

                if ((mLanguagesList != null) && (mLanguagesList.size() > 1)) {
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_white)), 0, s.length(), 0);
                    mEditItem.setEnabled(true);
                } else {
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_market_tab_text_inactive)), 0, s.length(), 0);
                    mEditItem.setEnabled(false);
                }
                mEditItem.setTitle(s);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainSettingsActivity) getActivity()).hideTitleLogo();

    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a row's drag begins; the touch helper then tracks the
        // gesture.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * First clears the adapter's downloading flags, then reads each stored download id with -1 as
     * default, -1 meaning no download. Each other id gets its own task on the thread pool, so
     * several run at once; ids 17 and -1 for two languages start one task.
     */
    public void checkDownloadStaus() {

        if (mAdapter != null)
            mAdapter.resetDownloadingStates();

        for (Map.Entry<LanguageType, Preferences<Long>> entry : LanguageInfo.DOWNLOADED_DICT_LIST.entrySet()) {

            LanguageType type = entry.getKey();
            Preferences<Long> dictPref = entry.getValue();

            long downloadID = dictPref.get(-1L);
            if (downloadID != -1) {
                SuperDownloadProgressTask task = new SuperDownloadProgressTask(getActivity(), type, downloadID, this);
                mDownloadProgressTasks.add(task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void onEvent(Event event) {
        switch (event.getEventType()) {

        }
    }

    @Override
    public void onDownloadStarted(LanguageType type) {
        if (mAdapter != null)
            mAdapter.setDownloadStarted(type);
    }

    @Override
    public void onDownloadFinished(LanguageType type) {
        if (mAdapter != null)
            mAdapter.setDownloadFinished(type);
    }

    @Override
    public void onDownloadProgressUpdate(LanguageType type, int progress) {
        if (mAdapter != null) {

            // A progress of 100 is treated the same as onDownloadFinished.
            if (progress == 100)
                mAdapter.setDownloadFinished(type);
            else
                mAdapter.setDownloadProgress(type, progress);
        }
    }

    @Override
    public void onLanguageBackPressed() {
        // Outside edit mode back is ignored here; inside, edits are undone and the activity's back
        // handler is cleared.
        if (inEditeMode && mAdapter != null) {

            inEditeMode = false;
            mEditItem.setVisible(true);
            mDoneItem.setVisible(false);
            mAdapter.toggleEditMode(inEditeMode);
            // Refilled in place: the adapter shows this same list. Its pending deletions go too.
            mLanguagesList.clear();
            mLanguagesList.addAll(UserTable.getInstance().getCurrentUser().getLanguages());
            mAdapter.getDeletedLanguageList().clear();
            mAdapter.notifyDataSetChanged();

            ((MainSettingsActivity) getActivity()).setOnLanguageSettingsBack(null);
        }
    }
}
