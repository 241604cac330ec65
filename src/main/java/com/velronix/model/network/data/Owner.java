package com.velronix.model.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The creator of a set or GIF, as embedded in list items: name, slug and profile picture.
 */
public class Owner implements Serializable {

    @SerializedName("name")
    private String mName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("profile_picture")
    private String mProfilePicture;

    public String getName() {
        return mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }
}
