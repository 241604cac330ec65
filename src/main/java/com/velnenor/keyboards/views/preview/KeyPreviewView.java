/*
 * Text view that draws one key's preview. The four-argument constructor applies the
 * PreviewPopupTheme styling once, and setPreviewVisual refreshes the label and more-keys indicator
 * each time the view is reused for a key.
 */
package com.velnenor.keyboards.views.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.theme.PreviewPopupTheme;
import com.intuit.sdp.R;
import com.velronix.model.network.manager.UserManager;

public class KeyPreviewView extends AppCompatTextView {

    /**
     * Indicator drawn below the text for keys that have popup keys. It stays null when either of
     * the shorter constructors is used.
     */
    private Drawable mPopupMoreDrawable;

    public KeyPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);

    }

    public KeyPreviewView(Context context, AttributeSet attrs, int defStyle, PreviewPopupTheme drawParams) {
        super(context, attrs, defStyle);

        mPopupMoreDrawable = drawParams.getPopupMore();
        setGravity(Gravity.CENTER);
        setDrawingCacheEnabled(false);
        setTextColor(drawParams.getPreviewKeyTextColor());
        setTextSize(drawParams.getPreviewKeyTextSize());
        setTypeface(drawParams.getKeyStyle());
        setBackgroundDrawable(drawParams.getPreviewKeyBackground());


        // Without key borders the text sits at the top, and the bottom padding fills the popup
        // height beyond the key-sized area. For example, a window height of 200 and a normal
        // height of 120 give 80.
        if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setPadding(0, getResources().getDimensionPixelSize(R.dimen._5sdp), 0, drawParams.getPopupWindowHeight() - drawParams.getNormalHeight());
        } else {
            setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen._4sdp));
        }


    }

    public void setPreviewVisual(AnyKey key) {
        // A key with a null label leaves this reused view's previous text and indicator unchanged.
        if (key.label != null) {
            // The indicator appears when the key has a popup resource or non-empty popup
            // characters.
            if (key.popupResId != 0 || (key.popupCharacters != null && key.popupCharacters.length() > 0)) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, mPopupMoreDrawable);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            setText(key.toString());
        }
    }
}
