package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a GIF upload: the message and the uploaded GIF's privacy and review status.
 */
public class GifUploadedItem {

    @SerializedName("message")
    private String mMessage;
    @SerializedName("data")
    private DataBean mData;

    public String getMessage() {
        return mMessage;
    }

    public DataBean getData() {
        return mData;
    }

    public static class DataBean {

        @SerializedName("privacy")
        private String mPrivacy;
        @SerializedName("status")
        private String mStatus;

        /**
         * private or public.
         */
        public String getPrivacy() {
            return mPrivacy;
        }

        /**
         * pending or moderated.
         */
        public String getStatus() {
            return mStatus;
        }
    }
}
