/*
 * Declares the profile endpoints on /user-data/ as a Retrofit interface. One GET reads the
 * profile, several multipart PATCH variants update parts of it, and a separate path removes the
 * profile photo. Each call is asynchronous and reports to the trailing Callback.
 */
package com.velronix.model.network.resources;

import com.velronix.model.data.LanguageType;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.data.response.StickerMarketResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface UserResource {

    @GET("/user-data/")
    void getUserData(Callback<StickerMarketResponse<UserData>> callback);

    /**
     * Multipart PATCH that uploads two image files as separate parts, profile_picture_original and
     * profile_picture, together with the text fields.
     */
    @Multipart
    @PATCH("/user-data/")
    void sendUserData(@Part("profile_picture_original") TypedFile profile_picture_original,
                      @Part("profile_picture") TypedFile profile_picture,
                      @Part("name") String name,
                      @Part("gender") String gender,
                      @Part("birthDate") String birthDate,
                      Callback<StickerMarketResponse> stickerCallback);

    /**
     * The same PATCH without any file parts. Callers use it when only the text fields change.
     */
    @Multipart
    @PATCH("/user-data/")
    void sendUserDataWithoutPhoto(@Part("name") String name,
                                  @Part("gender") String gender,
                                  @Part("birthDate") String birthDate,
                                  Callback<StickerMarketResponse> callback);

    /**
     * The language list is a single multipart part, so how it is encoded depends on the converter
     * Retrofit is set up with.
     */
    @Multipart
    @PATCH("/user-data/")
    void sendUserLanguages(@Part("languages") List<LanguageType> languages,
                           Callback<StickerMarketResponse> callback);

    @PATCH("/user-data/remove-profile-picture/")
    void deleteProfilePhoto(Callback<StickerMarketResponse> callback);

}
