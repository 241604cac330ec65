package com.velronix.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.Log;

import com.velronix.R;

import in.pelvenor.customtype.CustomType;

/**
 * Radio button that takes its typeface from a font attribute while it is inflated. The font is
 * loaded through CustomType.getTypeface. A failure is logged and leaves the default typeface.
 * Built with only a Context, it keeps the default font.
 */
public class CustomRadioButton extends AppCompatRadioButton {

    private final String TAG = "CustomTabButton";

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // Reads the CustomButton styleable, so the XML attribute is the same customFont used by
        // CustomButton.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        String customFont = a.getString(R.styleable.CustomButton_customFont);
        setFont(context, customFont);
        a.recycle();
    }


    /**
     * Returns false and keeps the current typeface if CustomType throws any exception; otherwise
     * it applies the font and returns true.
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
