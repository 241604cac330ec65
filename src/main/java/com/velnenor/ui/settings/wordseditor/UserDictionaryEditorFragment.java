/*
 * Shows and edits the user dictionary for the current keyboard language. Creating the view reads
 * the native dictionary file and copies its words into mWordsList. The adapter is built in
 * onCreateOptionsMenu, after the menu exists, since checkWordsList reads it. The adapter calls
 * back into configurePage when a row gains or loses focus, and into changeToNormalMode when its
 * last row is removed. The first menu item toggles between normal and remove modes, the floating
 * button and empty-state link add a blank row, and a full-screen clickable view ends an edit by
 * clearing focus on the row at mPosition.
 */
package com.velnenor.ui.settings.wordseditor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.ui.settings.SimpleDividerItemDecoration;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.preference.AsyncTaskWithProgressWindow;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.UserManager;
import com.velronix.stickerdictionary.DictionaryManager;
import com.velronix.stickerdictionary.StickerDictNative;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import java.util.ArrayList;

public class UserDictionaryEditorFragment extends Fragment implements AsyncTaskWithProgressWindow.AsyncTaskOwner, View.OnClickListener {
    private RecyclerView mWordsRecyclerView;
    private EditorWordsAdapter mEditorWordsAdapter;
    private ArrayList<String> mWordsList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton mAddNewWordBtn;
    private Animation mFabOpen, mFabClose, mEmptyListLayoutAppear, mEmptyListLayoutDismiss;
    private Menu mMenu;
    /**
     * Row last reported by configurePage; a tap on the overlay clears focus on this row.
     */
    private int mPosition;
    private LinearLayout mFirstWordLayout;
    /**
     * Overlay shown while a row is being edited; tapping it ends the edit.
     */
    private View mClickableView;
    /**
     * Time of the last accepted add click, from elapsedRealtime, for a one-second debounce.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The host activity must be a MainSettingsActivity for this cast.
        ActionBar actionBar = ((MainSettingsActivity) getContext()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Makes sure a user dictionary file exists for the language, loads it into the native
        // layer and copies its words. If no path comes back, the list stays empty and a toast
        // reports it.
        LanguageType dictionaryLanguage = UserManager.getInstance().getUserSettings().getKeyboardCurrentDictionaryLanguage();
        String userDictionaryPath = StickerDictHelper.getInstance(getContext()).createUserEmptyDictFileForLanguage(dictionaryLanguage);
        if (!TextUtils.isEmpty(userDictionaryPath)) {
            StickerDictNative.readUserUnigram(userDictionaryPath);
            mWordsList = DictionaryManager.getUserDictionaryWords().toStringArray();
        } else {
            Toast.makeText(getActivity(), R.string.file_not_created, Toast.LENGTH_LONG).show();
        }

        View rootView = inflater.inflate(R.layout.user_dictionary_editor, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CustomTextView addFirstWord = (CustomTextView) view.findViewById(R.id.add_first_word);
        mFirstWordLayout = (LinearLayout) view.findViewById(R.id.first_word_layout);
        mAddNewWordBtn = (FloatingActionButton) view.findViewById(R.id.add_new_word);
        // Extra bottom margin for the add button when a navigation bar is present
        if (Util.isNavigationBarAvailable(getActivity())) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAddNewWordBtn.getLayoutParams();
            // A 50 dp bottom margin, converted to pixels for this screen.
            params.setMargins(0, 0, 0, ViewUtils.dpToPx(getContext(), 50));
            mAddNewWordBtn.setLayoutParams(params);
        }

        mWordsRecyclerView = (RecyclerView) view.findViewById(R.id.words_recycler_view);
        mClickableView = view.findViewById(R.id.dictionary_layout);
        mFabOpen = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        mFabClose = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        mEmptyListLayoutAppear = AnimationUtils.loadAnimation(getActivity(), R.anim.layout_show);
        mEmptyListLayoutDismiss = AnimationUtils.loadAnimation(getActivity(), R.anim.layout_dismiss);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        mWordsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mWordsRecyclerView.setLayoutManager(mLayoutManager);
        mWordsRecyclerView.setHasFixedSize(true);
        mAddNewWordBtn.startAnimation(mFabOpen);
        mAddNewWordBtn.setOnClickListener(this);
        mClickableView.setOnClickListener(this);
        addFirstWord.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.words_editor_menu_actions, menu);
        mMenu = menu;

        // Both steps use mMenu and the views found in onViewCreated. The adapter is rebuilt from
        // mWordsList each time the menu is created.
        checkWordsList();
        fillWordsList();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainSettingsActivity mainActivity = (MainSettingsActivity) getActivity();
        // Any menu selection hides the edit overlay first.
        mClickableView.setVisibility(View.GONE);
        if (mainActivity == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.edit_user_word:
                mEditorWordsAdapter = (EditorWordsAdapter) mWordsRecyclerView.getAdapter();
                // Add mode has no case here, so the edit item does nothing while a new word is
                // pending.
                switch (mEditorWordsAdapter.getEditorMode()) {
                    case MODE_NORMAL:
                        changeToRemoveMode();
                        break;
                    case MODE_REMOVE:
                        changeToNormalMode();
                        break;
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Menu item 0 is the edit/done toggle. With no words it is hidden, and the empty-state layout
     * replaces the add button.
     */
    private void checkWordsList() {
        if (mWordsList.size() == 0) {
            mMenu.getItem(0).setVisible(false);
            mFirstWordLayout.setVisibility(View.VISIBLE);
            mAddNewWordBtn.setVisibility(View.GONE);
        } else {
            mMenu.getItem(0).setVisible(true);
            mFirstWordLayout.setVisibility(View.GONE);
            mAddNewWordBtn.setVisibility(View.VISIBLE);
        }
    }

