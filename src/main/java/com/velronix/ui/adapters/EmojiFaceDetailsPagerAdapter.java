/*
 * Pages through a list of face images in which each element is either an Image, shown from its
 * thumbnail with top padding and rounded corners, or an ImagesBean, shown fit-centered from its
 * src. Each page is inflated on demand, added to the pager's container and used as its own key, so
 * isViewFromObject and destroyItem work on the view directly. A spinner on each page is hidden
 * once its image finishes loading.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.utils.view.FrescoImageLoader;
import com.velronix.utils.view.ViewUtils;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EmojiFaceDetailsPagerAdapter extends PagerAdapter {
    /**
     * Holds Image and ImagesBean elements; any element that is not an Image is cast to ImagesBean
     * when shown.
     */
    private List<?> mEmojiFaceArray;
    private Context mContext;


    public EmojiFaceDetailsPagerAdapter(List<?> item, Context context) {
        this.mEmojiFaceArray = item;
        mContext = context;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the page is attached to the container explicitly further
        // down.
        ViewGroup viewLayout = (ViewGroup) inflater.inflate(R.layout.item_emoji_face_details, null);
        SimpleDraweeView emojiFaceDetailsImageView = (SimpleDraweeView) viewLayout.findViewById(R.id.emojiface_details_imageView);
        final MaterialProgressBar progressbar = (MaterialProgressBar) viewLayout.findViewById(R.id.progress_bar);

        FrescoImageLoader loader = new FrescoImageLoader(mContext, emojiFaceDetailsImageView, false);

        if (mEmojiFaceArray.get(position) instanceof Image) {
            // The 70 dp of top padding is converted to pixels for the current screen density.
            viewLayout.setPadding(0, ViewUtils.dpToPx(mContext, 70), 0, 0);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(50f);
            emojiFaceDetailsImageView.getHierarchy().setRoundingParams(roundingParams);
            loader.load(((Image) mEmojiFaceArray.get(position)).getThumbnail());
        } else {
            loader.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            loader.load(((ImagesBean) mEmojiFaceArray.get(position)).getSrc());
        }
        loader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onShareFinish() {

            }
        });

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public int getCount() {
        return mEmojiFaceArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a page matches only its own key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);
    }
}
