/*
 * Declares the sticker-market endpoints as a Retrofit interface. They cover search and listing,
 * single-item detail, the user's cloud collection, downloads, purchases, tag suggestions, ordering
 * and sending. Most listing methods call the same /sticker/search path, and the query parameters
 * each one sets decide the result. Every method is asynchronous and passes its parsed reply, or an
 * error, to the trailing Callback.
 */
package com.velronix.model.network.resources;

import com.google.gson.JsonObject;
import com.velronix.model.data.response.StickersMainResponse;
import com.velronix.model.network.data.Trending;
import com.velronix.model.network.data.response.StickerInfoItemResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.response.StickerSearchResponse;
import com.velronix.model.network.data.response.SuggestionItemResponse;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface StickerResource {

    /**
     * Sends only page and limit to the search path, with no filter. getStickersByOwnerType,
     * getStickersByCreator, getPopular, getTopFreeorPaid and searchStickers add their own filters
     * to the same path.
     */
    @GET("/sticker/search")
    void stickerSearch(@Query("page") int page,
                       @Query("limit") int limit,
                       Callback<StickerMarketResponse<StickerResponse>> stickerCallback);

    @DELETE("/user/remove/stickers/{id}")
    void deleteStickerSet(@Path("id") String id,
                          Callback<StickerMarketResponse> stickerCallback);

    /**
     * Returns only the ids of stickers in the user's cloud as strings, a cheaper check than
     * getStickersDownloaded.
     */
    @GET("/user/cloud/sticker-ids/")
    void checkStickerDownloaded(Callback<StickerMarketResponse<List<String>>> stickerCallback);

    @GET("/sticker/main")
    void getAllData(Callback<StickerMarketResponse<List<StickersMainResponse>>> resp);

    @GET("/sticker/search")
    void getStickersByOwnerType(@Query("owner_type") String owner_type,
                                @Query("page") int page,
                                @Query("limit") int limit,
                                Callback<StickerMarketResponse<StickerResponse>> resp);

    @GET("/sticker/search")
    void getStickersByCreator(@Query("creator") String creator,
                              @Query("page") int page,
                              @Query("limit") int limit,
                              Callback<StickerMarketResponse<StickerResponse>> resp);

    @GET("/sticker/search")
    void getPopular(@Query("order_by") String order_by,
                    @Query("page") int page,
                    @Query("limit") int limit,
                    Callback<StickerMarketResponse<StickerResponse>> resp);

    /**
     * price is sent as a number and order_by as text, along with paging, so one method serves both
     * the free and the paid lists.
     */
    @GET("/sticker/search")
    void getTopFreeorPaid(@Query("price") int price,
                          @Query("order_by") String order_by,
                          @Query("page") int page,
                          @Query("limit") int limit,
                          Callback<StickerMarketResponse<StickerResponse>> resp);

    @GET("/sticker/{id}/similar")
    void getSimilarStickersByTag(@Path("id") String id,
                                 Callback<StickerMarketResponse<StickerResponse>> resp);

    @GET("/sticker/{id}")
    void getStickerItem(@Path("id") String id,
                        Callback<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>> callback);

    /**
     * Searches the images of the stickers in the user's own cloud by a query string, not the
     * public catalogue, and parses the reply into StickerSearchResponse.
     */
    @GET("/user/cloud/stickers/images")
    void getStickerByTags(@Query("page") int page,
                          @Query("limit") int limit,
                          @Query("query") String tagQuery,
                          Callback<StickerMarketResponse<StickerSearchResponse>> resp);

    /**
     * The detailed flag is sent as the query text true or false.
     */
    @GET("/user/cloud/stickers")
    void getStickersDownloaded(@Query("detailed") boolean isDetailed,
                               Callback<StickerMarketResponse<ArrayList<StickerDownloadedItem>>> stickerCallback);

    @POST("/user/download/stickers/{id}")
    void downloadStickerSet(@Path("id") String id,
                            Callback<StickerMarketResponse> stickerCallback);

    @GET("/user/bought-stickers")
    void getBoughtStickers(Callback<StickerMarketResponse<ArrayList<String>>> stickerCallback);

    /**
     * Sends the purchase as form fields. The JsonObject is turned into a string for its field, so
     * the store's purchase reply reaches the server as JSON text.
     */
    @FormUrlEncoded
    @POST("/payment/android/purchase")
    void purchaseItem(@Field("itemType") String itemType,
                      @Field("itemId") String itemId,
                      @Field("price") String price,
                      @Field("google_purchase_response")
                      JsonObject purchaseResp,
                      Callback<StickerMarketResponse> stickerCallback);

    @GET("/tags/trending")
    void getTrendingItems(Callback<StickerMarketResponse<Trending>> stickerCallback);

    @GET("/tags/suggest/{tag_name}")
    void getSuggestions(@Path("tag_name") String tag_name,
                        Callback<StickerMarketResponse<ArrayList<SuggestionItemResponse>>> stickerCallback);

    /**
     * Each map entry becomes one query parameter on the search path, so callers can combine any of
     * the filters used by the methods above.
     */
    @GET("/sticker/search")
    void searchStickers(@QueryMap HashMap<String, Object> tagsMap,
                        Callback<StickerMarketResponse<StickerResponse>> resp);

    /**
     * The caller-built JsonObject is the PATCH body. The path ends in a slash, unlike most paths
     * here.
     */
    @PATCH("/user/cloud/stickers/")
    void sendStickerOrder(@Body JsonObject jsonObject,
                          Callback<StickerMarketResponse> stickerCallback);

    /**
     * Identifies the sticker set and the image in the path, and sends the receiving application's
     * name as a form field.
     */
    @FormUrlEncoded
    @POST("/sticker/{sticker_id}/image/{image_id}/send")
    void sendSticker(@Path("sticker_id") String stickerId,
                     @Path("image_id") String imageId,
                     @Field("application") String applicationName,
                     Callback<StickerMarketResponse> stickerCallback);

}
