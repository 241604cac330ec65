package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * One word suggested for the text typed in the search box.
 */
public class SuggestionItemResponse {

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }
}
