/*
 * Gson model for the response to generating an emoji set. It holds a numeric status, a message and
 * a nested Data object with the owner id, template id, set id, image list and size.
 */
package com.velronix.model.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.Image;

import java.util.ArrayList;
import java.util.List;

public class EmojiGenerateSetResp {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data setInfo;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getSetInfo() {
        return setInfo;
    }

    public class Data {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("template")
        private String template_id;
        @SerializedName("_id")
        private String id;
        @SerializedName("images")
        private List<Image> images = new ArrayList<>();

        @SerializedName("size")
        private Integer size;

        public String getUserId() {
            return userId;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public String getId() {
            return id;
        }

        public List<Image> getImages() {
            return images;
        }

        public Integer getSize() {
            return size;
        }
    }

}
