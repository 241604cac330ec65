package com.velronix;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.keyboards.KeyboardSwitcher;
import com.velnenor.keyboards.utils.KeyboardSwipeDirection;
import com.velnenor.theme.ThemeHelper;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifTagItem;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.GifManager;
import com.velronix.ui.adapters.GifTagsAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.view.SamsungSwipeViewPager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {
    public static boolean sNext = true;


    private EditText mSearchEditText;
    private String mSearchText;
    private MaterialProgressBar mProgressBar;
    private ArrayList<ImagesBean> mRecentStickerResult;
    private CustomTextView mStickerEmptyView;
    private RecyclerView mStickerSearchRecyclerView;
    private String gifTagSlug;
    private ImageButton mBackToCategoriesBtn;
    private ImageButton mBackToTagsBtn;
    private boolean mIgnoreTyping;
    private boolean mGifSearching;
    private ViewGroup mClearButtonLayout;
    private ViewGroup mMicButtonLayout;

    private MaterialProgressBar mLoadingProgressImageView;
    private SamsungSwipeViewPager mSamsungSwipePager;


    private void getGifTagsData() {
        GifManager.getInstance().getGifTagsFromCategory(gifTagSlug, 1, 10, new CallbackAdapter<ExtendedCategory<GIfExtended>>() {
            @Override
            public void success(ExtendedCategory<GIfExtended> gifResponse) {
                List<GifTagItem> gifItems = new ArrayList<>();
                for (GifCategory<GIfExtended> gifCategory : gifResponse.getItems()) {
                    GIfExtended gifItem = gifCategory.getGifItem();
                    // Prefers the high-quality small image, then falls back to the plain small
                    // one; a category without a GIF item gets " " as its image.
                    gifItems.add(new GifTagItem(gifCategory.getName(), gifCategory.getGifItem() == null ? " " : gifItem.getGifSmallHq() != null ? gifItem.getGifSmallHq().getImage() : gifItem.getGifSmall().getImage()));
                }
                if (gifItems.isEmpty()) {
                    mStickerEmptyView.setVisibility(View.VISIBLE);
                    mStickerEmptyView.setText(R.string.no_gifs_to_show);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                } else {
                    mStickerSearchRecyclerView.setAdapter(new GifTagsAdapter(gifItems,R.layout.item_gif_tags_list, SoftKeyboard.this));
                    // In a horizontal grid the span count is the number of rows, so tags are laid
                    // out two rows high and scroll sideways.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(SoftKeyboard.this, 2);
                    gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                    mStickerSearchRecyclerView.setLayoutManager(gridLayoutManager);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
            mMicButtonLayout.setVisibility(View.GONE);
            mLoadingProgressImageView.setVisibility(View.VISIBLE);
        }
        return true;
    }


    public void updateText(final CharSequence changedText) {
        // The search only runs if the field still holds the same text after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sNext = true;
                mSearchText = changedText.toString();

                // The two branches split on length: two or more characters hide the mic and clear
                // buttons, while zero or one character shows the mic again and hides the loading
                // spinner.
                if (changedText.toString().length() > 1) {
                    mClearButtonLayout.setVisibility(View.GONE);
                    mMicButtonLayout.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    mStickerEmptyView.setVisibility(View.GONE);

                } else if (changedText.toString().length() < 2) {
                    mMicButtonLayout.setVisibility(View.VISIBLE);
                    mLoadingProgressImageView.setVisibility(View.GONE);
                }
                // The GIF and sticker searches use the same match and length checks; only
                // mGifSearching picks which one runs.
                if (changedText.toString().equals(mSearchEditText.getText().toString()) && mGifSearching && changedText.toString().length() > 1) {

                    mLoadingProgressImageView.setVisibility(View.VISIBLE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mBackToCategoriesBtn.setVisibility(View.GONE);
                    updateGifItemSearchData(1, true, mSearchText);

                } else if (changedText.toString().equals(mSearchEditText.getText().toString()) && !mGifSearching && changedText.toString().length() > 1) {

                    // Old sticker results are dropped before requesting page 1 so the new query
                    // does not append to them.
                    mRecentStickerResult.clear();
                    mLoadingProgressImageView.setVisibility(View.VISIBLE);

                    updateStickerSearchData(1, true, mSearchText);
                }
            }
        }, 400);
    }


    @Override
    public void onSwipeRight(boolean twoFingersGesture) {
        // Swipes switch alphabet layouts only. Symbol and other modes ignore them.
        if (getKeyboardSwitcher().isAlphabetMode()) {
            // The direction is set before nextKeyboard so the switch uses it. Shift and
            // suggestions are then refreshed for the new layout.
            getKeyboardSwitcher().setSwipeDirection(KeyboardSwipeDirection.RIGHT);
            getKeyboardSwitcher().nextKeyboard(getCurrentInputEditorInfo(), KeyboardSwitcher.NextKeyboardType.Alphabet);
            handleShift();
            resetSuggestions();
            reloadSuggestions(true, false);
        }
    }

    @Override
    public void onSamsungSwipe(MotionEvent ev) {
        try {
            // Paging only makes sense with at least two active languages. Any exception, including
            // a null language array, is swallowed so a swipe can never crash the keyboard.
            if (mSamsungActiveLanguages.length > 1 && getKeyboardSwitcher().isAlphabetMode()) {
                // A copy is dispatched so the original event's coordinates stay unchanged for the
                // keyboard. X is scaled by 4, so a 50 px drag moves the pager 200 px and a short
                // swipe can turn a page.
                MotionEvent samsungEvent = MotionEvent.obtain(ev);
                samsungEvent.setLocation(ev.getX() * 4.0F, ev.getY());
                mSamsungSwipePager.onTouchEvent(samsungEvent);
            }
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onSwipeLeft(boolean twoFingersGesture) {
        if (getKeyboardSwitcher().isAlphabetMode()) {
            getKeyboardSwitcher().setSwipeDirection(KeyboardSwipeDirection.LEFT);
            getKeyboardSwitcher().nextKeyboard(getCurrentInputEditorInfo(), KeyboardSwitcher.NextKeyboardType.Alphabet);
            handleShift();
            resetSuggestions();
            reloadSuggestions(true, false);
        }
    }

    @Override
    protected void showSuggestions() {
        // Suggestions stay hidden while mIgnoreTyping is set.
        if (!mIgnoreTyping)
            super.showSuggestions();
    }

    public enum KeyboardTheme {
        LIGHT,
        DARK
    }

    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN,
        STATE_LOGOUT,
        STATE_NO_INTERNET_CONNECTION,
        STATE_INTERNET_CONNECTION,
        NO_ALLOWED_STORAGE_PERMISSION
    }

    public enum AppPackageName {
        FACEBOOK("com.facebook.katana"),
        MESSENGER("com.facebook.orca"),
        SNAPCHAT("com.snapchat.android"),
        GOOGLE_ALO("com.google.android.apps.fireball"),
        KIK("kik.android"),
        WHATSAPP("com.whatsapp"),
        WECHAT("com.tencent.mm"),
        VIBER("com.viber.voip"),
        TELEGRAMM("org.telegram.messenger"),
        HANGOUTS("com.google.android.talk"),
        VK("com.vkontakte.android"),
        SLACK("com.Slack"),
        GOOGLE_QUICK_SEARCH("com.google.android.googlequicksearchbox"),
        DEFAULT("default");

        private final String value;

        AppPackageName(String value) {
            this.value = value;
        }

        /**
         * Returns the package name string that identifies the host app; DEFAULT holds "default"
         * rather than a package name.
         */
        public String getValue() {
            return value;
        }

    }

    public String[] mSamsungActiveLanguages;
    public class SamsungSwipePagerAdapter extends PagerAdapter {
        private Context mContext;

        public SamsungSwipePagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.samsung_swipe_pager_item_layout, collection, false);
            TextView textView = (TextView) layout.findViewById(R.id.language_name);
            if (mSamsungActiveLanguages != null) {
                // The page position indexes mSamsungActiveLanguages directly, so page count and
                // array length must agree; getCount keeps them in step.
                textView.setText(mSamsungActiveLanguages[position]);
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        ThemeHelper.getInstance(getApplicationContext()).getSamsungSwipePopupTextColor()));
            }
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return mSamsungActiveLanguages == null ? 0 : mSamsungActiveLanguages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed language
            // list is redrawn instead of reusing stale labels.
            return POSITION_NONE;
        }
    }
}
