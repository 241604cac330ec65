package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.Details;

import java.util.List;

/**
 * The envelope of every server answer: {"status":200,"message":"Success","data":…}. Error
 * answers carry the HTTP status, a message and optional details instead of data.
 */
public class StickerMarketResponse<T> {

    @SerializedName("status")
    private int mStatus;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("data")
    private T mData;

    @SerializedName("details")
    private List<Details> mDetails;

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getData() {
        return mData;
    }

    public List<Details> getDetails() {
        return mDetails;
    }
}
