/*
 * Plain Gson model with the keys setInfo, status and pos, all mutable through setters; setInfo is
 * a String here, so Gson reads that key only as a JSON string.
 */
package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("setInfo")
    private String mSetInfo;
    @SerializedName("status")
    private String mStatus;
    /**
     * Stays 0 when the pos key is missing.
     */
    @SerializedName("pos")
    private int mPos;

    public Order() {
    }

    public String getSetInfo() {
        return mSetInfo;
    }

    public void setSetInfo(String setInfo) {
        this.mSetInfo = setInfo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getPosition() {
        return mPos;
    }

    public void setPosition(int position) {
        this.mPos = position;
    }
}
