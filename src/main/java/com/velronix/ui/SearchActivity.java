/*
 * Runs a search screen with three result pages (stickers, templates and GIFs) in a view pager, all
 * driven by one autocomplete field. onCreate reads filters, tag, title, category names and a
 * starting tab from the intent, and hands all three fragments the same argument bundle. Typing is
 * debounced by 500 ms into suggestion requests: GIF suggestions on page 2 and sticker suggestions
 * on any other page. Replies fill mContacts and the dropdown adapter. Pressing the keyboard's
 * search key posts a SearchEvent on the EventBus, and an emptied field sends every page back to
 * trending.
 */
package com.velronix.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.SearchEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifRequestTagItem;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.SuggestionItemResponse;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.SearchFragmentPagerAdapter;
import com.velronix.ui.adapters.SuggestionsAdapter;
import com.velronix.ui.fragments.BaseSearchResultFragment;
import com.velronix.ui.fragments.GifSearchResultFragment;
import com.velronix.ui.fragments.Pair;
import com.velronix.ui.fragments.StickerSearchResultFragment;
import com.velronix.ui.fragments.StickerTemplateHintFilterDialog;
import com.velronix.ui.fragments.TemplateSearchResultFragment;
import com.velronix.ui.layouts.CustomViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own listener for editor actions, text changes, clicks and focus, so every
 * callback below reads and writes the same fields.
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher, View
		.OnClickListener, View.OnFocusChangeListener {

	private Toolbar mMainToolbar;
	private RelativeLayout mHintFilterLayout;
	private View mSnackBarView, mSuggestionBackground, mHintTransparentView;
	private AutoCompleteTextView mAutoCompleteSearch;
	private ImageView mClearButton, mMicButton;
	private SearchFragmentPagerAdapter mPagerAdapter;
	private SuggestionsAdapter mSuggestionsAdapter;
	private CustomViewPager mFragmentPager;
	private Animation mFadeInAnimation, mFadeOutAnimation;
	/**
	 * Holds stickers, templates and GIFs in that order, so a list index equals a pager position;
	 * setCurrentItem, the getCurrentItem() == 2 GIF check and the clear button all depend on this.
	 */
	private ArrayList<BaseSearchResultFragment> mFragments;
	/**
	 * Lets onActivityResult tell the speech recogniser's reply apart from the other request codes.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	private String mSearchKey = "";
	private String mSearchType;
	/**
	 * Holds the trimmed text of the last keyboard search; a differing new query resets filters and
	 * clears old results.
	 */
	private String mLastCheckedText = "";
	/**
	 * Holds the suggestion names from the latest reply; each successful reply replaces it with a
	 * new list, and an emptied field clears it.
	 */
	private List<String> mContacts = new ArrayList<>();
	private StickerSearchResultFragment mFragmentStickers = new StickerSearchResultFragment();
	private TemplateSearchResultFragment mFragmentTemplates = new TemplateSearchResultFragment();
	private GifSearchResultFragment mFragmentGifs = new GifSearchResultFragment();
	private BottomSheetDialogFragment mBottomSheetDialogFragment;
	/**
	 * Debounces suggestion requests: each text change cancels mRequestRunnable and posts a new one
	 * 500 ms later, so typing "ca" then "cat" within 300 ms requests only "cat".
	 */
	private Handler mRequestHandler = new Handler();
	/**
	 * Carries the timed dismiss and re-show of the hint dialog; onDestroy clears it so the cycle
	 * stops with the activity.
	 */
	private Handler mHintHandler = new Handler();
	private Runnable mRequestRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mAutoCompleteSearch = (AutoCompleteTextView) findViewById(R.id.autocompleteSearch);
		mHintFilterLayout = (RelativeLayout) findViewById(R.id.hint_filter_layout);
		mFragmentPager = (CustomViewPager) findViewById(R.id.fragmentPager);
		mSuggestionBackground = findViewById(R.id.suggestionsBackground);
		mHintTransparentView = findViewById(R.id.hint_transparent_view);
		mClearButton = (ImageView) findViewById(R.id.clearImageView);
		mMicButton = (ImageView) findViewById(R.id.micImageView);
		mMainToolbar = (Toolbar) findViewById(R.id.mainToolbar);
		mSnackBarView = findViewById(R.id.snackBarView);
		ImageView backButton = (ImageView) findViewById(R.id.backImageView);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Both fades are reused every time the dimmed suggestion background is shown or hidden.
		mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		// Turns off the keyboard's own word suggestions, since the field shows its own dropdown.
		mAutoCompleteSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mAutoCompleteSearch.addTextChangedListener(this);
		mAutoCompleteSearch.setOnEditorActionListener(this);
		mAutoCompleteSearch.setOnFocusChangeListener(this);
		mAutoCompleteSearch.setThreshold(2);
		mAutoCompleteSearch.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable
				.background_suggestions));

		backButton.setOnClickListener(this);
		mMicButton.setOnClickListener(this);
		mClearButton.setOnClickListener(this);
		mSuggestionBackground.setOnClickListener(this);
		mHintTransparentView.setOnClickListener(this);

		String[] titles = getResources().getStringArray(R.array.fragment_titles);
		mPagerAdapter = new SearchFragmentPagerAdapter(getSupportFragmentManager());
		mFragments = new ArrayList<>();

		// May be null when the caller passes no "type"; the tab choice below checks for this.
		mSearchType = getIntent().getStringExtra("type");
		FilterStickerTemplate stickerFilter;
		FilterStickerTemplate templateFilter;
		FilterGifSearch gifFilter;

		// Each filter comes from the intent when present; otherwise FiltersManager builds a
		// default. Sticker and template filters come from separate generateFilter calls.
		if (getIntent().hasExtra("stickerFilter")) {
			stickerFilter = (FilterStickerTemplate) getIntent().getSerializableExtra("stickerFilter");
		} else {
			stickerFilter = FiltersManager.getInstance(getApplicationContext()).generateFilter();
		}

		if (getIntent().hasExtra("templateFilter")) {
			templateFilter = (FilterStickerTemplate) getIntent().getSerializableExtra("templateFilter");
		} else {
			templateFilter = FiltersManager.getInstance(getApplicationContext()).generateFilter();
		}

		if (getIntent().hasExtra("gifFilter")) {
			gifFilter = (FilterGifSearch) getIntent().getSerializableExtra("gifFilter");
		} else {
			gifFilter = FiltersManager.getInstance(getApplicationContext()).generateGifFilter();
		}

		// All three fragments get this one bundle, which carries every filter and whichever
		// optional extras were passed.
		Bundle bundle = new Bundle();

		if (getIntent().hasExtra("tag")) {
			bundle.putSerializable("tag", getIntent().getSerializableExtra("tag"));
		}

		if (getIntent().hasExtra("title")) {
			bundle.putSerializable("title", getIntent().getSerializableExtra("title"));
		}

		if (getIntent().hasExtra("stickerCategoryName")) {
			bundle.putSerializable("stickerCategoryName", getIntent().getSerializableExtra("stickerCategoryName"));
		}

		if (getIntent().hasExtra("templateCategoryName")) {
			bundle.putSerializable("templateCategoryName", getIntent().getSerializableExtra("templateCategoryName"));
		}

		bundle.putSerializable("stickerFilter", stickerFilter);
		bundle.putSerializable("templateFilter", templateFilter);
		bundle.putSerializable("gifFilter", gifFilter);

		mFragmentStickers.setArguments(bundle);
		mFragmentTemplates.setArguments(bundle);
		mFragmentGifs.setArguments(bundle);

		mFragments.add(mFragmentStickers);
		mFragments.add(mFragmentTemplates);
		mFragments.add(mFragmentGifs);

		mAutoCompleteSearch.addTextChangedListener(this);
		mAutoCompleteSearch.setOnEditorActionListener(this);
		mAutoCompleteSearch.setOnFocusChangeListener(this);
		mAutoCompleteSearch.setThreshold(1);
		mAutoCompleteSearch.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable
				.background_suggestions));

		// Titles are matched to fragments by position, so fragment_titles must list stickers,
		// templates and GIFs in that order.
		mPagerAdapter.addFragments(mFragments, Arrays.asList(titles));
		mFragmentPager.setAdapter(mPagerAdapter);
		// A limit of 3 keeps all three pages alive, so the loops that test isAdded() before
		// resetting filters reach every page.
		mFragmentPager.setOffscreenPageLimit(3);
		tabLayout.setupWithViewPager(mFragmentPager);

		// Picks the starting tab only when a type was passed; an unknown type leaves page 0.
		if (getIntent().getStringExtra("type") != null) {

			Pair<String, String> category;
			// A category extra fills both halves of the pair; without it the key "All" is paired
			// with its localized label.
			if (getIntent().hasExtra("category")) {
				category = new Pair<>(getIntent().getStringExtra("category"), getIntent().getStringExtra("category"));
			} else {
				category = new Pair<>("All", getString(R.string.title_search_filter_button_all));
			}

			Pair<String, String> tag;
			// A tag counts only when a category is also passed; for example, a tag extra with no
			// category still gives the "All" pair.
			if (getIntent().hasExtra("category") && getIntent().hasExtra("tag")) {
				tag = new Pair<>(getIntent().getStringExtra("tag"), getIntent().getStringExtra("tag"));
			} else {
				tag = new Pair<>("All", getString(R.string.title_search_filter_button_all));
			}

			mSearchType = getIntent().getStringExtra("type");
			// Only the GIF case applies category and tag, and it applies them to gifFilter after
			// the bundle has already been given to the fragments.
			switch (mSearchType) {
				case "sticker":
					mFragmentPager.setCurrentItem(0, false);
					break;
				case "template":
					mFragmentPager.setCurrentItem(1, false);
					break;
				case "gif":
					mFragmentPager.setCurrentItem(2, false);
					gifFilter.setCategory(category);
					gifFilter.setTag(tag);
					break;
			}
		}

		configureActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen name through the application instance on every resume, including
		// returns from speech input.
		StickerMarketApplication.getInstance().sendScreenName("Search");
	}

	@Override
	protected void onDestroy() {
		// Removes pending hint runnables; otherwise showHintDialog would keep scheduling itself
		// against a destroyed activity.
		mHintHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void configureActionBar() {
		// Zero insets let the custom toolbar content start at the screen edges.
		mMainToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(mMainToolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setElevation(0);
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handled = false;
		// Only the search action is consumed; any other action returns false so the default
		// handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String autocompleteTextContent = mAutoCompleteSearch.getText().toString().trim();

			// A changed query resets filters and clears results on each attached fragment;
			// repeating the same query keeps the current filters.
			if (!mLastCheckedText.trim().equals(autocompleteTextContent)) {
				for (int i = 0; i < mFragments.size(); i++) {
					if (mFragments.get(i) != null && mFragments.get(i).isAdded()) {
						mFragments.get(i).resetFilters();
						mFragments.get(i).clearOldData();
					}
				}
			}

			// Recorded even when the text is empty, so a later identical search will not reset
			// again.
			mLastCheckedText = autocompleteTextContent;
			mSearchKey = mAutoCompleteSearch.getText().toString().trim();

			// An empty query posts nothing but still returns true, so the keyboard stays open.
			if (!mSearchKey.isEmpty()) {
				mMicButton.setVisibility(View.GONE);
				mClearButton.setVisibility(View.VISIBLE);
				hideKeyboard(textView);
				mAutoCompleteSearch.clearFocus();
				// The search reaches the result pages only through this EventBus post; no fragment
				// is called directly.
				EventBus.getDefault().post(new SearchEvent(mSearchKey, ""));
				mSuggestionBackground.startAnimation(mFadeOutAnimation);
				mSuggestionBackground.setVisibility(View.GONE);
			}

			handled = true;
		}

		return handled;
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showKeyboard(View view) {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void showHintDialog() {
		// Works only while the hint overlay is visible. It shows the sheet, dismisses it after 1 s
		// and calls itself again after 2 s, so the sheet cycles (shown at 0 s, gone at 1 s, shown
		// at 2 s) until hideHint hides the overlay and this check fails.
		if (mHintTransparentView.getVisibility() == View.VISIBLE) {
			mBottomSheetDialogFragment = StickerTemplateHintFilterDialog.newInstance(getClass().getSimpleName());
			mBottomSheetDialogFragment.show(getSupportFragmentManager(), StickerTemplateHintFilterDialog.class.getSimpleName());
			// Called on the UI thread, runOnUiThread runs the block at once; the delays come only
			// from mHintHandler.
			runOnUiThread(new Runnable() {
				public void run() {
					mHintHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mBottomSheetDialogFragment != null && mBottomSheetDialogFragment.isVisible()) {
								mBottomSheetDialogFragment.dismiss();
							}
						}
					}, 1000);
				}
			});
			runOnUiThread(new Runnable() {
				public void run() {
					mHintHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// An exception here ends the cycle, because the next re-show is
							// scheduled inside the call that failed.
							try {
								showHintDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2000); // 2sec
				}
			});
		}
	}

	public void checkToShowHintDialog() {
		// Runs only while the stored setting asks for it, and clears the setting once shown.
		// Posting to the toolbar delays the work until the view's message queue runs.
		if (UserManager.getInstance().getUserSettings().isHintShowSearch()) {
			mMainToolbar.post(new Runnable() {
				@Override
				public void run() {
					mHintFilterLayout.setVisibility(View.VISIBLE);
					mHintTransparentView.setVisibility(View.VISIBLE);
					showHintDialog();
					UserManager.getInstance().updateUserSettings("search_hint", false, Boolean.class);
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}

		// Returns true for every item, handled or not.
		return true;
	}


	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Ends any pending input-method composition before the text is read.
		mAutoCompleteSearch.clearComposingText();

		if (mRequestRunnable != null) {
			mRequestHandler.removeCallbacks(mRequestRunnable);
		}

		// Only schedules requests while the field has focus, so text set while it is unfocused
		// starts no request.
		if (mAutoCompleteSearch.hasFocus()) {
			if (charSequence != null) {

				final String tags = charSequence.toString().trim();
				mRequestRunnable = new Runnable() {
					@Override
					public void run() {
						// Whitespace-only text still schedules a runnable, but it does nothing;
						// page 2 is the GIF page.
						if (!tags.isEmpty()) {
							if (mFragmentPager.getCurrentItem() == 2) {
								requestGifSuggestionItems(tags);
							} else {
								requestSuggestionItems(tags);
							}
						}
					}
				};
				mRequestHandler.postDelayed(mRequestRunnable, 500);
			}
		}

		// An empty field puts all three pages back on trending, drops their old results and
		// empties the suggestion names.
		if (charSequence != null && charSequence.length() == 0) {
			if (mFragmentStickers != null) {
				mFragmentStickers.showTrending();
				mFragmentStickers.clearOldData();
			}

			if (mFragmentTemplates != null) {
				mFragmentTemplates.showTrending();
				mFragmentTemplates.clearOldData();
			}

			if (mFragmentGifs != null) {
				mFragmentGifs.showTrending();
				mFragmentGifs.clearOldData();
			}

			mContacts.clear();
		}

		if (charSequence != null) {
			// Shows the mic when the field is empty and the clear button otherwise.
			mMicButton.setVisibility(charSequence.length() == 0 ? View.VISIBLE : View.GONE);
			mClearButton.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backImageView:
				onBackPressed();
				break;
			case R.id.micImageView:
				promptSpeechInput();
				break;
			case R.id.clearImageView:
				// Requesting focus fires onFocusChange, which shows the keyboard and the dim
				// background before the text is cleared.
				mAutoCompleteSearch.requestFocus();
				mAutoCompleteSearch.setText("");
				mMicButton.setVisibility(View.VISIBLE);
				mClearButton.setVisibility(View.GONE);
				// Resets filters only on the visible page, while a keyboard search resets every
				// page.
				if (mFragments.get(mFragmentPager.getCurrentItem()) != null && mFragments.get
						(mFragmentPager.getCurrentItem()).isAdded()) {
					mFragments.get(mFragmentPager.getCurrentItem()).resetFilters();
				}
				break;
			case R.id.suggestionsBackground:
				// A tap on the dim background drops focus and hides both the keyboard and the
				// background.
				mAutoCompleteSearch.clearFocus();
				hideCursorKeyboardAndBackground();
				break;
			case R.id.hint_transparent_view:
				hideHint();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		mAutoCompleteSearch.clearFocus();
		finish();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only gaining focus is handled; losing focus hides nothing.
		if (hasFocus) {
			showCursorKeyboardAndBackground();
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (mSuggestionsAdapter != null) {
			// Passes the adapter the raw, untrimmed text of each edit.
			mSuggestionsAdapter.setLastQueredText(editable.toString());
		}
	}

	public void showCursorKeyboardAndBackground() {
		showKeyboard(mAutoCompleteSearch);
		mSuggestionBackground.startAnimation(mFadeInAnimation);
		mSuggestionBackground.setVisibility(View.VISIBLE);
	}

	public void hideCursorKeyboardAndBackground() {
		mAutoCompleteSearch.clearFocus();
		hideKeyboard(mAutoCompleteSearch);
		mSuggestionBackground.startAnimation(mFadeOutAnimation);
		mSuggestionBackground.setVisibility(View.GONE);
	}

	public void hideHint() {
		mHintFilterLayout.setVisibility(View.GONE);
		mHintTransparentView.setVisibility(View.GONE);
		if (mBottomSheetDialogFragment != null && mBottomSheetDialogFragment.isAdded()) {
			mBottomSheetDialogFragment.dismiss();
		}
	}

	/**
	 * Showing speech input dialog
	 */
	private void promptSpeechInput() {
		// Requests free-form recognition in a fixed en-US language.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Event event;

		switch (requestCode) {
			case REQ_CODE_SPEECH_INPUT:
				if (resultCode == RESULT_OK && null != data) {

					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Puts the first recognised result into the field; setText then runs the same
					// text-change path as typing.
					mAutoCompleteSearch.setText(result.get(0));

				}
				break;
			// These result codes bring back a position, 0 if missing, and repost it as a store
			// refresh event.
			case 15476:
				if (resultCode == RESULT_OK) {
					int stickerPosition = data.getIntExtra("sticker_position", 0);
					event = new Event(EventType.REFRESH_STICKER_MAIN_STORE);
					event.setStickerOrTemplatePosition(stickerPosition);
					EventBus.getDefault().post(event);
				}
				break;
			case 15477:
				if (resultCode == RESULT_OK) {
					int templatePosition = data.getIntExtra("template_position", 0);
					event = new Event(EventType.REFRESH_TEMPLATES_STORE);
					event.setStickerOrTemplatePosition(templatePosition);
					EventBus.getDefault().post(event);
				}
				break;
			default:
				break;
		}
	}

	public void requestSuggestionItems(String word) {
		// A successful reply is reduced to its non-null names in a new mContacts list; failures
		// are ignored and the old suggestions stay.
		StickerManager.getInstance().getSuggestions(word, new CallbackAdapter<StickerMarketResponse<ArrayList<SuggestionItemResponse>>>() {
			@Override
			public void success(StickerMarketResponse<ArrayList<SuggestionItemResponse>> suggestionItemsResponse) {
				mContacts = new ArrayList<>();
				ArrayList<SuggestionItemResponse> suggestionItems = suggestionItemsResponse.getData();
				for (int i = 0; i < suggestionItems.size(); i++) {
					if (suggestionItems.get(i).getName() != null) {
						mContacts.add(suggestionItems.get(i).getName());
					}
				}

				// Tags the adapter with the simple class name of the current page's fragment.
				mSuggestionsAdapter = new SuggestionsAdapter(SearchActivity.this, R.layout.item_search_suggestion,
						mContacts, mFragments.get(mFragmentPager.getCurrentItem()).getClass().getSimpleName());
				mAutoCompleteSearch.setAdapter(mSuggestionsAdapter);

				if (mSuggestionsAdapter == null) {
					mSuggestionsAdapter = new SuggestionsAdapter(SearchActivity.this, R.layout.item_search_suggestion,
							mContacts, mFragments.get(mFragmentPager.getCurrentItem()).getClass().getSimpleName());
					mAutoCompleteSearch.setAdapter(mSuggestionsAdapter);
				} else {
					mSuggestionsAdapter.refreshSuggestionItems(mContacts);
				}

				// The dropdown opens only when at least one name came back.
				if (mContacts.size() > 0) {
					showDropDown();
				}
			}

			@Override
			public void failure(Throwable t) {

			}
		});
	}

	public void requestGifSuggestionItems(String word) {
		GifManager.getInstance().getGifSuggestions(word,
				new CallbackAdapter<List<GifRequestTagItem>>() {
					@Override
					public void success(List<GifRequestTagItem> gifTagResponse) {
						// Builds a fresh list and skips items without a name.
						mContacts = new ArrayList<>();

						for (int i = 0; i < gifTagResponse.size(); i++) {
							if (gifTagResponse.get(i).getName() != null) {
								mContacts.add(gifTagResponse.get(i).getName());
							}
						}

						// Reuses any existing adapter and only refreshes its items, so it keeps
						// the page name from when it was first created.
						if (mSuggestionsAdapter == null) {
							mSuggestionsAdapter = new SuggestionsAdapter(SearchActivity.this, R.layout.item_search_suggestion,
									mContacts, mFragments.get(mFragmentPager.getCurrentItem()).getClass().getSimpleName());
							mAutoCompleteSearch.setAdapter(mSuggestionsAdapter);
						} else {
							mSuggestionsAdapter.refreshSuggestionItems(mContacts);
						}

						if (mContacts.size() > 0) {
							showDropDown();
						}
					}

					@Override
					public void failure(Throwable t) {

					}
				});
	}

	private void showDropDown() {
		// A reply that arrives after the field lost focus opens no dropdown.
		if (mAutoCompleteSearch.hasFocus()) {
			mAutoCompleteSearch.showDropDown();
		}
	}

	@Override
	public void onEvent(Event event) {
		// The base activity handles the event first; this switch adds search-specific cases.
		super.onEvent(event);

		switch (event.getEventType()) {
			case RESET_SEARCH_FILTER:
				for (int i = 0; i < mFragments.size(); i++) {
					if (mFragments.get(i) != null && mFragments.get(i).isAdded()) {
						mFragments.get(i).resetFilters();
					}
				}
				break;
			case CHECK_SEARCH_TEXT:
				// Compares the trimmed last query with the event's text as sent. A mismatch resets
				// filters but keeps existing results.
				if (!mLastCheckedText.trim().equals(event.getCurrentSearchText())) {
					for (int i = 0; i < mFragments.size(); i++) {
						if (mFragments.get(i) != null && mFragments.get(i).isAdded()) {
							mFragments.get(i).resetFilters();
						}
					}
				}
				break;
			case SHOW_SNACKBAR:
				// Shows the no-connection message for the long snackbar duration, anchored to
				// mSnackBarView.
				Snackbar.make(mSnackBarView, getString(R.string.text_snack_bar_no_connection), Snackbar.LENGTH_LONG)
						.show();
				break;
		}
	}

}
