/*
 * Declares the GIF endpoints as a Retrofit interface. They cover categories and tags, upload, the
 * user's own GIFs, search, single-item detail, suggestions and trending tags, editing, sending and
 * deletion. Several methods share one path and differ only in their query parameters, so the
 * parameters, not the path, decide what the server returns. Every method runs asynchronously and
 * delivers its result to the trailing Callback.
 */
package com.velronix.model.network.resources;

import com.google.gson.JsonObject;
import com.velronix.model.data.response.GifCategoriesResponse;
import com.velronix.model.data.response.GifCategoriesTilesResponse;
import com.velronix.model.data.response.GifTagsResponse;
import com.velronix.model.network.data.Owner;
import com.velronix.model.network.data.Trending;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifFullInfo;
import com.velronix.model.network.data.gif.GifRequestTagItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.gif.GifUploadedItem;
import com.velronix.model.network.data.response.StickerMarketResponse;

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
import retrofit.mime.MultipartTypedOutput;

public interface GifResource {

    /**
     * Both this method and the next one GET /gif-categories. They only deserialize the same reply
     * into different types, GifCategoriesResponse or ExtendedCategory of GIfExtended.
     */
    @GET("/gif-categories")
    void getGifCategories(Callback<StickerMarketResponse<GifCategoriesResponse>> callback);

    @GET("/gif-categories")
    void getGifExtendedCategories(Callback<StickerMarketResponse<ExtendedCategory<GIfExtended>>> callback);

    /**
     * Uses the /extended path with paging, and reads the reply as category tiles.
     */
    @GET("/gif-categories/extended")
    void getGifCategoriesAndTags(@Query("page") int page,
                                 @Query("limit") int limit,
                                 Callback<StickerMarketResponse<GifCategoriesTilesResponse>> callback);

    /**
     * Filters by category_slugs, with a trailing slash on the path. getTagsByCategories below
     * filters by category_ids instead and parses the reply into a different type.
     */
    @GET("/gif-tags/")
    void getGifTagsFromCategory(@Query("category_slugs") String category,
                                @Query("page") int page,
                                @Query("limit") int limit,
                                Callback<StickerMarketResponse<ExtendedCategory<GIfExtended>>> callback);

    @GET("/gif-tags")
    void getTagsByCategories(@Query("category_ids") String category,
                             @Query("page") int page,
                             @Query("limit") int limit,
                             Callback<StickerMarketResponse<GifTagsResponse>> callback);

    /**
     * The whole multipart body is built by the caller as a MultipartTypedOutput and sent as is.
     * The reply is read as GifUploadedItem without the StickerMarketResponse envelope.
     */
    @POST("/gifs/")
    void uploadGif(@Body MultipartTypedOutput multipartTypedOutput,
                   Callback<GifUploadedItem> callback);

    /**
     * Same path as getUserGifs, but without the privacy filter, so the server receives only paging
     * and ordering.
     */
    @GET("/user/gifs")
    void getAllUserGifs(@Query("page") int page,
                        @Query("limit") int limit,
                        @Query("order_by") String order_by,
                        Callback<StickerMarketResponse<GifResponse>> callback);

    @GET("/user/gifs")
    void getUserGifs(@Query("privacy") String privacy,
                     @Query("page") int page,
                     @Query("limit") int limit,
                     @Query("order_by") String order_by,
                     Callback<StickerMarketResponse<GifResponse>> callback);

    /**
     * getRecentGifs, getGifsByCreator and both searchGifs overloads all call /gifs/search. What
     * they fetch differs only in which query parameters they set, here order_by.
     */
    @GET("/gifs/search")
    void getRecentGifs(@Query("order_by") String order_by,
                       @Query("page") int page,
                       @Query("limit") int limit,
                       Callback<StickerMarketResponse<GifResponse>> callback);

    @GET("/gifs/search")
    void getGifsByCreator(@Query("creator") String creator,
                          @Query("page") int page,
                          @Query("limit") int limit,
                          Callback<StickerMarketResponse<GifResponse>> callback);

    /**
     * Fetches one GIF by id, but the reply is typed as a list of GifFullInfo with Owner.
     */
    @GET("/gifs/{id}")
    void getGifItem(@Path("id") String id,
                    Callback<StickerMarketResponse<List<GifFullInfo<Owner>>>> callback);

    @GET("/gifs/{id}/similar")
    void getSimilarGifs(@Path("id") String id,
                        Callback<StickerMarketResponse<GifResponse>> callback);

    @GET("/gif-tags/suggest/{tag_name}")
    void getGifSuggestions(@Path("tag_name") String tagName,
                           Callback<StickerMarketResponse<List<GifRequestTagItem>>> callback);

    @GET("/gif-tags/trending")
    void getTrendingGifItems(Callback<StickerMarketResponse<Trending>> callback);

    @GET("/gifs/search")
    void searchGifs(@Query("page") int page,
                    @Query("limit") int limit,
                    @Query("query") String query,
                    Callback<StickerMarketResponse<GifResponse>> callback);

    /**
     * Each entry of the map becomes one query parameter, so a caller can combine any filters this
     * search supports in a single request.
     */
    @GET("/gifs/search")
    void searchGifs(@QueryMap HashMap<String, ?> tagsMap,
                    Callback<StickerMarketResponse<GifResponse>> callback);

    /**
     * The JsonObject is sent as the PATCH body, so only the fields the caller puts into it are
     * sent to the server.
     */
    @PATCH("/gifs/{id}")
    void updateGif(@Path("id") String id,
                   @Body JsonObject jsonObject,
                   Callback<StickerMarketResponse> callback);

    /**
     * Reports sending a GIF to another application. The id goes in the path and the application
     * name in a form field.
     */
    @FormUrlEncoded
    @POST("/gifs/{gif_id}/send")
    void sendGif(@Path("gif_id") String gif_id,
                 @Field("application") String applicationName,
                 Callback<StickerMarketResponse> callback);

    @DELETE("/gifs/{id}")
    void deleteGif(@Path("id") String id,
                   Callback<StickerMarketResponse> callback);
}
