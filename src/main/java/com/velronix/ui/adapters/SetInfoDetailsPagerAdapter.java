/*
 * Pager that shows one sticker of a set per page, taken from a list of StickerInfoItem. Still
 * stickers load their url and hide the circular progress once it finishes. Animated stickers keep
 * the horizontal progress bar, load the first frame as a still preview, and only after that frame
 * finishes start a second loader for the animated url on a separate view; when that finishes the
 * still is hidden and the bar turned invisible. Whether the animation plays on its own follows the
 * user's autoplay-GIF setting.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.sticker.StickerInfoItem;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SetInfoDetailsPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<StickerInfoItem> mList;

    public SetInfoDetailsPagerAdapter(ArrayList<StickerInfoItem> itemS, Context context) {
        mContext = context;
        mList = itemS;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        final StickerInfoItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached to collection further down, since instantiateItem
        // must add the page itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.set_image_pager_item, null);
        final SimpleDraweeView stickerSetImagesImageView = (SimpleDraweeView) layout.findViewById(R.id.sticker_imageView);
        final SimpleDraweeView stickerAnimatedView = (SimpleDraweeView) layout.findViewById(R.id.sticker_animated_view);
        final MaterialProgressBar progressbar = (MaterialProgressBar) layout.findViewById(R.id.progress_bar);
        final ProgressBar horizontalProgressbar = (ProgressBar) layout.findViewById(R.id.horizontalProgressBar);
        // The animation url decides which progress bar stays: horizontal for animated stickers,
        // circular for still ones.
        if (item.getAnimatedUrl() == null) {
            horizontalProgressbar.setVisibility(View.GONE);
        } else if (item.getAnimatedUrl() != null) {
            progressbar.setVisibility(View.GONE);
        }
        FrescoImageLoader imageLoader = new FrescoImageLoader(mContext, stickerSetImagesImageView, false);
        // Animated stickers show their first frame here while the animation is fetched.
        imageLoader.load(item.getAnimatedUrl() != null ? item.getFirstFrameUrl() : item.getUrl());
        imageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                if (item.getAnimatedUrl() != null) {
                    // Starting this load inside onLoadFinish keeps the animated fetch from
                    // beginning before the still frame is on screen.
                    FrescoImageLoader gifStickerLoader = new FrescoImageLoader(mContext, stickerAnimatedView, UserManager.getInstance().getUserSettings().isAutoPlayGif());
                    gifStickerLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
                        @Override
                        public void onLoadFinish() {
                            stickerSetImagesImageView.setVisibility(View.GONE);
                            horizontalProgressbar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onShareFinish() {

                        }
                    });
                    gifStickerLoader.load(item.getAnimatedUrl());

                } else {
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShareFinish() {

            }
        });
        collection.addView(layout);
        return layout;
    }

    private StickerInfoItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The returned layout is the key object, so each page matches only its own view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned for this position.
        container.removeView((ViewGroup) object);
    }

}
