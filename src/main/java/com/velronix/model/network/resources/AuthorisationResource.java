/*
 * Declares the account and sign-in endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method sends one HTTP request and passes the parsed reply to the
 * Callback in its last parameter instead of returning it. Password sign-in, Facebook and Google
 * sign-in, and token refresh all reply with SignInData inside StickerMarketResponse, so one
 * handler type can serve every one of them. Methods marked @FormUrlEncoded send their @Field
 * values as a form-encoded request body.
 */
package com.velronix.model.network.resources;

import com.velronix.model.network.data.response.ChangePasswordResponse;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.SignUpResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;

public interface AuthorisationResource {

    @FormUrlEncoded
    @POST("/auth/login")
    void signIn(@Field("email") String email,
                @Field("password") String password,
                Callback<StickerMarketResponse<SignInData>> callback);

    @FormUrlEncoded
    @POST("/auth/facebook")
    void signInWithFB(@Field("fb_access_token") String fbAccessToken,
                      Callback<StickerMarketResponse<SignInData>> callback);

    /**
     * The email field is declared with encodeValue = false, so Retrofit writes it into the form
     * body without URL-encoding it. The Google token beside it is still encoded as usual.
     */
    @FormUrlEncoded
    @POST("/auth/google")
    void signInWithGoogle(@Field("google_access_token") String googleAccessToken,
                          @Field(value = "email", encodeValue = false) String email,
                          Callback<StickerMarketResponse<SignInData>> callback);

    @FormUrlEncoded
    @POST("/auth/registration")
    void signUp(@Field("name") String name,
                @Field("email") String email,
                @Field("password") String password,
                Callback<StickerMarketResponse<SignUpResponse>> callback);

    /**
     * Sends both the current access token and the refresh token. The reply uses the same
     * SignInData type as a sign-in, so it can go through the same handling.
     */
    @FormUrlEncoded
    @POST("/auth/token/refresh")
    void updateAccessToken(@Field("access_token") String currentToken,
                           @Field("refresh_token") String refreshToken,
                           Callback<StickerMarketResponse<SignInData>> callback);

    /**
     * The response type is raw, without a generic argument, so the callback gets no typed payload.
     * The same holds for the other raw-typed methods below.
     */
    @GET("/auth/logout")
    void logOut(Callback<StickerMarketResponse> callback);

    /**
     * Calls the same /user-data/ path as UserResource.getUserData, but declares the reply as the
     * raw envelope type.
     */
    @GET("/user-data/")
    void loggedIn(Callback<StickerMarketResponse> callback);

    @FormUrlEncoded
    @POST("/auth/resend-activation")
    void emailActivation(@Field("email") String email,
                         Callback<StickerMarketResponse> callback);

    @FormUrlEncoded
    @POST("/auth/forgot-password")
    void forgotPassword(@Field("email") String email,
                        Callback<StickerMarketResponse> callback);

    @FormUrlEncoded
    @POST("/auth/change-password")
    void changePassword(@Field("password") String password,
                        @Field("new_password") String newPassword,
                        Callback<StickerMarketResponse<ChangePasswordResponse>> callback);

    /**
     * Uses PUT on the same /user/device path that sendFCMToken POSTs to. The boolean is sent in
     * the form as its text form, true or false.
     */
    @FormUrlEncoded
    @PUT("/user/device")
    void updateFCMToken(@Field("token") String fcmToken,
                        @Field("enabled") boolean enabled,
                        Callback<StickerMarketResponse> callback);

    @FormUrlEncoded
    @POST("/user/device")
    void sendFCMToken(@Field("token") String fcmToken,
                      Callback<StickerMarketResponse> callback);
}
