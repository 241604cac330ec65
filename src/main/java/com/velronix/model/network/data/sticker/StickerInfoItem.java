package com.velronix.model.network.data.sticker;

import java.io.Serializable;

/**
 * One preview image of a sticker or template set: the still url, the first frame and, for an
 * animated sticker, the animated url (null for a still). Serializable, because the list is handed
 * to the full-screen pager in fragment arguments.
 */
public class StickerInfoItem implements Serializable {

    private String mUrl;
    private String mFirstFrameUrl;
    private String mAnimatedUrl;
    private boolean mSelected;

    public StickerInfoItem(String url, String firstFrameUrl, String animatedUrl, boolean selected) {
        mUrl = url;
        mFirstFrameUrl = firstFrameUrl;
        mAnimatedUrl = animatedUrl;
        mSelected = selected;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFirstFrameUrl() {
        return mFirstFrameUrl;
    }

    public String getAnimatedUrl() {
        return mAnimatedUrl;
    }

    /**
     * A selected preview hides its image in the list.
     */
    public boolean isSelected() {
        return mSelected;
    }
}
