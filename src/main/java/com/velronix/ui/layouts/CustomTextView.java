package com.velronix.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import in.pelvenor.customtype.CustomType;
import in.pelvenor.customtype.R;

/**
 * A text view whose typeface comes from the typeface XML attribute (an asset path such as
 * fonts/SF-UI-Text-Regular.otf). Without the attribute it keeps the default typeface.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(this, context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(this, context, attrs);
    }

    /**
     * Gives the view the typeface its typeface attribute names. Any exception while loading the
     * font is logged and leaves the current typeface unchanged. CustomEditText uses it too.
     */
    static void setCustomFont(TextView view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
        String customFont = a.getString(R.styleable.TextView_typeface);
        a.recycle();
        if (customFont == null) {
            return;
        }
        try {
            view.setTypeface(CustomType.getTypeface(context, customFont));
        } catch (Exception e) {
            Log.e(view.getClass().getSimpleName(), "Could not get typeface: " + e.getMessage());
        }
    }
}
