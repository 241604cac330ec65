/*
 * Wraps one downloaded template set: the full SetInfoBean parsed from the setInfo key, plus that
 * entry's status, position, id, tapped flag and download time. It is Serializable, and the nested
 * set is Serializable too.
 */
package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemplatesDownloadedListItem implements Serializable {

    @SerializedName("setInfo")
    private SetInfoBean mSetInfo;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("pos")
    private int mPos;
    @SerializedName("_id")
    private String mId;
    /**
     * False unless the JSON says true or setTapped is called.
     */
    @SerializedName("tapped")
    private boolean mTapped;
    /**
     * Kept as the raw JSON string and has no setter, so only deserialization can fill it.
     */
    @SerializedName("downloaded_at")
    private String mDownloaded_at;

    public TemplatesDownloadedListItem() {
    }

    public SetInfoBean getSetInfo() {
        return mSetInfo;
    }

    public void setSetInfo(SetInfoBean setInfo) {
        this.mSetInfo = setInfo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        this.mPos = pos;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public boolean isTapped() {
        return mTapped;
    }

    public void setTapped(boolean tapped) {
        this.mTapped = tapped;
    }

    public String getDownloadedAt() {
        return mDownloaded_at;
    }

}
