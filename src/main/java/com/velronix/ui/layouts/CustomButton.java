/*
 * Button that takes its typeface from the customFont XML attribute while it is inflated. The font
 * is loaded through CustomType.getTypeface. If loading throws, the error is logged and the default
 * typeface is kept. A button built with only a Context keeps the default typeface.
 */
package com.velronix.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;

import com.velronix.R;

import in.pelvenor.customtype.CustomType;

public class CustomButton extends AppCompatButton {

    private final String TAG = "CustomButton";

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * An absent attribute gives a null font name, which is still passed to setFont; recycle
     * returns the TypedArray to the framework pool.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        String customFont = a.getString(R.styleable.CustomButton_customFont);
        setFont(context, customFont);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns false and leaves the current typeface unchanged when CustomType throws any
     * exception; returns true after applying the loaded typeface.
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
