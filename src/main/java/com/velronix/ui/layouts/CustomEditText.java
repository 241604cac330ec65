package com.velronix.ui.layouts;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An edit text whose typeface comes from the typeface XML attribute (an asset path such as
 * fonts/SF-UI-Text-Regular.otf). Without the attribute it keeps the default typeface.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.setCustomFont(this, context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomTextView.setCustomFont(this, context, attrs);
    }
}
