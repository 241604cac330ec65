/*
 * Text view that applies a bundled emoji font on API 23 and below and keeps the system font on
 * newer versions. Every constructor applies it, including the Context-only one.
 */
package com.velronix.ui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velronix.utils.Util;

import in.pelvenor.customtype.CustomType;

public class EmojiTextView extends AppCompatTextView {

	public EmojiTextView(Context context) {
		super(context);
		setCustomFont(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context);
	}

	private void setCustomFont(Context context) {
		// The checks run in order: Util.isJellyBean selects Symbola first, then Util.isSamsung
		// selects SamsungEmoji, and NotoColorEmoji is used otherwise. A device matching both of
		// the first two checks gets Symbola.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) { // up to API 23, use a bundled emoji font
			if (Util.isJellyBean()) {
				setTypeface(CustomType.getTypeface(context,
						"fonts/Symbola.ttf"));
			} else if (Util.isSamsung()) {
				setTypeface(CustomType.getTypeface(context,
						"fonts/SamsungEmoji.ttf"));
			}  else {
				setTypeface(CustomType.getTypeface(context,
						"fonts/NotoColorEmoji.ttf"));
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

}
