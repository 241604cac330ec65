/*
 * A ViewPager adapter that shows one IcropItem per page at full size, with its title and a
 * progress bar that is hidden once the image has loaded. The list passed in is kept as given, not
 * copied, so getCount follows any later changes the caller makes to it. Each page's root view is
 * itself the key object handed back to the pager, which is why isViewFromObject and destroyItem
 * work directly on that view.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ICropDetailsPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<IcropItem> mList;


    public ICropDetailsPagerAdapter(final ArrayList<IcropItem> list, final Context context) {
        mContext = context;
        mList = list;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added to the container by hand below, so the same view can
        // be returned as the page key.
        final ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.icrop_image_details_item, null);

        final SimpleDraweeView iCropDetailsImageView = (SimpleDraweeView) containerView.findViewById(R.id.icrop_details_imageView);
        final MaterialProgressBar progressbar = (MaterialProgressBar) containerView.findViewById(R.id.progress_bar);
        final CustomTextView mTitle = (CustomTextView) containerView.findViewById(R.id.icrop_title_txtview);

        final FrescoImageLoader imageLoader = new FrescoImageLoader(mContext, iCropDetailsImageView, false);

        // CENTER_INSIDE keeps the whole image visible within the page, without cropping.
        iCropDetailsImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

        mTitle.setText(mList.get(position).getTag());

        // The progress bar stays visible until onLoadFinish runs. Nothing in this listener handles
        // a failed load.
        imageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            public void onLoadFinish() {
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onShareFinish() {

            }
        });
        // Loads the full URL, not the thumbnail that the list adapter uses.
        imageLoader.load(mList.get(position).getUrl());
        container.addView(containerView);
        return containerView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // A plain identity check is enough, because instantiateItem returns the page view itself.
        return view.equals(object);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The object is the same view that instantiateItem added, so removing it detaches exactly
        // that page.
        ViewGroup view = (ViewGroup) object;
        container.removeView(view);
    }
}
