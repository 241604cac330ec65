/*
 * Backs the user dictionary word list, where each row is an editable word field that writes its
 * change to DictionaryManager when it loses focus. One adapter-wide EditorMode decides how rows
 * bind and what a focus loss does: normal edits a word in place, add fills a blank row inserted at
 * index 0, and remove disables editing and shows a delete icon. The row's focus listener records
 * the text on focus gain and compares it on focus loss, then tells the owning fragment to reshape
 * its page and resets the mode to normal. Row removal is posted with a delay, and the fragment is
 * told to return to normal mode once the list is empty.
 */
package com.velnenor.ui.settings.wordseditor;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.ui.settings.MainSettingsActivity;
import com.velronix.R;
import com.velronix.stickerdictionary.DictionaryManager;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.utils.KeyboardUtils;

import java.util.ArrayList;

class EditorWordsAdapter extends RecyclerView.Adapter<EditorWordsAdapter.ViewHolder> {
    /**
     * Working copy of the words; the constructor copies the given list, so changes here don't
     * reach the caller's list.
     */
    private ArrayList<String> mEditorWords;
    /**
     * Text of the row when it gained focus; compared with mEditedWord to decide whether the
     * dictionary needs an edit.
     */
    private String mOriginalWord;
    /**
     * Text read when a row loses focus; updateWords sets it back to null.
     */
    private String mEditedWord;
    private UserDictionaryEditorFragment mUserDictionaryEditorFragment;
    private Context mContext;
    /**
     * Set on every text change to whether the focused field is currently empty.
     */
    private boolean mEditTextEmpty;
    private EditorMode mEditorMode = EditorMode.MODE_NORMAL;
    /**
     * Index where new words are inserted, and the only row that add mode focuses.
     */
    private static int ZERO_POSITION = 0;

    EditorWordsAdapter(ArrayList<String> emptyList, UserDictionaryEditorFragment fragment, Context context) {
        this.mEditorWords = new ArrayList<>(emptyList);
        this.mUserDictionaryEditorFragment = fragment;
        this.mContext = context;
    }

