/*
 * Light Gson model of a template with an id, main image, type, name, description, pg and owner;
 * unlike SetInfoBean, its owner uses the Owner class from the parent data package, and it does not
 * implement Serializable.
 */
package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.Owner;

public class Template {

    @SerializedName("_id")
    private String mId;
    @SerializedName("main_image")
    private String mMainImage;
    @SerializedName("type")
    private String mType;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("owner")
    private Owner mOwner;

    public String getPg() {
        return mPg;
    }

    public void setPg(String pg) {
        this.mPg = pg;
    }

    /**
     * Declared after its accessors, which makes no difference to Gson; it is still filled from the
     * "pg" key.
     */
    @SerializedName("pg")
    private String mPg;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getMainImage() {
        return mMainImage;
    }

    public void setMainImage(String mainImage) {
        this.mMainImage = mainImage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Returns null when the JSON had no owner key.
     */
    public Owner getOwner() {
        return mOwner;
    }

    public void setOwner(Owner owner) {
        this.mOwner = owner;
    }
}
