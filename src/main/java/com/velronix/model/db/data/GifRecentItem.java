/*
 * Mutable holder for one recent-GIF row, with setters for every field and no checks on them. Its
 * compareTo lets a list of rows be sorted by added time alone, so rows are ranked only by
 * mAddedDate.
 */
package com.velronix.model.db.data;

import com.velronix.model.managers.RecentItemDBManager;

/**
 * One row of the recent GIF table. Natural order is newest first by mAddedDate, as in RecentItem,
 * so the oldest row sorts last.
 */
public class GifRecentItem implements Comparable<GifRecentItem> {
    private int mId;
    private String mUserId;
    private RecentItemDBManager.RecentItemType mType;
    private String mPath;
    private String mGifId;
    private String mFframe;
    /**
     * Tag names joined with "#".
     */
    private String mTags;
    private int mWidth;
    private int mHeight;
    /**
     * This is the only field that compareTo reads. Two different rows with the same date compare
     * as 0, so a sorted set would keep only one of them.
     */
    private long mAddedDate;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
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

    public String getGifId() {
        return mGifId;
    }

    public void setGifId(String gifId) {
        mGifId = gifId;
    }

    public String getFframe() {
        return mFframe;
    }

    public void setFframe(String fframe) {
        mFframe = fframe;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public long getAddedDate() {
        return mAddedDate;
    }

    public void setAddedDate(long addedDate) {
        mAddedDate = addedDate;
    }

    @Override
    public int compareTo(GifRecentItem another) {
        // The arguments are swapped to sort newest first; e.g. this row at 1000 ms against another
        // at 2000 ms gives Long.compare(2000, 1000) = 1, so the newer row sorts before this one.
        // Long.compare does not overflow for any pair of timestamps.
        return Long.compare(another.getAddedDate(), getAddedDate());
    }
}
