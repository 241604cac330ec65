/*
 * Declares the template-market endpoints as a Retrofit interface, in the same shape as the sticker
 * endpoints. They cover listing and search on /template/search, single-item detail, download and
 * removal, bought and downloaded lists, and ordering. The search-based methods differ only in the
 * query parameters they add. Each call runs asynchronously and reports to the trailing callback.
 */
package com.velronix.model.network.resources;

import com.velronix.model.data.TemplatesMainResponse;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerInfoItemResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.template.TemplateOrderItem;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface TemplateResource {

    /**
     * Removes a template set from the user's collection. It is the counterpart of
     * downloadTemplateSet below.
     */
    @DELETE("/user/remove/templates/{id}")
    void deleteTemplateSet(@Path("id") String id,
                           Callback<StickerMarketResponse> templateCallback);

    /**
     * Returns only the ids of the user's cloud templates, not full items.
     */
    @GET("/user/cloud/template-ids/")
    void checkTemplateDownloaded(Callback<StickerMarketResponse<List<String>>> call);

    @GET("/template/main")
    void getAllData(Callback<StickerMarketResponse<List<TemplatesMainResponse>>> templatesCallback);

    /**
     * Sends the price and order type as numbers and text, with paging. The same /template/search
     * path is also used by the ownerType, creator, plain and map-based searches.
     */
    @GET("/template/search")
    void getTopFreeOrPaidTemplates(@Query("price") int priceType,
                                   @Query("order_by") String orderType,
                                   @Query("page") int page,
                                   @Query("limit") int limit,
                                   Callback<StickerMarketResponse<TemplateSearchResponse>> templateCallback);

    @GET("/template/search")
    void getTemplatesByOwnerType(@Query("owner_type") String ownerType,
                                 @Query("page") int page,
                                 @Query("limit") int limit,
                                 Callback<StickerMarketResponse<TemplateSearchResponse>> templateCallback);

    @GET("/template/search")
    void getTemplatesByCreator(@Query("creator") String creator,
                               @Query("page") int page,
                               @Query("limit") int limit,
                               Callback<StickerMarketResponse<TemplateSearchResponse>> templateCallback);

    @GET("/template/search")
    void templateSearch(@Query("page") int page,
                        @Query("limit") int limit,
                        Callback<StickerMarketResponse<TemplateSearchResponse>> templateCallback);

    /**
     * The detail reply is parsed into the same StickerInfoItemResponse list type that
     * StickerResource.getStickerItem uses.
     */
    @GET("/template/{id}")
    void getTemplateItem(@Path("id") String id,
                         Callback<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>> callback);

    @POST("/user/download/templates/{id}")
    void downloadTemplateSet(@Path("id") String id,
                             Callback<StickerMarketResponse> templateCallback);

    /**
     * The argument fills the {id} path segment, whatever its name says.
     */
    @GET("/template/{id}/similar")
    void getSimilarTemplatesByTag(@Path("id") String tagName,
                                  Callback<StickerMarketResponse<TemplateSearchResponse>> templateCallback);

    /**
     * The callback is typed as CallbackAdapter rather than the plain Callback used by every other
     * method, so callers must pass that type.
     */
    @GET("/user/bought-templates")
    void getBoughtTemplates(CallbackAdapter<StickerMarketResponse<ArrayList<String>>> templateCallback);

    @GET("/user/cloud/templates")
    void getDownloadedTemplates(Callback<StickerMarketResponse<ArrayList<TemplatesDownloadedListItem>>> templateCallback);

    /**
     * The TemplateOrderItem is serialized by the configured converter as the PATCH body.
     */
    @PATCH("/user/cloud/templates/")
    void sendTemplateOrder(@Body TemplateOrderItem templateOrderItem,
                           Callback<StickerMarketResponse> templateCallback);

    /**
     * Each map entry becomes one query parameter on the template search path.
     */
    @GET("/template/search")
    void searchTemplates(@QueryMap HashMap<String, Object> tagsMap,
                         Callback<StickerMarketResponse<TemplateSearchResponse>> resp);
}
