package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.UserData;

/**
 * Data of a sign-in or token refresh: the token pair and the signed-in user.
 */
public class SignInData {

    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("user")
    private UserData mUserData;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public UserData getUserData() {
        return mUserData;
    }
}