    private void fillWordsList() {
        RecyclerView.Adapter adapter = createAdapterForWords(mWordsList);

        if (adapter != null) {
            mWordsRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LanguageType language = UserManager.getInstance().getUserSettings().getKeyboardCurrentDictionaryLanguage();
        // Only English sets a title; any other language keeps the current one.
        switch (language) {
            case ENGLISH:
                setToolbarTitle(R.string.keyboard_settings_language_en_title);
                break;
        }
    }

    /**
     * Returns null when detached from an activity, in which case fillWordsList leaves any earlier
     * adapter in place.
     */
    private EditorWordsAdapter createAdapterForWords(ArrayList<String> words) {
        Activity activity = getActivity();
        if (activity == null) return null;

        return new EditorWordsAdapter(words, this, getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_word:
            case R.id.add_first_word:
                // Clicks within 1000 ms of the last accepted one are ignored; for example, taps at
                // 5000 and 5600 ms add only one row.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                createEmptyItemForAdd();
                break;
            case R.id.dictionary_layout:
                mEditorWordsAdapter = (EditorWordsAdapter) mWordsRecyclerView.getAdapter();
                mClickableView.setVisibility(View.GONE);
                // findViewByPosition gives null when the row isn't laid out, and the edit then
                // stays open.
                if (mLayoutManager == null || mLayoutManager.findViewByPosition(mPosition) == null || mPosition < 0) {
                    return;
                }
                // Losing focus sends the row through its focus-loss handling, which saves the word
                // and calls configurePage.
                mLayoutManager.findViewByPosition(mPosition).clearFocus();
                break;
        }
    }

    /**
     * Relies on mEditorWordsAdapter already being set, which onOptionsItemSelected does before
     * calling this. The full rebind turns every row read-only with a delete icon.
     */
    public void changeToRemoveMode() {
        mEditorWordsAdapter.setEditorMode(EditorWordsAdapter.EditorMode.MODE_REMOVE);
        mMenu.getItem(0).setTitle(getString(R.string.action_done));
        mAddNewWordBtn.setVisibility(View.GONE);
        mAddNewWordBtn.startAnimation(mFabClose);
        mEditorWordsAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the menu toggle and by the adapter when its last row is removed. With no rows,
     * the empty-state layout returns and the toggle is hidden; otherwise the add button comes
     * back.
     */
    public void changeToNormalMode() {
        mEditorWordsAdapter.setEditorMode(EditorWordsAdapter.EditorMode.MODE_NORMAL);
        // hasVisibleItems guards the menu calls so they run only while some item is visible.
        if (mMenu.hasVisibleItems()) {
            mMenu.getItem(0).setTitle(getString(R.string.action_edit));
        }
        if (mEditorWordsAdapter.getItemCount() == 0) {
            mFirstWordLayout.setVisibility(View.VISIBLE);
            mFirstWordLayout.startAnimation(mEmptyListLayoutAppear);
            if (mMenu.hasVisibleItems()) {
                mMenu.getItem(0).setVisible(false);
            }
        } else {
            mAddNewWordBtn.setVisibility(View.VISIBLE);
            mAddNewWordBtn.startAnimation(mFabOpen);
        }
        mEditorWordsAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless the adapter exists and the fragment is resumed.
     */
    private void createEmptyItemForAdd() {
        EditorWordsAdapter adapter = (EditorWordsAdapter) mWordsRecyclerView.getAdapter();
        if (adapter == null || !isResumed()) {
            return;
        }

        // An empty list first swaps out the empty-state layout before the blank row is added.
        if (adapter.getItemCount() == 0) {
            mFirstWordLayout.setVisibility(View.GONE);
            mFirstWordLayout.startAnimation(mEmptyListLayoutDismiss);
        }
        adapter.addNewWord(mWordsRecyclerView);
    }

    /**
     * small is true on focus gain and false on focus loss. The position is stored even in remove
     * mode, but the page changes only outside it. On gain, the add button and toggle are hidden
     * and the overlay is shown. On loss, the overlay goes and the add button returns, unless the
     * blank row is the only one.
     */
    public void configurePage(int position, boolean small) {
        mEditorWordsAdapter = (EditorWordsAdapter) mWordsRecyclerView.getAdapter();
        if (mEditorWordsAdapter == null || !isResumed()) {
            return;
        }

        mPosition = position;
        if (mEditorWordsAdapter.getEditorMode() == EditorWordsAdapter.EditorMode.MODE_REMOVE) {
            return;
        }
        if (small) {
            if (mAddNewWordBtn.getVisibility() == View.VISIBLE) {
                mAddNewWordBtn.setVisibility(View.GONE);
                mAddNewWordBtn.startAnimation(mFabClose);
            }
            mClickableView.setVisibility(View.VISIBLE);
            mMenu.getItem(0).setVisible(false);
        } else if (mEditorWordsAdapter.getItemCount() > 0) {
            // A lone blank row, as after an empty new word whose removal is still pending, gives a
            // count of 1, which is below 2. In that case the toggle stays hidden and the add
            // button isn't restored.
            if (mEditorWordsAdapter.getItem(0).equals("") && mEditorWordsAdapter.getItemCount() < 2) {
                mMenu.getItem(0).setVisible(false);
            } else {
                if (mAddNewWordBtn.getVisibility() == View.GONE) {
                    // The add button reappears with its opening animation 200 ms after the focus
                    // loss.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAddNewWordBtn.setVisibility(View.VISIBLE);
                            mAddNewWordBtn.startAnimation(mFabOpen);
                        }
                    }, 200);
                }
                mClickableView.setVisibility(View.GONE);
                mMenu.getItem(0).setVisible(true);
            }
        }
    }

    /**
     * getString reads the fragment's resources, so this needs the fragment to be attached.
     */
    public void setToolbarTitle(int resID) {
        MainSettingsActivity.setActivityTitle(this, getString(resID));
    }
}