    @Override
    public EditorWordsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_dictionary_word_row, parent, false);
        return new EditorWordsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EditorWordsAdapter.ViewHolder holder, final int position) {
        holder.mWord.setText(mEditorWords.get(position));
        // Binding depends on the adapter-wide mode, so a mode switch needs a full rebind, as the
        // fragment does with notifyDataSetChanged.
        if (getEditorMode() == EditorMode.MODE_NORMAL) {
            holder.mWord.setEnabled(true);
            holder.mDeleteUserWord.setVisibility(View.GONE);

        } else if (getEditorMode() == EditorMode.MODE_ADD) {
            if (position == ZERO_POSITION) {
                // Focusing the new blank row fires the focus listener, which stores its empty text
                // as the original and forces the keyboard up.
                holder.mWord.requestFocus();
            }
            holder.mWord.setEnabled(true);
            holder.mDeleteUserWord.setVisibility(View.GONE);
        } else if (getEditorMode() == EditorMode.MODE_REMOVE) {
            // Clearing focus before disabling means a row being edited goes through its focus-loss
            // handling first.
            holder.mWord.clearFocus();
            holder.mWord.setEnabled(false);
            holder.mDeleteUserWord.setVisibility(View.VISIBLE);
        }
    }

    private void updateWords(int position) {
        // In normal mode, a changed word is renamed in the dictionary and its row refreshed, while
        // an unchanged word does nothing. In add mode, the text is added as a new word and written
        // into the index 0 slot, whatever position was passed.
        if (getEditorMode() == EditorMode.MODE_NORMAL && !mOriginalWord.equals(mEditedWord)) {
            DictionaryManager.edit(mOriginalWord, mEditedWord);
            mEditorWords.set(position, mEditedWord);
            this.notifyItemChanged(position);
        } else if (getEditorMode() == EditorMode.MODE_ADD) {
            DictionaryManager.add(mEditedWord, true);
            mEditorWords.set(ZERO_POSITION, mEditedWord);
            this.notifyItemChanged(ZERO_POSITION);
        }
        mEditedWord = null;
    }

    @Override
    public int getItemCount() {
        return mEditorWords.size();
    }

    public String getItem(int position) {
        return mEditorWords.get(position);
    }

    private void setEditTextEmpty(boolean editTextEmpty) {
        this.mEditTextEmpty = editTextEmpty;
    }

    /**
     * The mode changes at once, but the row is removed only after 100 ms. The word at the given
     * position is captured at call time and its current index is looked up when the post runs.
     * Removing the last row returns the fragment to normal mode.
     */
    private void removeRow(final int position, final EditorMode editorMode) {
        setEditorMode(editorMode);
        final String word = mEditorWords.get(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Looking the word up by value handles rows that shifted during the delay; if the
                // word is already gone, nothing is removed.
                int index = mEditorWords.indexOf(word);
                if (index < 0) {
                    return;
                }
                mEditorWords.remove(index);
                // Add mode always reports the removal at index 0, the slot of the blank row.
                if (editorMode == EditorMode.MODE_ADD) {
                    notifyItemRemoved(0);
                } else {
                    notifyItemRemoved(index);
                }

                if (getItemCount() == 0) {
                    mUserDictionaryEditorFragment.changeToNormalMode();
                }
            }
        }, 100);
    }

    /**
     * Switches to add mode and inserts a blank row at the top; binding that row requests focus on
     * it. The scroll to index 0 runs on the UI thread after a 100 ms delay, and mContext must be a
     * MainSettingsActivity or the cast fails.
     */
    void addNewWord(final RecyclerView wordsRecyclerView) {
        setEditorMode(EditorMode.MODE_ADD);
        mEditorWords.add(ZERO_POSITION, "");
        notifyItemInserted(ZERO_POSITION);
        ((MainSettingsActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wordsRecyclerView.smoothScrollToPosition(ZERO_POSITION);
                    }
                }, 100);
            }
        });
    }

    EditorMode getEditorMode() {
        return this.mEditorMode;
    }

    void setEditorMode(EditorMode editorMode) {
        this.mEditorMode = editorMode;
    }

    enum EditorMode {
        MODE_REMOVE,
        MODE_ADD,
        MODE_NORMAL
    }

    /**
     * Wires one row's field with the input filter, the done action, the emptiness watcher and the
     * focus listener that drives edits, plus the delete icon's click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mDeleteUserWord;
        private ImageView mApproveUserWord;
        private CustomEditText mWord;

        public ViewHolder(View itemView) {
            super(itemView);
            mWord = (CustomEditText) itemView.findViewById(R.id.word_view);
            mDeleteUserWord = (ImageView) itemView.findViewById(R.id.delete_user_word);
            mApproveUserWord = (ImageView) itemView.findViewById(R.id.approve_user_word);
            mDeleteUserWord.setOnClickListener(this);

            final InputFilter wordsFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Accepts an insertion only if all of its text is letters, apostrophes, dots
                    // or hyphens, and otherwise drops the whole insertion. For example, typing
                    // "don't" is kept but pasting "it's 2" is rejected entirely. An empty source,
                    // as in a deletion, always passes.
                    if (source.equals("") || source.toString().matches("[a-zA-Z'.\\-]+")) {
                        return source;
                    }
                    return "";
                }
            };
            mWord.setFilters(new InputFilter[]{wordsFilter});

            mWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Done doesn't save directly; clearing focus sends the row through the
                        // focus-loss handling that saves the word.
                        mWord.clearFocus();
                        handled = true;
                    }
                    return handled;
                }
            });

            mWord.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        setEditTextEmpty(true);
                    } else {
                        setEditTextEmpty(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mApproveUserWord.setVisibility(View.GONE);
                        mEditedWord = mWord.getText().toString();
                        // An empty field gets its old text back in normal mode, and in add mode
                        // the blank row is scheduled for removal.
                        if (mEditedWord.isEmpty()) {
                            if (getEditorMode() == EditorMode.MODE_NORMAL) {
                                mWord.setText(mOriginalWord);
                            } else if (getEditorMode() == EditorMode.MODE_ADD) {
                                removeRow(ZERO_POSITION, EditorMode.MODE_ADD);
                            }
                        } else {
                            // Non-empty text is saved in normal and add modes; in remove mode
                            // nothing is written.
                            if (getEditorMode() != EditorMode.MODE_REMOVE) {
                                updateWords(getAdapterPosition());
                            }
                        }
                        // Runs after every focus loss: the page is restored, the keyboard hidden
                        // and the mode reset to normal.
                        mUserDictionaryEditorFragment.configurePage(getAdapterPosition(), false);
                        KeyboardUtils.hideKeyboard((MainSettingsActivity) mContext);
                        setEditorMode(EditorMode.MODE_NORMAL);
                    } else {
                        // The text at focus gain is the baseline for the change check on focus
                        // loss.
                        mOriginalWord = mWord.getText().toString();
                        mApproveUserWord.setVisibility(View.VISIBLE);
                        mUserDictionaryEditorFragment.configurePage(getAdapterPosition(), true);
                        if (getEditorMode() == EditorMode.MODE_ADD) {
                            KeyboardUtils.showKeyboardForced(mWord, mContext);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_user_word:
                    // -1 is RecyclerView's no-position value, returned when the row isn't bound to
                    // an item.
                    if (getAdapterPosition() != -1 && mEditorWords.get(getAdapterPosition()) != null) {
                        // The word leaves the dictionary at once; its row goes only after the
                        // delay in removeRow.
                        DictionaryManager.remove(mEditorWords.get(getAdapterPosition()));
                        removeRow(getAdapterPosition(), EditorMode.MODE_REMOVE);
                    }
                    break;
            }
        }
    }
}
