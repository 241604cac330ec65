/*
 * Declares the endpoints for generated emojiface sets under /user/generated/emojiface as a
 * Retrofit interface. A set is created from a template id. Images are then uploaded into it,
 * addressed by the set id in the path. Both single images and whole sets can be deleted. Pages are
 * listed with page and limit query parameters. Each call is asynchronous and reports through the
 * trailing Callback.
 */
package com.velronix.model.network.resources;

import com.velronix.model.network.data.emoji.EmojiData;
import com.velronix.model.network.data.emoji.EmojiOrder;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.response.EmojiAddToUserSetResp;
import com.velronix.model.response.EmojiGenerateSetResp;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface EmojiResource {

    /**
     * The create reply is read as EmojiGenerateSetResp directly, not wrapped in
     * StickerMarketResponse like most other calls.
     */
    @FormUrlEncoded
    @POST("/user/generated/emojiface")
    void generateEmojifaceSet(@Field("template_id") String template_id,
                              Callback<EmojiGenerateSetResp> callback);

    /**
     * Sends a multipart request: the TypedFile goes as the image part, and the two strings go as
     * their own text parts. The {emojiface_id} in the path selects the set that receives the
     * image.
     */
    @Multipart
    @POST("/user/generated/emojiface/{emojiface_id}/image")
    void addEmojifaceToUserSet(@Path("emojiface_id") String emojiface_id,
                               @Part("image") TypedFile image,
                               @Part("image_id") String image_id,
                               @Part("template_id") String template_id,
                               Callback<EmojiAddToUserSetResp> callback);

    /**
     * Both path segments are required. setId picks the set and id picks the image inside it, while
     * the method below removes the whole set.
     */
    @DELETE("/user/generated/emojiface/{setId}/image/{id}")
    void deleteUserEmojiFace(@Path("setId") String setId,
                             @Path("id") String id,
                             Callback<StickerMarketResponse> callback);

    @DELETE("/user/generated/emojiface/{setId}")
    void deleteUserEmojiFaceSet(@Path("setId") String setId,
                                Callback<StickerMarketResponse> callback);

    @GET("/user/generated/emojiface")
    void getEmojiItem(@Query("page") int page,
                      @Query("limit") int limit,
                      Callback<StickerMarketResponse<ArrayList<EmojiData>>> callback);

    /**
     * The EmojiOrder object is serialized into the request body by the converter Retrofit is set
     * up with. The call is a PATCH on the collection path rather than on a single set.
     */
    @PATCH("/user/generated/emojiface")
    void sendEmojiOrder(@Body EmojiOrder order,
                        Callback<StickerMarketResponse> callback);

    /**
     * Both ids go into the path, and the target application name travels as a form field.
     */
    @FormUrlEncoded
    @POST("/user/generated/emojiface/{emojiface_id}/image/{image_id}/send")
    void sendEmojiFace(@Path("emojiface_id") String emojifaceId,
                       @Path("image_id") String image_id,
                       @Field("application") String applicationName,
                       Callback<StickerMarketResponse> callback);


}
