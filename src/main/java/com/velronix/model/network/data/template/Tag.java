package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tag of a template set. Serializable because SetInfoBean is.
 */
public class Tag implements Serializable {

    @SerializedName("name")
    private String mName;
}
