package com.velronix.model.network.data.icrop;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT /user/generated/icrop/{id}: the new tag.
 */
public class EditICropRequest {

    @SerializedName("tag")
    private String mTag;

    public EditICropRequest(String tag) {
        mTag = tag;
    }
}
