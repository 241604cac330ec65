package com.velronix.model.network.data.emoji;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.data.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * The "setInfo" object of an EmojiData: the generated set's id, its images and the template it
 * was made from. The image list is mutable; EmojiManager removes deleted faces from it.
 */
public class SetInfo {

    @SerializedName("_id")
    private String mId;
    @SerializedName("images")
    private List<Image> mImages = new ArrayList<>();
    @SerializedName("template")
    private Template mTemplate;

    public String getId() {
        return mId;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public Template getTemplate() {
        return mTemplate;
    }
}
