/*
 * Holds one recent-item record: an id, owner user id, item type, path and added time, then a run
 * of per-app string fields, a small gif, set and image ids, and an original image path with a
 * generated type. Apart from compareTo, every method is a plain getter or setter with no checks.
 * compareTo orders by added time alone, newest first, so sorting a list of these puts the latest
 * addition at index 0.
 */
package com.velronix.model.db.data;

import com.velronix.model.managers.RecentItemDBManager;

public class RecentItem implements Comparable<RecentItem> {
    private int mId;
    private String mUserId;
    private RecentItemDBManager.RecentItemType mType;
    private String mPath;
    /**
     * The only field compareTo reads, so only the relative order of stored values matters for
     * sorting.
     */
    private long mAddedDate;
    private String mMessenger;
    private String mWhatsup;
    private String mTelegram;
    private String mKik;
    private String mHangouts;
    private String mWechat;
    private String mViber;
    private String mSnapchat;
    private String mAllo;
    private String mDef;
    private String mSmallGif;
    private String mSetId;
    private String mImageId;


    private String mOriginalImagePath;
    private String mGeneratedType;

    public String getGeneratedType() {
        return mGeneratedType;
    }

    public void setGeneratedType(String generatedType) {
        mGeneratedType = generatedType;
    }

    public String getOriginalImagePath() {
        return mOriginalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        mOriginalImagePath = originalImagePath;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public RecentItemDBManager.RecentItemType getType() {
        return mType;
    }

    public void setType(RecentItemDBManager.RecentItemType type) {
        mType = type;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public long getAddedDate() {
        return mAddedDate;
    }

    public void setAddedDate(long addedDate) {
        mAddedDate = addedDate;
    }

    /**
     * Passes the other item's date first to Long.compare, which reverses the natural order: with
     * dates 100 and 200, the item at 200 compares as smaller and sorts ahead. Items with equal
     * dates compare as 0 whatever their other fields hold, and Collections.sort leaves such ties
     * in their input order.
     */
    @Override
    public int compareTo(RecentItem another) {
        return Long.compare(another.getAddedDate(), getAddedDate());
    }

    public String getMessenger() {
        return mMessenger;
    }

    public void setMessenger(String messenger) {
        this.mMessenger = messenger;
    }

    public String getWhatsup() {
        return mWhatsup;
    }

    public void setWhatsup(String whatsup) {
        this.mWhatsup = whatsup;
    }

    public String getHangouts() {
        return mHangouts;
    }

    public void setHangouts(String hangouts) {
        this.mHangouts = hangouts;
    }

    public String getKik() {
        return mKik;
    }

    public void setKik(String kik) {
        this.mKik = kik;
    }

    public String getWechat() {
        return mWechat;
    }

    public void setWechat(String wechat) {
        this.mWechat = wechat;
    }

    public String getViber() {
        return mViber;
    }

    public void setViber(String viber) {
        this.mViber = viber;
    }

    /**
     * Reads mTelegram. The getter and setter for that field are named getTelegra and setTelegra.
     */
    public String getTelegra() {
        return mTelegram;
    }

    public String getAllo() {
        return mAllo;
    }

    public void setAllo(String allo) {
        this.mAllo = allo;
    }

    public String getSnapchat() {
        return mSnapchat;
    }

    public void setSnapchat(String snapchat) {
        this.mSnapchat = snapchat;
    }

    public String getDef() {
        return mDef;
    }

    public void setDef(String def) {
        this.mDef = def;
    }

    /**
     * Writes mTelegram, which is read back through getTelegra.
     */
    public void setTelegra(String telegra) {
        this.mTelegram = telegra;
    }

    public String getSmallGif() {
        return mSmallGif;
    }

    public void setSmallGif(String smallGif) {
        this.mSmallGif = smallGif;
    }

    public String getSetId() {
        return mSetId;
    }

    /**
     * The parameter shares the field's name, so the this qualifier is what makes the assignment
     * reach the field and not the parameter.
     */
    public void setSetId(String mSetId) {
        this.mSetId = mSetId;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String mImageId) {
        this.mImageId = mImageId;
    }
}
