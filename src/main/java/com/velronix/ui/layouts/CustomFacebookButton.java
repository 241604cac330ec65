/*
 * Facebook LoginButton that applies a font named by its customJPFont XML attribute while it is
 * inflated. The font is loaded through CustomType.getTypeface. A failure is logged and leaves the
 * default typeface. The one-argument constructor skips the font step entirely.
 */
package com.velronix.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.login.widget.LoginButton;
import com.velronix.R;

import in.pelvenor.customtype.CustomType;

public class CustomFacebookButton extends LoginButton {
    private final String TAG = "";

    public CustomFacebookButton(Context context) {
        super(context);
    }

    public CustomFacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomFacebookButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * Reads from the CustomFacebookButton styleable, not CustomButton's, so this view needs the
     * customJPFont attribute name in XML.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFacebookButton);
        String customFont = typedArray.getString(R.styleable.CustomFacebookButton_customJPFont);
        setFont(context, customFont);
        typedArray.recycle();
    }

    /**
     * On any exception from CustomType, it logs, keeps the existing typeface and returns false;
     * otherwise it applies the font and returns true.
     */
    public boolean setFont(Context ctx, String asset) {
        Typeface tf;
        try {
            tf = CustomType.getTypeface(ctx, asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
