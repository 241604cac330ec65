/*
 * Describes the owner of a template set as Gson reads it from JSON, one field per key named in
 * each SerializedName. Every field has a plain getter and setter with no checks, so any value,
 * including null, can be stored. The class implements Serializable and holds only strings and
 * ints, so it can be written out with Java serialization together with the SetInfoBean that refers
 * to it.
 */
package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OwnerBean implements Serializable {

    @SerializedName("_id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("profile_picture")
    private String mProfilePicture;
    @SerializedName("info")
    private String mInfo;
    @SerializedName("applicant_first_name")
    private String mApplicantFirstName;
    @SerializedName("applicant_last_name")
    private String mApplicantLastName;
    @SerializedName("gender")
    private String mGender;
    /**
     * The birth date is kept as the raw JSON string; nothing here parses it, so callers must parse
     * it in whatever format the JSON uses.
     */
    @SerializedName("birth_date")
    private String mBirthDate;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("zip_code")
    private String mZipCode;
    @SerializedName("address_1")
    private String mAddress1;
    @SerializedName("country_of_resident")
    private String mCountryOfResident;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("user_data_id")
    private String mUserDataId;
    /**
     * Both storage amounts are strings, not numbers, so any arithmetic on them needs parsing
     * first; a missing key leaves them null.
     */
    @SerializedName("used_storage")
    private String mUsedStorage;
    @SerializedName("cloud_storage")
    private String mCloudStorage;
    /**
     * The two int fields fall back to 0 when their keys are missing from the JSON, so a stored 0
     * cannot be told apart from an absent value.
     */
    @SerializedName("type")
    private int mType;
    @SerializedName("__v")
    private int mV;
    @SerializedName("country")
    private String mCountry;

    public String getId() {
        return mId;
    }

    /**
     * Setters store the argument as given, so passing null clears the value.
     */
    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.mProfilePicture = profilePicture;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public String getApplicantFirstName() {
        return mApplicantFirstName;
    }

    public void setApplicantFirstName(String applicantFirstName) {
        this.mApplicantFirstName = applicantFirstName;
    }

    public String getApplicantLastName() {
        return mApplicantLastName;
    }

    public void setApplicantLastName(String applicantLastName) {
        this.mApplicantLastName = applicantLastName;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getBirthDate() {
        return mBirthDate;
    }

    public void setBirthDate(String birthDate) {
        this.mBirthDate = birthDate;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        this.mZipCode = zipCode;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(String address1) {
        this.mAddress1 = address1;
    }

    public String getCountryOfResident() {
        return mCountryOfResident;
    }

    public void setCountryOfResident(String countryOfResident) {
        this.mCountryOfResident = countryOfResident;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

    public String getUserDataId() {
        return mUserDataId;
    }

    public void setUserDataId(String userDataId) {
        this.mUserDataId = userDataId;
    }

    public String getUsedStorage() {
        return mUsedStorage;
    }

    public void setUsedStorage(String usedStorage) {
        this.mUsedStorage = usedStorage;
    }

    public String getCloudStorage() {
        return mCloudStorage;
    }

    public void setCloudStorage(String cloudStorage) {
        this.mCloudStorage = cloudStorage;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Returns the value read from the "__v" key, or 0 if that key was absent.
     */
    public int getV() {
        return mV;
    }

    public void setV(int v) {
        this.mV = v;
    }

    /**
     * The country key is read separately from country_of_resident, so the two values are
     * independent and can differ.
     */
    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

}
