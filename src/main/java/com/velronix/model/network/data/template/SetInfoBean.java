/*
 * Describes a template set as Gson reads it from JSON: scalar details, an OwnerBean for its owner,
 * a Positions value, and lists of images, tags, characters and categories. Each field has an
 * unchecked getter and setter. The four lists start as empty ArrayLists, so a set parsed from JSON
 * without those keys gives empty lists rather than null. The class is Serializable and is the
 * setInfo value held by TemplatesDownloadedListItem.
 */
package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetInfoBean implements Serializable {

    @SerializedName("_id")
    private String mId;
    @SerializedName("banner")
    private String mBanner;
    @SerializedName("certificate")
    private String mCertificate;
    @SerializedName("main_image")
    private String mMainImage;
    @SerializedName("pg")
    private String mPg;
    @SerializedName("copyright")
    private String mCopyright;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("owner_type")
    private int mOwnerType;
    /**
     * Nested object parsed with OwnerBean's own key mapping.
     */
    @SerializedName("owner")
    private OwnerBean mOwner;
    /**
     * Price is a double, so a JSON number with decimals such as 1.99 is kept as is, and a missing
     * key gives 0.0.
     */
    @SerializedName("price")
    private double mPrice;
    /**
     * The type key is read as a string here, whereas the type key inside OwnerBean is read as an
     * int.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("positions")
    private Positions mPositions;
    @SerializedName("status")
    private String mStatus;
    /**
     * Rate, size, installs and animated are ints that default to 0 when their keys are missing.
     */
    @SerializedName("rate")
    private int mRate;
    @SerializedName("size")
    private int mSize;
    @SerializedName("installs")
    private int mInstalls;
    @SerializedName("animated")
    private int mAnimated;
    /**
     * The elements of characters and categories are untyped, so Gson fills them with its generic
     * values such as maps, lists, strings and doubles instead of model objects.
     */
    @SerializedName("characters")
    private List<Object> mCharacters = new ArrayList<>();
    @SerializedName("categories")
    private List<Object> mCategories = new ArrayList<>();
    /**
     * Each entry is parsed into an ImagesBean through its SerializedName keys.
     */
    @SerializedName("images")
    private List<ImagesBean> mImages = new ArrayList<>();
    @SerializedName("tags")
    private List<Tag> mTags = new ArrayList<>();
    @SerializedName("slug")
    private String mSlug;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getBanner() {
        return mBanner;
    }

    public void setBanner(String banner) {
        this.mBanner = banner;
    }

    public String getCertificate() {
        return mCertificate;
    }

    public void setCertificate(String certificate) {
        this.mCertificate = certificate;
    }

    public String getMainImage() {
        return mMainImage;
    }

    public void setMainImage(String mainImage) {
        this.mMainImage = mainImage;
    }

    public String getPg() {
        return mPg;
    }

    public void setPg(String pg) {
        this.mPg = pg;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public void setCopyright(String copyright) {
        this.mCopyright = copyright;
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

    public int getOwnerType() {
        return mOwnerType;
    }

    public void setOwnerType(int ownerType) {
        this.mOwnerType = ownerType;
    }

    public OwnerBean getOwner() {
        return mOwner;
    }

    public void setOwner(OwnerBean owner) {
        this.mOwner = owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    public Positions getPositions() {
        return mPositions;
    }

    public void setPositions(Positions positions) {
        this.mPositions = positions;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getRate() {
        return mRate;
    }

    public void setRate(int rate) {
        this.mRate = rate;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getInstalls() {
        return mInstalls;
    }

    public void setInstalls(int installs) {
        this.mInstalls = installs;
    }

    public int getAnimated() {
        return mAnimated;
    }

    public void setAnimated(int animated) {
        this.mAnimated = animated;
    }

    public List<Object> getCharacters() {
        return mCharacters;
    }

    public void setCharacters(List<Object> characters) {
        this.mCharacters = characters;
    }

    public List<Object> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Object> categories) {
        this.mCategories = categories;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<ImagesBean> getImages() {
        return mImages;
    }

    /**
     * List setters replace the list object itself, so setting null makes later getters return null
     * instead of an empty list.
     */
    public void setImages(List<ImagesBean> images) {
        this.mImages = images;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public void setTags(List<Tag> tags) {
        this.mTags = tags;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

}
