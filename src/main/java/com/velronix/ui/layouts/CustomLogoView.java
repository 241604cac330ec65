package com.velronix.ui.layouts;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view sized to the full screen width, with height kept at a 570:1080 ratio. The parent's
 * measure specs are ignored. Built with only a Context, its width stays 0, so it measures 0 by 0.
 */
public class CustomLogoView extends AppCompatImageView {
	
	private Context context;
    private int mWindowWidth;

    public CustomLogoView(Context context) {
        super(context);
    }
    
    public CustomLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initThatShit(context,attrs);
	}

    public CustomLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThatShit(context,attrs);
	}

    private void initThatShit(Context context, AttributeSet attrs){
    	this.context = context;
    	mWindowWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	getDrawable();
    	// The ratio is computed in int arithmetic before the cast: 1080 gives 570, 720 gives
    	// 410400 / 1080 = 380.
    	Double sHeightDouble = (double) (mWindowWidth * 570 / 1080); 
        int sWidth = mWindowWidth;
        setMeasuredDimension(sWidth, sHeightDouble.intValue());
	}
}
