/*
 * Shows the tolerant emojis of one emoji in a horizontal row and applies the tapped one. A tap may
 * vibrate, depending on user settings that are read once at construction. It then attaches the
 * adapter's list to the tapped emoji, stores it as a recent emoji and, when offline, queues it
 * with the current package name. Finally it calls the registered listener and posts an
 * ApplyTextEvent carrying the emoji text. setEmojiClickedListener must be called before any tap.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.events.ApplyTextEvent;
import com.velronix.model.managers.RecentEmojiconDbManager;
import com.velronix.model.network.manager.SmileManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.EmojiTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class TolerantSmilesAdapter extends RecyclerView.Adapter<TolerantSmilesAdapter.ViewHolder> {

    private List<Emojicon> mEmojiconData;
    private int mDisplayWidth;
    private Context mContext;
    private EmojiClickedListener mEmojiClickedListener;
    private Vibrator mVibrator;
    private boolean mVibrationEnabled;
    private int mVibrationDuration;

    /**
     * The vibration settings are copied here, so changes made while this adapter exists are not
     * seen until a new one is built.
     */
    TolerantSmilesAdapter(List<Emojicon> emojiconData, int displayWidth, Context context) {
        mEmojiconData = emojiconData;
        mDisplayWidth = displayWidth;
        mContext = context;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrationEnabled = UserManager.getInstance().getUserSettings().isKeyboardSettingsVibration();
        mVibrationDuration = UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration();
    }

    void setEmojiClickedListener(EmojiClickedListener emojiClickedListener) {
        mEmojiClickedListener = emojiClickedListener;
    }

    @Override
    public TolerantSmilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_standart_emoji, parent, false);
        // The layout fills its cell in the smile grid; in this horizontal list each variant takes
        // its own width.
        v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mEmojiTextView.setText(getItem(position).getEmoji());
    }

    public Emojicon getItem(int position) {
        return mEmojiconData.get(position);
    }

    @Override
    public int getItemCount() {
        return mEmojiconData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EmojiTextView mEmojiTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mEmojiTextView = (EmojiTextView) itemView.findViewById(R.id.emojicon_icon);
            // Width is a fixed fraction of the display: one seventh in portrait and one thirteenth
            // in landscape. With integer division, a width of 1080 gives 154 in portrait, and 1920
            // gives 147 in landscape.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mEmojiTextView.setWidth(mDisplayWidth / 7);
            } else {
                mEmojiTextView.setWidth(mDisplayWidth / 13);
            }
            // The listener sits on the text view rather than the row, so only taps on the emoji
            // itself count.
            mEmojiTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Emojicon currentEmoji = getItem(position);
            // Vibrates only when the vibrator service exists and the user has enabled it, using
            // the stored duration.
            if (mVibrator != null && mVibrationEnabled) mVibrator.vibrate(mVibrationDuration);
            // The list from Emojicon.clone is attached to the tapped emoji before it is stored, so
            // the recent entry carries this set of tolerant emojis with it.
            ArrayList<Emojicon> cloned = Emojicon.clone(mEmojiconData);
            currentEmoji.setTolerantEmojis(cloned);
            RecentEmojiconDbManager.getInstance().insertRecentEmojicon(currentEmoji);
            if (!NetworkUtil.isNetworkAvailable()) {
                // The package name comes from preferences, with the default enum value used when
                // none is stored.
                SmileManager.getInstance().addOfflineSmileList(currentEmoji, Preferences.PACKAGE_NAME.get(SoftKeyboard.AppPackageName.DEFAULT.getValue()));
            }
            // No null check here: a tap before setEmojiClickedListener throws
            // NullPointerException.
            mEmojiClickedListener.onEmojiClicked();
            // Posted last, after the recent-emoji and offline bookkeeping, with null as the second
            // argument.
            EventBus.getDefault().post(new ApplyTextEvent(currentEmoji.getEmoji(), null));
        }
    }

    /**
     * Implemented by the owner of this adapter to react after an emoji has been applied.
     */
    interface EmojiClickedListener {
        void onEmojiClicked();
    }
}
