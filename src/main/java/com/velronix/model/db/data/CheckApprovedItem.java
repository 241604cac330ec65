/*
 * Holds one record's integer id and three strings (a gif id, a status and a privacy value) behind
 * plain getters and setters with no checks. Unset strings stay null and the id stays 0.
 */
package com.velronix.model.db.data;

public class CheckApprovedItem {
    private int mId;
    private String mGifId;
    private String mStatus;
    private String mPrivacy;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getGifId() {
        return mGifId;
    }

    public void setGifId(String gifId) {
        this.mGifId = gifId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getPrivacy() {
        return mPrivacy;
    }

    public void setPrivacy(String privacy) {
        this.mPrivacy = privacy;
    }

}
