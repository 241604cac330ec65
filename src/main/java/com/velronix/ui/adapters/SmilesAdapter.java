/*
 * Shows a list of emoji in a RecyclerView and turns taps into text input. init reads the vibrator
 * and the user's vibration settings once, so later changes to those settings take effect only when
 * init runs again. If the pager adapter reports an open popup, a tap only closes it and re-enables
 * scrolling. Otherwise a tap vibrates, records the emoji as recent, queues it offline when there
 * is no network but a user exists, and posts an ApplyTextEvent. A long press on an emoji with
 * tolerant variants disables scrolling and asks the pager adapter to show the popup.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.events.ApplyTextEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.managers.RecentEmojiconDbManager;
import com.velronix.model.network.manager.SmileManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.EmojiTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SmilesAdapter extends RecyclerView.Adapter<SmilesAdapter.ViewHolder> {

	private KeyboardPagerAdapter mKeyboardPagerAdapter;
	private List<Emojicon> mEmojiconData;
	private Context mContext;
	private Vibrator mVibrator;
	private int mVibrationDuration;
	private boolean mVibrationEnabled;

	public SmilesAdapter(Context context, KeyboardPagerAdapter keyboardPagerAdapter) {
		init(new ArrayList<Emojicon>(), context, keyboardPagerAdapter);
	}

	/**
	 * Stores the given list by reference, so later changes the caller makes to that list show up
	 * here. The vibrator may come back null, which onClick checks before vibrating.
	 */
	public void init(List<Emojicon> emojiconData, Context context, KeyboardPagerAdapter keyboardPagerAdapter) {
		mEmojiconData = emojiconData;
		mContext = context;
		mKeyboardPagerAdapter = keyboardPagerAdapter;
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mVibrationEnabled = UserManager.getInstance().getUserSettings().isKeyboardSettingsVibration();
		mVibrationDuration = UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_standart_emoji, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.emojiTextView.setText(getItem(position).getEmoji());
	}

	public Emojicon getItem(int position) {
		return mEmojiconData.get(position);
	}

	@Override
	public int getItemCount() {
		return mEmojiconData.size();
	}

	/**
	 * Only the list reference is replaced and no change notification is posted here, so the
	 * visible rows reflect the new list only once the adapter is notified.
	 */
	public void setEmojisListSet(List<Emojicon> array) {
		mEmojiconData = array;

	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		private ViewGroup container;
		private EmojiTextView emojiTextView;

		public ViewHolder(View itemView) {
			super(itemView);
			emojiTextView = (EmojiTextView) itemView.findViewById(R.id.emojicon_icon);
			container = (ViewGroup) itemView.findViewById(R.id.container_icon);
			container.setOnClickListener(this);
			container.setOnLongClickListener(this);

		}

		@Override
		public void onClick(View view) {
			if (!mKeyboardPagerAdapter.isPopupActive()) {
				int position = getAdapterPosition();
				// getAdapterPosition returns NO_POSITION while the holder is being removed or its
				// data awaits layout; returning early avoids calling getItem with -1.
				if (position == RecyclerView.NO_POSITION) return;
				Emojicon currentMoji = getItem(position);
				if (mVibrator != null && mVibrationEnabled) {
					mVibrator.vibrate(mVibrationDuration);
				}
				RecentEmojiconDbManager.getInstance().insertRecentEmojicon(currentMoji);
				if (!NetworkUtil.isNetworkAvailable()
						&& UserManager.getInstance().getUser() != null) {
					// The default app package value is passed as the fallback argument for the
					// stored package name.
					SmileManager.getInstance().addOfflineSmileList(currentMoji,
							Preferences.PACKAGE_NAME.get(SoftKeyboard.AppPackageName.DEFAULT.getValue()));
				}
				EventBus.getDefault().post(new ApplyTextEvent(currentMoji.getEmoji(), null));
			} else {
				mKeyboardPagerAdapter.dismissPopup();
				EventBus.getDefault().post(new Event(EventType.ENABLE_SMILE_SCROLLING));
			}
		}

		@Override
		public boolean onLongClick(View view) {
			int position = getAdapterPosition();
			// Returning true, even on this early exit, consumes the long press so Android does not
			// also deliver a click.
			if (position == RecyclerView.NO_POSITION) return true;
			Emojicon currentMoji = getItem(position);
			if (currentMoji.hasTolerantEmojis()) {
				// Scrolling stays disabled until a later tap finds the popup active, dismisses it
				// and posts ENABLE_SMILE_SCROLLING.
				EventBus.getDefault().post(new Event(EventType.DISABLE_SMILE_SCROLLING));
				mKeyboardPagerAdapter.displayPopupWindow(emojiTextView, currentMoji, getAdapterPosition());
			}
			return true;
		}
	}
}
