package com.velronix.ui.layouts;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab layout that chooses its mode from its tabs: when all tabs fit side by side they share the
 * width (fixed mode), otherwise the strip scrolls.
 */
public class ModifiedTabLayout extends TabLayout {

    public ModifiedTabLayout(Context context) {
        super(context);
    }

    public ModifiedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifiedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The mode is changed only when the tabs' natural widths call for the other one, so measuring
     * again does not switch back and forth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        if (tabStrip != null && tabStrip.getChildCount() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int tabsWidth = 0;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tab = tabStrip.getChildAt(i);
                tab.measure(unspecified, unspecified);
                tabsWidth += tab.getMeasuredWidth();
            }
            int mode = tabsWidth <= availableWidth ? MODE_FIXED : MODE_SCROLLABLE;
            if (mode != getTabMode()) {
                setTabMode(mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
