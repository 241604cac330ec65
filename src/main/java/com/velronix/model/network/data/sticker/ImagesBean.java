/*
 * Gson maps an image's id, name, source urls, first frame, small GIF, set id, generated type, tags
 * and per-app renditions. The setters let callers build or adjust an image by hand. The two-url
 * constructor makes one from a source and its original, and setSocialParams rebuilds the per-app
 * renditions from a stored RecentItem. The view type is transient, so it never goes to or comes
 * from JSON.
 */
package com.velronix.model.network.data.sticker;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.db.data.RecentItem;
import com.velronix.model.network.data.response.TagBean;
import com.velronix.utils.Constants;

import java.util.List;

/**
 * One image shown in the keyboard: a sticker of a downloaded set, a search result, a recent item,
 * a crop-me or an emoji face. Images parsed from JSON are ITEM rows; the view-type constructor
 * makes the loader row. The social urls are the per-app renditions of the image.
 * <p>
 * Generic only because callers create it with a diamond; T is not used, and the class is used raw.
 */
public class ImagesBean<T> {

    @SerializedName("_id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("src")
    private String mSrc;
    @SerializedName("original_src")
    private String mOriginalSrc;
    @SerializedName("first_frame")
    private String mFirstFrame;
    @SerializedName("small_gif")
    private String mSmallGif;
    @SerializedName("set_id")
    private String mSetId;
    @SerializedName("generated_type")
    private String mGeneratedType;
    /**
     * There is no initial list here, so a reply without "tags" leaves this null, unlike the
     * response types that start their lists empty.
     */
    @SerializedName("tags")
    private List<TagBean> mTags;
    @SerializedName("social")
    private SocialBean mSocial;
    /**
     * Only the int constructor changes this. The no-arg and two-url constructors keep the ITEM
     * value, and transient keeps Gson from touching it.
     */
    private transient int mViewType = Constants.ItemType.ITEM.value();

    /**
     * This leaves every data field null and the view type at ITEM.
     */
    public ImagesBean() {
    }

    /**
     * This makes a row with only a view type. Every url, the tags and the social bean stay null.
     */
    public ImagesBean(int viewType) {
        mViewType = viewType;
    }

    /**
     * This sets only the two sources. The id, name, tags and social bean stay null, and the row
     * counts as an ITEM.
     */
    public ImagesBean(String src, String originalSrc) {
        mSrc = src;
        mOriginalSrc = originalSrc;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public String getOriginalSrc() {
        return mOriginalSrc;
    }

    public void setOriginalSrc(String originalSrc) {
        mOriginalSrc = originalSrc;
    }

    public String getFirstFrame() {
        return mFirstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        mFirstFrame = firstFrame;
    }

    public String getSmallGif() {
        return mSmallGif;
    }

    public void setSmallGif(String smallGif) {
        mSmallGif = smallGif;
    }

    public String getSetId() {
        return mSetId;
    }

    public void setSetId(String setId) {
        mSetId = setId;
    }

    public String getGeneratedType() {
        return mGeneratedType;
    }

    public void setGeneratedType(String generatedType) {
        mGeneratedType = generatedType;
    }

    public int getViewType() {
        return mViewType;
    }

    public List<TagBean> getTags() {
        return mTags;
    }

    /**
     * This is null for images built by hand until setSocial or setSocialParams supplies one.
     */
    public SocialBean getSocial() {
        return mSocial;
    }

    public void setSocial(SocialBean social) {
        mSocial = social;
    }

    /**
     * Copies the per-app urls stored with a recent item.
     */
    public void setSocialParams(RecentItem recentItem) {
        // A fresh bean replaces any existing one, so renditions parsed from JSON are dropped. Each
        // slot then takes the matching value from the recent item, including nulls.
        mSocial = new SocialBean();
        mSocial.mMessenger = recentItem.getMessenger();
        mSocial.mWhatsup = recentItem.getWhatsup();
        mSocial.mHangouts = recentItem.getHangouts();
        mSocial.mKik = recentItem.getKik();
        mSocial.mWechat = recentItem.getWechat();
        mSocial.mViber = recentItem.getViber();
        // The recent item's getter is named getTelegra, and its value fills the telegram slot.
        mSocial.mTelegram = recentItem.getTelegra();
        mSocial.mAllo = recentItem.getAllo();
        mSocial.mSnapchat = recentItem.getSnapchat();
        mSocial.mDef = recentItem.getDef();
    }

    /**
     * The image as prepared for each messaging app; def is the one for any other app.
     */
    public static class SocialBean {

        /**
         * The field names follow the JSON keys, including "whatsup". Any key missing from the
         * reply leaves that app's url null.
         */
        @SerializedName("messenger")
        private String mMessenger;
        @SerializedName("whatsup")
        private String mWhatsup;
        @SerializedName("hangouts")
        private String mHangouts;
        @SerializedName("kik")
        private String mKik;
        @SerializedName("wechat")
        private String mWechat;
        @SerializedName("viber")
        private String mViber;
        @SerializedName("telegram")
        private String mTelegram;
        @SerializedName("allo")
        private String mAllo;
        @SerializedName("snapchat")
        private String mSnapchat;
        @SerializedName("def")
        private String mDef;

        /**
         * Each getter returns its url as stored. Nothing here falls back to def when an app's url
         * is null.
         */
        public String getMessenger() {
            return mMessenger;
        }

        public String getWhatsup() {
            return mWhatsup;
        }

        public String getHangouts() {
            return mHangouts;
        }

        public String getKik() {
            return mKik;
        }

        public String getWechat() {
            return mWechat;
        }

        public String getViber() {
            return mViber;
        }

        public String getTelegram() {
            return mTelegram;
        }

        public String getAllo() {
            return mAllo;
        }

        public String getSnapchat() {
            return mSnapchat;
        }

        public String getDef() {
            return mDef;
        }
    }
}
