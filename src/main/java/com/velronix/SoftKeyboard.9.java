package com.velronix;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.theme.StickerThemeHelper;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.model.ImageListSet;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.OvalImageView;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SoftKeyboard extends VelneNor
        implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {
    private ImageButton mPatternImageButton;

    private KeyboardPagerAdapter mPatternPagerAdapter;
    private KeyboardPagerAdapter mEmojiconPagerAdapter;

    private SmartTabLayout mPatternImageTabLayout;
    private MaterialProgressBar mPatternLoadingProgress;
    private ViewPager mPatternMainPager;
    private SmartTabLayout mPatternTabLayout;
    private SimpleDraweeView mShareView;
    private CustomViewPager mSmileMainPager;
    private SmartTabLayout mSmileTabLayout;

    private int mWithoutRecentItemPosition;
    private int mCheckedPosition;
    private int mFaceEmojisPreviousPosition;
    private int mEmojiPreviousPosition;
    private Boolean mLoggedIn;
    private boolean mEmojiFaceFirstItemScrolled;
    private boolean mCanHideNewItem;

    private List<AddToKeyboardItem> mEmojiFaceSetAddToKeyboardItems;

    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN,
        STATE_LOGOUT,
        STATE_NO_INTERNET_CONNECTION,
        STATE_INTERNET_CONNECTION,
        NO_ALLOWED_STORAGE_PERMISSION
    }

    /**
     * On failure the progress bar stays visible and no pages are built.
     */
    private void initPatternsLayout(int offset, int limit) {
        KeyboardManager.getInstance().getPatternList(offset, limit,
                new CallbackAdapter<ArrayList<ArrayList<ImagesBean>>>() {
                    @Override
                    public void success(ArrayList<ArrayList<ImagesBean>> patternList) {
                        mPatternLoadingProgress.setVisibility(View.GONE);
                        showPatterns(patternList);
                    }

                    @Override
                    public void failure(Throwable body) {
                    }
                });
    }

    /**
     * Rebuilds the pattern pager and both tab strips, restoring "New" badges from the database.
     */
    private void showPatterns(ArrayList<ArrayList<ImagesBean>> patternList) {

        // Reset on every rebuild so badge clearing starts over with a fresh pager.
        mCanHideNewItem = false;
        mEmojiFaceFirstItemScrolled = false;

        // The pattern button shows the "new" variant while any record is still marked "New".
        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
        if (mEmojiFaceSetAddToKeyboardItems.size() > 0) {
            mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face_with_new);
        } else mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);

        ArrayList<ImageListSet> mFullGeneratedList = new ArrayList<>();
        // A stored tab list whose third entry is empty takes precedence over the loaded patterns
        if ((KeyboardManager.getInstance().getPatternTabList() != null &&
                KeyboardManager.getInstance().getPatternTabList().size() > 2) &&
                KeyboardManager.getInstance().getPatternTabList().get(2).size() == 0) {

            for (ArrayList<ImagesBean> patternTabLiast : KeyboardManager.getInstance().getPatternTabList()) {
                ImageListSet recentAndCropMeListSet = new ImageListSet();
                recentAndCropMeListSet.setImageUris(patternTabLiast);
                mFullGeneratedList.add(recentAndCropMeListSet);
            }
        } else {
            for (ArrayList<ImagesBean> patterns : patternList) {
                ImageListSet imageListSet = new ImageListSet();
                imageListSet.setImageUris(patterns);
                mFullGeneratedList.add(imageListSet);
            }
        }



        mPatternPagerAdapter =
                new KeyboardPagerAdapter<ImageListSet>(this, mFullGeneratedList, new String[]{"One, Two"},
                        R.layout.item_emoji_pager, 3, mShareView);
        mPatternMainPager.setAdapter(mPatternPagerAdapter);

        LayoutInflater inflater = LayoutInflater.from(this);
        mPatternTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_pattern_tab_layout,
                        container, false);
                final OvalImageView emojiFaceImage = (OvalImageView) linearLayout.findViewById(R.id.tabPatternImageView);
                final CustomTextView patternTitle = (CustomTextView) linearLayout.findViewById(R.id.tabPatternTittle);
                patternTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        StickerThemeHelper.getInstance().getPatternTitleTextColor()));
                final ImageView patternRecentButton = (ImageView) linearLayout.findViewById(R.id.recentPatternButton);
                patternRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        StickerThemeHelper.getInstance().getPatternRecentButtonBackground()));
                ImageView patternNewImage = (ImageView) linearLayout.findViewById(R.id.patternNewItem);
                ImageView cropMeNewImage = (ImageView) linearLayout.findViewById(R.id.cropMeNewItem);

                emojiFaceImage.setVisibility(View.GONE);

                // Tabs past position 2 show nothing in the text strip; face sets are represented
                // in the image strip instead.
                switch (position) {
                    case 0:
                        patternRecentButton.setVisibility(View.VISIBLE);
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setVisibility(View.GONE);
                        break;
                    case 1:
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setText(R.string.cropme);
                        patternTitle.setVisibility(View.VISIBLE);
                        patternRecentButton.setVisibility(View.GONE);

                        for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                            // "crop_me" is the record name for the crop-me tab, matched against
                            // the same key when clearing it.
                            if (addToKeyboardItem.getName().equals("crop_me") && addToKeyboardItem.getStatus().equals("New")) {
                                cropMeNewImage.setVisibility(View.VISIBLE);
                                break;
                            }
                        }

                        break;
                    case 2:
                        patternTitle.setVisibility(View.VISIBLE);
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setText(R.string.emojiface);
                        patternRecentButton.setVisibility(View.GONE);
                        break;
                    default:
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setVisibility(View.GONE);
                        patternRecentButton.setVisibility(View.GONE);
                        cropMeNewImage.setVisibility(View.GONE);
                        break;
                }

                return linearLayout;
            }
        });
        mPatternTabLayout.setViewPager(mPatternMainPager);
        // An empty first list means there is nothing recent, so the pager opens on crop-me with
        // its paging enabled.
        if (mFullGeneratedList.size() > 0 && mFullGeneratedList.get(0).getImageUris().isEmpty()) {
            mPatternMainPager.setCurrentItem(1);
            mPatternPagerAdapter.setEnableCropLoadMore(true);
            mPatternPagerAdapter.setRecyclerViewScrollListener(false);
            mCheckedPosition = 1;
        } else {
            mCheckedPosition = 0;
            mPatternMainPager.setCurrentItem(0);
        }

        // The image strip is built only when position 2 holds images; without it, face-set pages
        // have no image tabs and the listener below is never set.
        if (mFullGeneratedList.size() > 2 && mFullGeneratedList.get(2).getImageUris() != null &&
                mFullGeneratedList.get(2).getImageUris().size() != 0) {

            LayoutInflater imageInflater = LayoutInflater.from(this);
            mPatternImageTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LinearLayout linearLayout = (LinearLayout) imageInflater.inflate(R.layout.item_pattern_tab_layout,
                            container, false);
                    final OvalImageView emojiFaceImage = (OvalImageView) linearLayout.findViewById(R.id.tabPatternImageView);
                    final CustomTextView patternTitle = (CustomTextView) linearLayout.findViewById(R.id.tabPatternTittle);
                    patternTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            StickerThemeHelper.getInstance().getPatternTitleTextColor()));
                    final ImageView patternRecentButton = (ImageView) linearLayout.findViewById(R.id.recentPatternButton);
                    patternRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            StickerThemeHelper.getInstance().getRecentIcon()));
                    ImageView patternNewImage = (ImageView) linearLayout.findViewById(R.id.patternNewItem);

                    ColorMatrix matrix = new ColorMatrix();
                    // Saturation 0 gives a greyscale filter for unselected face tabs.
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    emojiFaceImage.setColorFilter(filter);

                    patternRecentButton.setVisibility(View.GONE);
                    patternTitle.setVisibility(View.GONE);

                    if (mFullGeneratedList.get(2).getImageUris().size() == 0) {
                        emojiFaceImage.setVisibility(View.GONE);
                    }

                    if (position >= 2) {
                        emojiFaceImage.setVisibility(View.VISIBLE);
                        // Assumes every list from position 2 on has at least one image; get(0)
                        // throws on an empty set.
                        String emojiFaceSetID = mFullGeneratedList.get(position).getImageUris().get(0).getSetId();
                        for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                            if (addToKeyboardItem.getName().equals(emojiFaceSetID) && addToKeyboardItem.getStatus().equals("New")) {
                                patternNewImage.setVisibility(View.VISIBLE);
                                break;
                            } else if (!addToKeyboardItem.getStatus().equals("New")) {
                                patternNewImage.setVisibility(View.GONE);
                            }
                        }
                    } else patternTitle.setVisibility(View.GONE);

                    // The tab icon is the set's first image; a tab for an empty list gets no
                    // image.
                    if (mFullGeneratedList.get(position).getImageUris().size() > 0) {
                        Glide.with(getApplicationContext()).load(mFullGeneratedList.get(position).getImageUris().get(0).getSrc()).
                                centerCrop().into(emojiFaceImage);
                    }

                    return linearLayout;
                }
            });
            mPatternImageTabLayout.setViewPager(mPatternMainPager);
            mPatternTabLayout.setVisibility(View.VISIBLE);
            // The image strip starts hidden and appears only once a face-set page is selected.
            mPatternImageTabLayout.setVisibility(View.GONE);

            // Both strips drive the same pager. Page 0 shows a recent button, page 1 the crop-me
            // title, page 2 and up are emoji face sets, and selecting a set swaps the text strip
            // for the image strip.
            mPatternImageTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Crop-me paging is turned on only on page 1; the recycler scroll listener is
                    // active on every other page.
                    mPatternPagerAdapter.setEnableCropLoadMore(position == 1);
                    mPatternPagerAdapter.setRecyclerViewScrollListener(position != 1);

                    if (position > 1) {
                        // Assumes the text strip has at least two tabs.
                        ImageView cropMeNewImage = (ImageView) mPatternTabLayout.getTabAt(1).findViewById(R.id.cropMeNewItem);
                        // Moving from the crop-me page straight to a face set counts as seeing
                        // crop-me, so its "New" record is deleted and the badge hidden.
                        if (mFaceEmojisPreviousPosition == 1) {
                            cropMeNewImage.setVisibility(View.GONE);
                            for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                                if (addToKeyboardItem.getName().equals("crop_me") && addToKeyboardItem.getStatus().equals("New")) {
                                    EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(addToKeyboardItem.getName());
                                    cropMeNewImage.setVisibility(View.GONE);
                                    mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                    if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                        mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                    }
                                    break;
                                }
                            }
                        }

                        if (KeyboardManager.getInstance().getPatternTabList() != null &&
                                KeyboardManager.getInstance().getPatternTabList().size() > 2 &&
                                KeyboardManager.getInstance().getPatternTabList().get(2).size() > 0) {
                            // The face section is shown through the image strip, so the text
                            // strip's third tab and the image strip's first two tabs are hidden to
                            // avoid duplicates.
                            mPatternTabLayout.getTabAt(2).setVisibility(View.GONE);
                            mPatternImageTabLayout.getTabAt(0).setVisibility(View.GONE);
                            mPatternImageTabLayout.getTabAt(1).setVisibility(View.GONE);
                            mPatternImageTabLayout.setVisibility(View.VISIBLE);
                            // Every face tab is greyscaled first, then only the selected one is
                            // restored below, so exactly one set appears in colour.
                            for (int i = 2; i < mFullGeneratedList.size(); i++) {
                                OvalImageView emojiFaceTabImage = (OvalImageView) mPatternImageTabLayout.getTabAt(i).findViewById(R.id.tabPatternImageView);
                                emojiFaceTabImage.setGreyScaled(true);
                            }

                            // Assumes the image strip has a tab at the selected position and at
                            // position 2.
                            OvalImageView currentTabImage = (OvalImageView) mPatternImageTabLayout.getTabAt(position).findViewById(R.id.tabPatternImageView);
                            ImageView patternNewImage = (ImageView) mPatternImageTabLayout.getTabAt(position).findViewById(R.id.patternNewItem);
                            final ImageView patternNewImageFirstEmojiTab = (ImageView) mPatternImageTabLayout.getTabAt(2).findViewById(R.id.patternNewItem);

                            //noinspection ConstantConditions
                            currentTabImage.invalidate();
                            currentTabImage.setGreyScaled(false);
                            // Both lookups use the first image's set id as the set's name in the
                            // "New" records, so position and position 2 must hold non-empty lists.
                            String emojiFaceSetID = mFullGeneratedList.get(position).getImageUris().get(0).getSetId();
                            String emojiFaceFirstSetID = mFullGeneratedList.get(2).getImageUris().get(0).getSetId();

                            // The first face set's "New" badge is cleared only once the user has
                            // moved to another set, or has left the face section after visiting
                            // it. Landing on position 2 alone keeps it.
                            if (position != 2)
                                mCanHideNewItem = true;

                            if (mCanHideNewItem) {
                                if (position != 2) {
                                    EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(emojiFaceFirstSetID);
                                    patternNewImageFirstEmojiTab.setVisibility(View.GONE);
                                }
                                // The list is reloaded after each delete so later loops and the
                                // button icon reflect what is still marked "New".
                                mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                    mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                }

                                for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                                    if (addToKeyboardItem.getName().equals(emojiFaceSetID) &&
                                            addToKeyboardItem.getStatus().equals("New")) {
                                        EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(addToKeyboardItem.getName());
                                        patternNewImage.setVisibility(View.GONE);
                                        if (position != 2) {
                                            EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(emojiFaceFirstSetID);
                                            patternNewImageFirstEmojiTab.setVisibility(View.GONE);
                                        }
                                        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                        if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                            mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        mEmojiFaceFirstItemScrolled = true;
                    } else {
                        // Coming back to pages 0 or 1 after visiting a face set arms badge
                        // clearing, so the next face-set selection may clear the first set's
                        // badge.
                        if (mEmojiFaceFirstItemScrolled) {
                            mCanHideNewItem = true;
                        }
                        mPatternImageTabLayout.setVisibility(View.GONE);
                        mPatternTabLayout.getTabAt(2).setVisibility(View.VISIBLE);

                        // Any change between pages 0 and 1 clears the crop-me "New" record. This
                        // includes moving from 0 to 1, because only the previously checked
                        // position is compared.
                        if (position != mCheckedPosition) {
                            ImageView cropMeNewImage = (ImageView) mPatternTabLayout.getTabAt(1).findViewById(R.id.cropMeNewItem);
                            for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                                if (addToKeyboardItem.getName().equals("crop_me") && addToKeyboardItem.getStatus().equals("New")) {
                                    EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(addToKeyboardItem.getName());
                                    cropMeNewImage.setVisibility(View.GONE);
                                    mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                    if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                        mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                    }
                                    break;
                                }
                            }
                        }
                        mCheckedPosition = position;
                    }

                    // Remembered so the next selection can tell whether the user arrived from the
                    // crop-me page.
                    mFaceEmojisPreviousPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Builds the emoji pager and its tab strip from the standard emoji lists, with the recent
     * emojis passed in.
     */
    private void initEmotionsLayout(List<Emojicon> recent) {
        final List<List<Emojicon>> smileList = KeyboardManager.getInstance().getStandartEmojis(recent);

        mEmojiconPagerAdapter =
                new KeyboardPagerAdapter<>(this, smileList, new String[]{"", ""}, R.layout.item_emoji_pager,
                        2, mShareView);
        mSmileMainPager.setAdapter(mEmojiconPagerAdapter);

        // With no recent emojis the pager skips to the stored no-recent position, though the login
        // check below may replace it.
        if (recent.isEmpty()) {
            mSmileMainPager.setCurrentItem(mWithoutRecentItemPosition);
            mEmojiPreviousPosition = mWithoutRecentItemPosition;
        }

        LayoutInflater inflater = LayoutInflater.from(mSmileTabLayout.getContext());
        mSmileTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_smile_tab_layout, container, false);
                final TextView smileText = (TextView) linearLayout.findViewById(R.id.new_tab_text);
                final ImageView smileRecentButton = (ImageView) linearLayout.findViewById(R.id.recentEmojyButton);

                smileRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        StickerThemeHelper.getInstance().getRecentIcon()));

                // Page 0 always shows the recent icon. Other tabs show their first emoji, and tabs
                // for empty or null lists keep the layout defaults.
                if (position == 0) {
                    smileText.setVisibility(View.GONE);
                    smileRecentButton.setVisibility(View.VISIBLE);
                } else if (smileList.get(position) != null && smileList.get(position).size() > 0) {
                    smileText.setText(smileList.get(position).get(0).getEmoji());
                    smileRecentButton.setVisibility(View.GONE);
                    smileText.setVisibility(View.VISIBLE);
                }
                return linearLayout;
            }
        });
        mSmileTabLayout.setViewPager(mSmileMainPager);

        // Page 0 stays selected only when logged in and the first list is non-empty; otherwise
        // page 1 is forced, overriding the no-recent position chosen above. mLoggedIn must be set
        // before this runs, because a null Boolean throws when unboxed.
        if (mLoggedIn && smileList.get(0).size() != 0) {
            mEmojiPreviousPosition = 0;
        } else {
            mSmileMainPager.setCurrentItem(1);
            mEmojiPreviousPosition = 1;
        }

        mSmileTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 while logged out notifies the keyboard of a logout state for
                // the sticker page type.
                if (!mLoggedIn && position == 0) {
                    notifyKeyboard(KeyboardStateAction.STATE_LOGOUT, KeyboardPageType.STICKER);
                }
                mEmojiPreviousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
