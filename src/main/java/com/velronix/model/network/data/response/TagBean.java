/*
 * One tag, as Gson reads it from the "name" key; it is Java-serializable.
 */
package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagBean implements Serializable {

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }
}
