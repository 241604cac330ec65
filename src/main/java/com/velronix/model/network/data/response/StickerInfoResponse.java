package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the image type of a sticker or template set's details (StickerInfoItemResponse.getImages()).
 */
public class StickerInfoResponse {

    public static class DataBean {

        /**
         * One image of the set: the still source, its first frame, its name and its tags.
         */
        public static class ImagesBean {

            @SerializedName("src")
            private String mSrc;
            @SerializedName("first_frame")
            private String mFirstFrame;
            @SerializedName("name")
            private String mName;
            @SerializedName("tag")
            private List<TagBean> mTag = new ArrayList<>();

            public String getSrc() {
                return mSrc;
            }

            public String getFirst_frame() {
                return mFirstFrame;
            }

            public String getName() {
                return mName;
            }

            public List<TagBean> getTag() {
                return mTag;
            }
        }
    }
}
