/*
 * Gson maps a user's profile JSON onto this class, with each field taking the key named in its
 * SerializedName. Keys missing from the JSON leave strings and the list null and numbers at zero.
 * Getters and setters read and write the fields with no checks. The one conversion is
 * setGender(User.Gender), which stores the enum's string value, while setGender(String) stores the
 * text as given. Both overloads write the same field, so getGender always returns a string.
 */
package com.velronix.model.network.data;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.data.LanguageType;
import com.velronix.model.data.User;

import java.util.List;

public class UserData {

	/**
	 * Both storage figures are doubles and read as 0.0 when their keys are missing.
	 */
	@SerializedName("cloud_storage")
	private double mCloudStorage;

	@SerializedName("used_storage")
	private double mUsedStorage;

	@SerializedName("zip_code")
	private String mZipCode;

	@SerializedName("phone")
	private String mPhone;

	@SerializedName("email")
	private String mEmail;

	/**
	 * This key is camel case, unlike the snake-case keys around it; the JSON must use exactly
	 * "birthDate" or the field stays null.
	 */
	@SerializedName("birthDate")
	private String mBirthDate;

	@SerializedName("gender")
	private String mGender;

	@SerializedName("profile_picture_original")
	private String mProfilePictureOriginal;

	@SerializedName("profile_picture")
	private String mProfilePicture;

	@SerializedName("name")
	private String mName;

	@SerializedName("creator_id")
	private String mCreatorId;

	/**
	 * Filled from "applicant_last_name"; its getter and setter carry the same spelling as the
	 * field.
	 */
	@SerializedName("applicant_last_name")
	private String mMapplicantLastName;

	@SerializedName("applicant_first_name")
	private String mApplicantFirstName;

	@SerializedName("address_1")
	private String mAddress1;

	@SerializedName("first_login_at")
	private String mFirstLoginAt;

	@SerializedName("last_login_at")
	private String mLastLoginAt;

	@SerializedName("slug")
	private String mSlug;

	@SerializedName("country_of_resident")
	private String mCountryOfResident;

	/**
	 * Filled from the JSON key "_id", not "id".
	 */
	@SerializedName("_id")
	private String mId;

	/**
	 * Stored as an int, so a missing key reads as 0.
	 */
	@SerializedName("is_active")
	private int mIsActive;

	@SerializedName("reg_type")
	private String mRegType;

	@SerializedName("type")
	private String mType;

	/**
	 * Gson builds each element as a LanguageType; the list is null when the key is absent.
	 */
	@SerializedName("languages")
	private List<LanguageType> mLanguages;
	
	public String getRegType() {
		return mRegType;
	}

	public void setRegType(String regType) {
		this.mRegType = regType;
	}

	public int getIsActive() {
		return mIsActive;
	}


	public void setIsActive(int isActive) {
		this.mIsActive = isActive;
	}


	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;

	}

	public String getCountryOfResident() {
		return mCountryOfResident;
	}

	public void setCountryOfResident(String country) {
		this.mCountryOfResident = country;
	}

	public String getSlug() {
		return mSlug;
	}

	public void setSlug(String slug) {
		this.mSlug = slug;
	}

	public String getLastLoginAt() {
		return mLastLoginAt;
	}

	public void setLastLoginAt(String lastLoginAt) {
		this.mLastLoginAt = lastLoginAt;
	}

	public String getFirstLoginAt() {
		return mFirstLoginAt;
	}

	public void setFirstLoginAt(String firstLoginAt) {
		this.mFirstLoginAt = firstLoginAt;
	}

	public String getAddress1() {
		return mAddress1;
	}

	public void setAddress1(String address1) {
		this.mAddress1 = address1;
	}

	public String getApplicantFirstName() {
		return mApplicantFirstName;
	}

	public void setApplicantFirstName(String applicantFirstName) {
		this.mApplicantFirstName = applicantFirstName;
	}

	public String getMapplicantLastName() {
		return mMapplicantLastName;
	}

	public void setMapplicantLastName(String mapplicantLastName) {
		this.mMapplicantLastName = mapplicantLastName;
	}


	public String getCreatorId() {
		return mCreatorId;
	}


	/**
	 * The parameter name differs, but the value lands in the creator_id field.
	 */
	public void setCreatorId(String userId) {
		this.mCreatorId = userId;
	}

	public String getName() {
		return mName;
	}

	public void setName(final String name) {
		this.mName = name;
	}

	public String getProfilePicture() {
		return mProfilePicture;
	}


	public void setProfilePicture(String profilePicture) {
		mProfilePicture = profilePicture;
	}

	public String getProfilePictureOriginal() {
		return mProfilePictureOriginal;
	}

	public void setProfilePictureOriginal(String profilePictureOriginal) {
		this.mProfilePictureOriginal = profilePictureOriginal;
	}

	public String getGender() {
		return mGender;
	}

	/**
	 * Calls getValue on the argument, so passing null throws NullPointerException.
	 */
	public void setGender(User.Gender gender) {
		this.mGender = gender.getValue();
	}

	public String getBirthDate() {
		return mBirthDate;
	}

	public void setBirthDate(String birthDate) {
		this.mBirthDate = birthDate;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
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

	public double getUsedStorage() {
		return mUsedStorage;
	}

	public void setUsedStorage(double usedStorage) {
		this.mUsedStorage = usedStorage;
	}

	public double getCloudStorage() {
		return mCloudStorage;
	}

	public void setCloudStorage(double cloudStorage) {
		this.mCloudStorage = cloudStorage;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * With two overloads taking reference types, a bare setGender(null) call is ambiguous and does
	 * not compile; a typed null is needed.
	 */
	public void setGender(final String gender) {
		this.mGender = gender;
	}

	public List<LanguageType> getLanguages() {
		return mLanguages;
	}

	public void setLanguages(final List<LanguageType> languages) {
		mLanguages = languages;
	}
}
