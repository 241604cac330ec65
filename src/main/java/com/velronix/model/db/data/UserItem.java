/*
 * Holds one stored user. Every field starts as null or 0 and is changed only through its setter,
 * with no checks, so code reading a row must allow for any field that was never set.
 */
package com.velronix.model.db.data;

import com.velronix.model.network.data.Languages;

import java.util.ArrayList;

/**
 * One row of the user_item table. Creator holds the creator id as text (empty when the user is
 * no creator) and LoginType the registration type sent by the server.
 */
public class UserItem {
    /**
     * mId is an int and mUserId is text; they are kept as separate values, and neither is derived
     * from the other here.
     */
    private int mId;
    private String mUserId;
    private String mName;
    /**
     * Gender is held as plain text; no conversion to User.Gender is made here.
     */
    private String mGender;
    private String mBirthday;
    /**
     * A test for a creator has to check the text for null or empty, since this field is not a
     * boolean like User.isCreator.
     */
    private String mCreator;
    private String mProfilePicture;
    private String mProfilePictureOriginal;
    private String mLoginType;
    /**
     * getLanguages returns this same list reference, and setLanguages stores the caller's list, so
     * changes to that list are seen through this object.
     */
    private ArrayList<Languages> mLanguages;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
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
        mProfilePictureOriginal = profilePictureOriginal;
    }

    public String getLoginType() {
        return mLoginType;
    }

    public void setLoginType(String loginType) {
        mLoginType = loginType;
    }

    public ArrayList<Languages> getLanguages() {
        return mLanguages;
    }

    public void setLanguages(ArrayList<Languages> languages) {
        mLanguages = languages;
    }
}
