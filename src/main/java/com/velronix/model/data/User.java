/*
 * Holds the signed-in user's fields, which other code fills and reads through the setters and
 * getters; nothing here checks or converts a value. The nested Gender enum ties each constant to
 * the lowercase text that the server uses.
 */
package com.velronix.model.data;

/**
 * What the left menu shows of the signed-in user: name, pictures, registration type, creator
 * flag and cloud storage in bytes.
 */
public class User {

    /**
     * getValue() gives the text the server stores for the gender.
     */
    public enum Gender {
        /**
         * These are the server forms; use getValue rather than name(), which gives the uppercase
         * constant name.
         */
        MALE("male"),
        FEMALE("female");

        private String value;

        Gender(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String mFirstName;
    private String mProfilePicURL;
    private String mProfilePicOriginalURL;
    private String mRegType;
    /**
     * This is false until setCreator is called.
     */
    private boolean mCreator;
    /**
     * Both storage values are doubles that start at 0, so code working out free space or a share
     * of cloud storage must handle a cloud storage of 0 itself.
     */
    private double mUsedStorage;
    private double mCloudStorage;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getProfilePicURL() {
        return mProfilePicURL;
    }

    public void setProfilePicURL(String profilePicURL) {
        mProfilePicURL = profilePicURL;
    }

    public String getProfilePicOriginalURL() {
        return mProfilePicOriginalURL;
    }

    public void setProfilePicOriginalURL(String profilePicOriginalURL) {
        mProfilePicOriginalURL = profilePicOriginalURL;
    }

    public String getRegType() {
        return mRegType;
    }

    public void setRegType(String regType) {
        mRegType = regType;
    }

    public boolean isCreator() {
        return mCreator;
    }

    public void setCreator(boolean creator) {
        mCreator = creator;
    }

    public double getUsedStorage() {
        return mUsedStorage;
    }

    public void setUsedStorage(double usedStorage) {
        mUsedStorage = usedStorage;
    }

    public double getCloudStorage() {
        return mCloudStorage;
    }

    public void setCloudStorage(double cloudStorage) {
        mCloudStorage = cloudStorage;
    }
}
