/*
 * Declares the endpoints for the user's icrop items as a Retrofit interface. Items can be listed
 * with paging, uploaded as a file with a tag, edited, deleted and reported as sent to an
 * application. Each call is asynchronous and reports through the trailing Callback.
 */
package com.velronix.model.network.resources;

import com.velronix.model.network.data.icrop.EditICropRequest;
import com.velronix.model.network.data.icrop.IcropDataList;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.data.response.StickerMarketResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface IcropResource {


    /**
     * Single-item operations use the singular /icrop/{id} path, while listing and upload use the
     * plural /icrops path.
     */
    @DELETE("/user/generated/icrop/{id}")
    void deleteUserICrop(@Path("id") String id,
                         Callback<StickerMarketResponse> callback);

    @GET("/user/generated/icrops")
    void getIcropItem(@Query("page") int page,
                      @Query("limit") int limit,
                      Callback<StickerMarketResponse<IcropDataList>> callback);

    /**
     * Sends a multipart request in which the file becomes the icrop part and the tag a text part.
     * The reply returns the created item as IcropItem.
     */
    @Multipart
    @POST("/user/generated/icrops")
    void addUserIcrop(@Part("icrop") TypedFile file,
                      @Part("tag") String tag,
                      Callback<StickerMarketResponse<IcropItem>> callback);

    /**
     * PUTs the EditICropRequest, serialized by the configured converter, to the item chosen by id,
     * and returns the updated IcropItem.
     */
    @PUT("/user/generated/icrop/{id}")
    void editUserIcrop(@Path("id") String id,
                       @Body EditICropRequest editICropRequest,
                       Callback<StickerMarketResponse<IcropItem>> callback);

    /**
     * The item id goes in the path and the receiving application name in a form field.
     */
    @FormUrlEncoded
    @POST("/user/generated/icrop/{icrop_id}/send")
    void sendCropMe(@Path("icrop_id") String iCropId,
                    @Field("application") String applicationName,
                    Callback<StickerMarketResponse> callback);

}
