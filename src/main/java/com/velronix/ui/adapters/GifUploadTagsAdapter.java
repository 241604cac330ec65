/*
 * Shows the tags of a gif upload as editable rows, each with an auto-complete title and a category
 * label, backed by the caller's list. A title field starts watching edits when it gains focus. 200
 * ms after each change it asks GifManager for suggestions, shows them through a
 * GifTagSuggestionsAdapter, and posts SetTagEditedEvent telling whether the text differs from the
 * stored title. Losing focus writes a non-blank title back or restores the earlier text. The
 * fields isRemoved, isEdited and mContacts are shared by all rows.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.events.RemoveGifTagEvent;
import com.velronix.events.SetTagEditedEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifRequestTagItem;
import com.velronix.model.network.data.gif.GifUploadTagItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GifUploadTagsAdapter extends RecyclerView.Adapter<GifUploadTagsAdapter.ViewHolder> {

    private ArrayList<GifUploadTagItem> mGifUploadTagItems;
    private int mResourceId;
    private Activity mContext;
    /**
     * Names from the latest suggestion response; all rows share it, and it is handed to
     * GifTagSuggestionsAdapter as its displayed list.
     */
    private final List<String> mContacts = new ArrayList<>();
    /**
     * Set to true by a removal, so the removed row's focus loss writes no title back. It is reset
     * when a field gains focus, so later edits are saved and post SetTagEditedEvent again.
     */
    private boolean isRemoved = false;
    private List<GifRequestTagItem.CategoriesBean> mCategoryData;
    private String mEditedTag;
    /**
     * Text captured on focus gain; restored if the field is left blank.
     */
    private String mOriginalTag;
    /**
     * Result of the latest comparison between typed text and the stored title; sent along in
     * RemoveGifTagEvent.
     */
    private boolean isEdited = false;
    private GifRequestTagItem.CategoriesBean mCategoryItem = new GifRequestTagItem.CategoriesBean();

    public GifUploadTagsAdapter(ArrayList<GifUploadTagItem> gifUploadTagItems, int resourceId, Activity context) {
        this.mGifUploadTagItems = gifUploadTagItems;
        this.mResourceId = resourceId;
        this.mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(mResourceId, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        GifUploadTagItem gifUploadTagItem = getItem(i);
        // The watcher is attached only while the field has focus, so this setText on an unfocused
        // row starts no suggestion request.
        viewHolder.mGifTitle.setText(gifUploadTagItem.getTitle());
        viewHolder.mGifCategory.setText(gifUploadTagItem.getCategory());

    }


    @Override
    public int getItemCount() {
        return mGifUploadTagItems.size();
    }

    public GifUploadTagItem getItem(int position) {
        return mGifUploadTagItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements TextView.OnEditorActionListener {
        AutoCompleteTextView mGifTitle;
        CustomTextView mGifCategory;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ImageView mBtnRemoveTag;
        TextWatcher mTextWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            mGifTitle = (AutoCompleteTextView) itemView.findViewById(R.id.item_gif_upload_tag_auto_title);
            mGifTitle.setOnEditorActionListener(this);
            mGifCategory = (CustomTextView) itemView.findViewById(R.id.tag_category_text_view);
            mBtnRemoveTag = (ImageView) itemView.findViewById(R.id.btn_remove_tag);
            mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            int width = mDisplayMetrics.widthPixels;
            // The drop-down spans the screen width less ViewUtils.dpToPx(86); if that returns 258
            // on a 1080-pixel screen, it is 822 px wide.
            width = width - ViewUtils.dpToPx(mContext, 86F);

            mGifTitle.setDropDownWidth(width);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    mBtnRemoveTag.setVisibility(View.VISIBLE);
                    if (!mGifUploadTagItems.isEmpty()) {
                        // The event is posted before removal so it carries the item, its index and
                        // the old size; e.g. tapping the second of 3 tags sends index 1 and size
                        // 3, leaving 2.
                        EventBus.getDefault().post(new RemoveGifTagEvent
                                (mGifUploadTagItems.get(position),
                                        position,
                                        mGifUploadTagItems.size(),
                                        true, isEdited));

                        mGifUploadTagItems.remove(getAdapterPosition());
                        isRemoved = true;
                        // Every row is rebound because the indexes after the removed one shift
                        // down.
                        notifyDataSetChanged();
                        hideSoftKeyboard(mGifTitle);
                    }

                }
            });

            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The old drop-down is hidden on each keystroke until fresh suggestions
                    // arrive.
                    mGifTitle.dismissDropDown();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text set by picking a suggestion is skipped, so choosing one sends no new
                    // request.
                    if (!mGifTitle.isPerformingCompletion()) {
                        mContacts.clear();
                        if (editable != null) {
                            final String s = editable.toString().trim();

                            // Each change schedules its own runnable and none is cancelled;
                            // success() drops responses whose text no longer matches the field.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Blank trimmed text sends no request and posts no event.
                                    if (!s.isEmpty()) {

                                        requestGifSuggestionItems(s);
                                        if (!isRemoved) {
                                            // Example: stored "cat", typed "cats" gives isEdited
                                            // true; typing back to "cat" gives false.
                                            isEdited = !mGifUploadTagItems.get(getAdapterPosition()).getTitle().equals(s);
                                            EventBus.getDefault().post(new SetTagEditedEvent(isEdited, mGifUploadTagItems.get(getAdapterPosition()).getTitle(), getAdapterPosition()) {
                                            });
                                        }

                                    }
                                }
                            }, 200);
                        }
                    }
                }
            };

            mGifTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        isRemoved = false;
                        mOriginalTag = mGifTitle.getText().toString();
                        mBtnRemoveTag.setVisibility(View.VISIBLE);
                        // The watcher is removed again on focus loss, so only the focused row
                        // reacts to text changes.
                        mGifTitle.addTextChangedListener(mTextWatcher);

                        // A threshold of 1 lets the drop-down appear after one character.
                        mGifTitle.setThreshold(1);
                        if (mGifTitle.getText().length() > 0) {
                            mGifTitle.setSelection(mGifTitle.getText().length());
                        }
                        // Keyboard suggestions are turned off so only the drop-down offers tags.
                        mGifTitle.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    } else {
                        mBtnRemoveTag.setVisibility(View.GONE);
                        mGifTitle.removeTextChangedListener(mTextWatcher);

                        mEditedTag = mGifTitle.getText().toString();
                        // Example: a field left as "  " is reset to mOriginalTag rather than
                        // saved.
                        if (!mEditedTag.trim().equals("")) {

                            // Skipped after a removal because the adapter position may no longer
                            // point at this row's item.
                            if (!isRemoved && mGifUploadTagItems.size() != 0)
                                mGifUploadTagItems.get(getAdapterPosition()).setTitle(mGifTitle.getText().toString());
                        } else {
                            mGifTitle.setText(mOriginalTag);
                        }
                    }
                }
            });
        }


        void requestGifSuggestionItems(final String s) {

            GifManager.getInstance().getGifSuggestions(s, new CallbackAdapter<List<GifRequestTagItem>>() {
                @Override
                public void success(List<GifRequestTagItem> gifTagResponse) {

                    // Only the response for the current text is shown.
                    if (!s.equals(mGifTitle.getText().toString().trim())) {
                        return;
                    }
                    mContacts.clear();

                    // Height follows the count: more than two names gives 90 dp, two gives 60, one
                    // gives 30 and no names gives 0.
                    if (gifTagResponse.size() > 2) {
                        mGifTitle.setDropDownHeight(ViewUtils.dpToPx(mContext, 90F));
                    } else if (gifTagResponse.size() == 2) {
                        mGifTitle.setDropDownHeight(ViewUtils.dpToPx(mContext, 60F));
                    } else if (gifTagResponse.size() == 1) {
                        // A single name equal to the untrimmed typed text gets 0 dp, so nothing is
                        // offered; e.g. typing "cat" with the one reply "cat".
                        if (mGifTitle.getText().toString().equals(gifTagResponse.get(0).getName())) {
                            mGifTitle.setDropDownHeight(ViewUtils.dpToPx(mContext, 0F));
                        } else {
                            mGifTitle.setDropDownHeight(ViewUtils.dpToPx(mContext, 30F));
                        }
                    } else if (gifTagResponse.size() == 0) {
                        mGifTitle.setDropDownHeight(ViewUtils.dpToPx(mContext, 0F));
                    }

                    for (int i = 0; i < gifTagResponse.size(); i++) {
                        mContacts.add(gifTagResponse.get(i).getName());

                        if (gifTagResponse.get(i).getCategories() != null && !gifTagResponse.get(i).getCategories().isEmpty()) {

                            mCategoryData = gifTagResponse.get(i).getCategories();

                            // mCategoryItem ends up as the last category of the last name that has
                            // any.
                            for (int j = 0; j < mCategoryData.size(); j++) {
                                mCategoryItem = mCategoryData.get(j);
                            }
                        } else {
                            // For a name without categories, the not_found string is written into
                            // the object mCategoryItem currently holds.
                            mCategoryItem.setName(mContext.getString(R.string.not_found));
                        }
                    }

                    // Each response installs a fresh adapter in mode 2 over mContacts and opens
                    // the drop-down.
                    mGifTitle.setAdapter(new GifTagSuggestionsAdapter(mContext, 2, mContacts));
                    mGifTitle.showDropDown();
                }


                @Override
                public void failure(Throwable body) {

                }

            });
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            // 6 is EditorInfo.IME_ACTION_DONE; clearing focus runs the focus-loss branch, which
            // saves the title.
            if (actionId == 6) {
                mGifTitle.clearFocus();
                hideSoftKeyboard(mGifTitle);

                handled = true;
            }
            return handled;
        }

        private void hideSoftKeyboard(View view) {
            InputMethodManager imm =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flags 0 hides the keyboard without special conditions.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }


    }

}
