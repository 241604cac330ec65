/*
 * Wraps every sticker-market REST call behind one process-wide instance and keeps a local list of
 * the user's downloaded sticker sets. Each public method builds an anonymous CallbackAdapter
 * around the caller's callback and sends the request through mStickerResource. That adapter passes
 * a response on only when its message equals the SUCCESS value, ignoring case. On an HTTP 401 it
 * hands itself to AuthorisationManager.updateAccessToken, and when its reload receives SUCCESS it
 * sends the same request again. Calls that download, order or delete a set also change
 * mCachedData. reloadLastRequest sends a stored Request again by matching its method to one of
 * these calls.
 */
package com.velronix.model.network.manager;

import com.google.gson.JsonObject;
import com.velronix.model.data.response.StickersMainResponse;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.Trending;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerInfoItemResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.response.StickerSearchResponse;
import com.velronix.model.network.data.response.SuggestionItemResponse;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.resources.StickerResource;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds a single instance: initialize must run before getInstance returns anything other than
 * null, and every request method is an instance method that reads the shared resource and cache.
 */
public class StickerManager {

    /**
     * Stays null until initialize runs, and later initialize calls keep the first instance.
     */
    private static StickerManager sInstance;
    /**
     * Built when the instance is created and swapped by updateResource; the request methods and
     * every reload read this field at call time, so a retry after updateResource goes through the
     * new resource.
     */
    private StickerResource mStickerResource = ResourceFactory.createResource(StickerResource.class);
    /**
     * Downloaded sticker sets from the last successful getStickersDownloaded. It is emptied or
     * replaced after a download, an order or a delete, and an empty list tells downloadData to
     * fetch again.
     */
    private ArrayList<StickerDownloadedItem> mCachedData;

    /**
     * Starts with an empty list, so the first downloadData call after initialize always sends a
     * fetch.
     */
    private StickerManager() {
        mCachedData = new ArrayList<StickerDownloadedItem>();
    }

    /**
     * Calling this more than once has no effect after the first call because the null check keeps
     * the existing instance.
     */
    public static void initialize() {
        if (sInstance == null) {
            sInstance = new StickerManager();
        }
    }

    /**
     * Package-private, so only code in this package can swap the resource. The token change
     * applies to calls made after the swap, including retries, because they read the field again.
     */
    void updateResource() {
        mStickerResource = ResourceFactory.updateAccessToken(StickerResource.class);
    }

    /**
     * Returns null until initialize has been called, so callers that use the result directly need
     * initialize to have run first.
     */
    public static StickerManager getInstance() {
        return sInstance;
    }

    /**
     * Empties the current list in place, so downloadData will fetch again on its next call. The
     * null guard covers the case where a response assigned a null list to the cache.
     */
    public void clearCache() {
        if (mCachedData != null) {
            mCachedData.clear();
        }
    }

    /**
     * Fetches only when the cache exists and holds no items, using the summary form (detailed
     * false) and no callback, so the result only fills the cache. Each call made before the
     * response arrives sends another request, because the list stays empty until success replaces
     * it.
     */
    public void downloadData() {
        if ((mCachedData != null) && (mCachedData.size() == 0)) {
            getStickersDownloaded(false, null);
        }
    }

    /**
     * Deletes the set with the given id on the server and, on success, drops its entry from the
     * local cache. The caller's callback gets the response or a Throwable that carries no message.
     */
    public void deleteStickerSet(final String id, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerResponse, Response response) {
                // The HTTP call succeeded, but the server also reports a status in the body. Only
                // a message equal to the SUCCESS value, in any letter case, counts as a success.
                // Any other message goes to the else branch.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    // The callback runs before the cache entry is removed, so code it runs still
                    // sees the deleted set in mCachedData.
                    callback.success(stickerResponse);

                    // Find sticker to remove
                    StickerDownloadedItem removedSticker = null;
                    // Finds the entry first and removes it after the loop, because removing from
                    // an ArrayList while a for-each loop runs over it would throw
                    // ConcurrentModificationException.
                    for (StickerDownloadedItem cachedSticker : StickerManager.this.mCachedData) {
                        // Each cached item must have non-null set info with a non-null id, or this
                        // comparison throws. Only the first match is taken, so if two entries
                        // share the id, one stays in the cache.
                        if (cachedSticker.getSetInfo().getId().equals(id)) {
                            removedSticker = cachedSticker;
                            break;
                        }
                    }

                    // Remove sticker from list
                    if (removedSticker != null) {
                        // Removes the matched object itself. If no cached set had the id, the
                        // cache is left unchanged.
                        StickerManager.this.mCachedData.remove(removedSticker);
                    }

                } else {
                    // The server answered with a non-success message. The caller gets a plain
                    // Throwable, so the server message is not passed on.
                    callback.failure(new Throwable());
                }
            }

            // Sends the request again only when reload gets SUCCESS. Passing this adapter means
            // the retry uses the same success, reload and failure handling, including another
            // token refresh if it gets a 401 again.
            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    mStickerResource.deleteStickerSet(id, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                // A 401 response starts a token refresh instead of failing. A network error with
                // no HTTP response, or any other status, goes straight to the caller's failure.
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        // Sends the first attempt. The result arrives later in the adapter methods above, not in
        // this method.
        mStickerResource.deleteStickerSet(id, adapter);
    }

    /**
     * Asks the server for a list of strings about the user's downloaded stickers. It follows the
     * same success check, 401 refresh and retry as the other calls and does not touch mCachedData.
     */
    public void checkStickerDownloaded(final CallbackAdapter<StickerMarketResponse<List<String>>> callback) {
        CallbackAdapter<StickerMarketResponse<List<String>>> adapter = new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> stickerListResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerListResponse.getMessage())) {
                    callback.success(stickerListResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the request again with no parameters, so the retry is identical to the
                    // first attempt.
                    mStickerResource.checkStickerDownloaded(this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.checkStickerDownloaded(adapter);
    }

    /**
     * Fetches a page of sets filtered by price and sorted by order_by. Unlike most methods here,
     * failure passes the original RetrofitError to the caller, so the HTTP status and body stay
     * available.
     */
    public void getTopFreeOrPaid(final int price, final String order_by, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // The retry reuses the captured arguments, so it asks for the same page and
                    // limit as the first attempt.
                    mStickerResource.getTopFreeorPaid(price, order_by, page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // This branch passes the RetrofitError itself, but a non-success message in
                    // success still gives a plain Throwable, so callers can get either kind.
                    callback.failure(retrofitError);
                }
            }
        };
        mStickerResource.getTopFreeorPaid(price, order_by, page, limit, adapter);
    }

    /**
     * Fetches one page of search results using only page and limit. Query-based search goes
     * through searchStickers. Transport errors reach the caller as the original RetrofitError.
     */
    public void stickerSearch(final int page, final int limit, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Reissues with the same page and limit captured when the search started.
                    mStickerResource.stickerSearch(page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(retrofitError);
                }
            }
        };
        mStickerResource.stickerSearch(page, limit, adapter);
    }

    /**
     * Fetches one page of sets for the given owner type. Like getTopFreeOrPaid, it passes a
     * RetrofitError through unchanged on failure.
     */
    public void getStickerByOwnerType(final String ownerType, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // The retry reuses ownerType, page and limit unchanged, so paging state does
                    // not move during a token refresh.
                    mStickerResource.getStickersByOwnerType(ownerType, page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(retrofitError);
                }
            }
        };
        mStickerResource.getStickersByOwnerType(ownerType, page, limit, adapter);
    }

    /**
     * The parameters come in the order page, limit, tag, and the resource method takes the same
     * order. The result type is StickerSearchResponse, not StickerResponse.
     */
    public void getStickersByTag(final int page, final int limit, final String tag, final CallbackAdapter<StickerMarketResponse<StickerSearchResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerSearchResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerSearchResponse> stickerSearchResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerSearchResponse.getMessage())) {
                    callback.success(stickerSearchResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Calls the resource method named getStickerByTags with arguments in the same
                    // order as this method's parameters.
                    mStickerResource.getStickerByTags(page, limit, tag, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // A failure that is not a 401 reaches the caller as a plain Throwable, so the
                    // HTTP details are dropped here.
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getStickerByTags(page, limit, tag, adapter);

    }

    /**
     * Fetches one page of sets made by the given creator. A failure that is not a 401 becomes a
     * plain Throwable.
     */
    public void getStickerByCreator(final String creator, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Uses the creator, page and limit captured from the original call, so the
                    // retry requests the same page.
                    mStickerResource.getStickersByCreator(creator, page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getStickersByCreator(creator, page, limit, adapter);
    }

    /**
     * Fetches the user's downloaded sets and replaces mCachedData with them. The callback may be
     * null, which is how downloadData, sendStickerOrder and downloadStickerSet refresh the cache
     * without reporting back.
     */
    public void getStickersDownloaded(final boolean detailed, final CallbackAdapter<ArrayList<StickerDownloadedItem>> callback) {

        CallbackAdapter<StickerMarketResponse<ArrayList<StickerDownloadedItem>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<StickerDownloadedItem>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<StickerDownloadedItem>> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    // Replaces the whole list instead of merging into it, so the cache matches the
                    // server list and nothing is left from earlier fetches.
                    StickerManager.this.mCachedData = stickerResponse.getData();
                    // Saves when the cache was last refreshed, as milliseconds since the epoch.
                    // This runs only on a success message, so a failed fetch keeps the previous
                    // time.
                    Preferences.STICKER_CACHE_UPDATE_TIME.set(System.currentTimeMillis());
                    // The callback gets the same list object now held in mCachedData, so changes
                    // it makes to that list also change the cache.
                    if (callback != null) {
                        callback.success(stickerResponse.getData());
                    }
                } else if (callback != null) {
                    // With a null callback a non-success message is ignored, and the cache and
                    // update time stay as they were.
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Reissues with the same detailed flag, so a retry never switches between the
                    // detailed and summary forms.
                    mStickerResource.getStickersDownloaded(detailed, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                // The 401 refresh runs even when callback is null, so cache-only fetches still
                // retry after a token refresh.
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else if (callback != null) {
                    callback.failure(new Throwable());
                }
            }
        };
        // When no access token is stored, the stored value is the empty default, so no request is
        // sent and the callback is never called, not even with a failure.
        if (!Preferences.ACCESS_TOKEN.get("").isEmpty()) {
            mStickerResource.getStickersDownloaded(detailed, adapter);
        }
    }

    /**
     * Sends an order given as JSON. On success it clears the cache and fetches the downloaded list
     * again, since the user's sets may have changed.
     */
    public void sendStickerOrder(final JsonObject order, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);

                    // delete cache items
                    StickerManager.this.mCachedData = new ArrayList<StickerDownloadedItem>();
                    // The refetch has no callback and reports to no one. Until it succeeds the
                    // cache stays empty, and if it fails the cache stays empty, so the next
                    // downloadData call fetches again.
                    getStickersDownloaded(false, null);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // The retry sends the same JsonObject reference, so any change the caller
                    // makes to it before the refresh finishes is sent in the retry.
                    mStickerResource.sendStickerOrder(order, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.sendStickerOrder(order, adapter);
    }

    /**
     * Sends one sticker image from a set, together with the stored full package name. If no
     * package name is stored, the empty default is sent.
     */
    public void sendSticker(final String setId, final String imageID, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            // Overrides the one-argument success, while every other adapter here overrides the
            // two-argument form that also receives the Retrofit Response.
            @Override
            public void success(StickerMarketResponse response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(response.getMessage())) {
                    callback.success(response);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Reads the package name again from Preferences at retry time, so a value
                    // changed during the token refresh is used in the retry.
                    mStickerResource.sendSticker(setId, imageID, Preferences.FULL_PACKAGE_NAME.get(""), this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.sendSticker(setId, imageID, Preferences.FULL_PACKAGE_NAME.get(""), adapter);
    }

    /**
     * Fetches the details of the set with the given id as a list of info items. The cache is not
     * involved.
     */
    public void getStickerItem(final String id, final CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>> callback) {
        CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<StickerInfoItemResponse>> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the request again for the same set id once reload reports SUCCESS.
                    mStickerResource.getStickerItem(id, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getStickerItem(id, adapter);
    }

    /**
     * Asks the server to add the set to the user's downloads. On success it resets the cache and
     * fetches it again in the background, just like sendStickerOrder.
     */
    public void downloadStickerSet(final String id, final CallbackAdapter<StickerMarketResponse> callback) {

        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                    // delete sticker data cache
                    StickerManager.this.mCachedData = new ArrayList<StickerDownloadedItem>();
                    // The caller's callback has already run by this point, so during that callback
                    // mCachedData still holds the old list.
                    getStickersDownloaded(false, null);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    mStickerResource.downloadStickerSet(id, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.downloadStickerSet(id, adapter);
    }

    /**
     * Fetches one page of popular sets sorted by orderBy. On a failure that is not a 401, the
     * caller gets a plain Throwable.
     */
    public void getPopular(final String orderBy, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // The retry keeps the original ordering, page and limit.
                    mStickerResource.getPopular(orderBy, page, limit, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getPopular(orderBy, page, limit, adapter);
    }

    /**
     * Fetches sets that share tags with the given sticker. The whole result arrives in one
     * response, since this call takes no page or limit.
     */
    public void getSimilarStickersByTag(final String stickerId, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the request again for the same stickerId after a successful token
                    // refresh.
                    mStickerResource.getSimilarStickersByTag(stickerId, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getSimilarStickersByTag(stickerId, adapter);
    }


    /**
     * Sends an arbitrary query map as the search. The map is passed as-is and captured for
     * retries, so changes the caller makes to it before a retry alter the retried query.
     */
    public void searchStickers(final HashMap<String, Object> queryMap, final CallbackAdapter<StickerMarketResponse<StickerResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<StickerResponse>> adapter = new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the same map object again, not a copy made at the time of the first
                    // call.
                    mStickerResource.searchStickers(queryMap, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    callback.failure(new Throwable());
                }
            }
        };
        // The map's keys and values go to StickerResource unchanged, so their meaning depends on
        // how that resource defines the endpoint.
        mStickerResource.searchStickers(queryMap, adapter);
    }

    /**
     * Fetches the trending data as one Trending object and has no paging parameters.
     */
    public void getTrendingItems(final CallbackAdapter<StickerMarketResponse<Trending>> callback) {
        CallbackAdapter<StickerMarketResponse<Trending>> adapter = new CallbackAdapter<StickerMarketResponse<Trending>>() {
            @Override
            public void success(StickerMarketResponse<Trending> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the request again with no parameters once the token refresh reports
                    // SUCCESS.
                    mStickerResource.getTrendingItems(this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // A failure that is not a 401 becomes a plain Throwable, so the HTTP status is
                    // not passed on.
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getTrendingItems(adapter);
    }

    /**
     * Fetches suggestions for a tag name. Failures that are not 401 are passed on as the original
     * RetrofitError.
     */
    public void getSuggestions(final String tagName, final CallbackAdapter<StickerMarketResponse<ArrayList<SuggestionItemResponse>>> callback) {
        CallbackAdapter<StickerMarketResponse<ArrayList<SuggestionItemResponse>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<SuggestionItemResponse>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<SuggestionItemResponse>> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // The retry uses the same tagName, even if the user has typed more since the
                    // first request.
                    mStickerResource.getSuggestions(tagName, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // Passing retrofitError lets the caller read the HTTP status and body of the
                    // failed request.
                    callback.failure(retrofitError);
                }
            }
        };
        mStickerResource.getSuggestions(tagName, adapter);
    }

    /**
     * Fetches the user's bought stickers as a list of strings. Transport failures reach the caller
     * as the original RetrofitError.
     */
    public void getBoughtStickers(final CallbackAdapter<StickerMarketResponse<ArrayList<String>>> callback) {
        CallbackAdapter<StickerMarketResponse<ArrayList<String>>> adapter = new CallbackAdapter<StickerMarketResponse<ArrayList<String>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<String>> stickerResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerResponse.getMessage())) {
                    callback.success(stickerResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the request again with no parameters after the token refresh.
                    mStickerResource.getBoughtStickers(this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // The caller gets the RetrofitError here, but a plain Throwable when the body
                    // message is not a success.
                    callback.failure(retrofitError);
                }
            }
        };
        mStickerResource.getBoughtStickers(adapter);
    }

    /**
     * Fetches the main market data as a list of StickersMainResponse sections in one request.
     */
    public void getAllData(final CallbackAdapter<StickerMarketResponse<List<StickersMainResponse>>> callback) {

        CallbackAdapter<StickerMarketResponse<List<StickersMainResponse>>> minServerResponseCallbackAdapter = new CallbackAdapter<StickerMarketResponse<List<StickersMainResponse>>>() {
            @Override
            public void success(StickerMarketResponse<List<StickersMainResponse>> listStickerMarketResponse, Response response) {
                // There is no else branch: when the message is not a success, the callback gets
                // neither success nor failure.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(listStickerMarketResponse.getMessage())) {
                    callback.success(listStickerMarketResponse);
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // Sends the request again with the same adapter, so the retried response goes
                    // through the same success check.
                    mStickerResource.getAllData(this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // HTTP and network errors other than 401 still reach the caller, as a plain
                    // Throwable.
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.getAllData(minServerResponseCallbackAdapter);
    }

    /**
     * Reports a completed purchase to the backend: item type, item id, price and the JSON purchase
     * response from Google's billing service.
     */
    public void purchaseFromBackend(final String itemType, final String itemId, final String price, final JsonObject googlePurchaseResponse, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse, Response response) {


                // As in getAllData, a response whose message is not a success reaches neither
                // success nor failure of the callback.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerMarketResponse.getMessage())) {

                    callback.success(stickerMarketResponse);
                }
            }

            @Override
            public void reload(ResponseStatus responseStatus) {
                super.reload(responseStatus);
                if (ResponseStatus.SUCCESS.equals(responseStatus)) {
                    // The retry resends the same purchase details, so a successful refresh repeats
                    // the report exactly as first sent.
                    mStickerResource.purchaseItem(itemType, itemId, price, googlePurchaseResponse, this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // A failure that is not a 401 reaches the caller as a plain Throwable, so the
                    // HTTP status is dropped.
                    callback.failure(new Throwable());
                }
            }
        };
        mStickerResource.purchaseItem(itemType, itemId, price, googlePurchaseResponse, adapter);
    }

    /**
     * Method to reload last request
     */
    public void reloadLastRequest(Request request) {
        // A null request is ignored. For any other request, the method picks the call to repeat
        // from its request method.
        if (request != null) {
            // Parameters are read by position from getRequestParameterList and cast without
            // checks. The code that stored the request must use the order noted in each case, or
            // the cast throws ClassCastException. Method values without a case fall to default and
            // are dropped.
            switch (request.getRequestMethod()) {
                case STICKER_SEARCH:
                    // 1_ query map
                    searchStickers((HashMap<String, Object>) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case DELETE_SET:
                    // 1_ id set
                    deleteStickerSet((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case CHECK_STICKER_DOWNLOADED:
                    checkStickerDownloaded(request.getRequestAdapter());
                    break;
                case GET_STICKER_BY_CREATOR:
                    // 1_ creators nickname 2__page 3__limit
                    getStickerByCreator((String) request.getRequestParameterList().get(0),
                            (int) request.getRequestParameterList().get(1), (int) request.getRequestParameterList().get(2),
                            request.getRequestAdapter());
                    break;
                case GET_STICKER_BY_OWNER_TYPE:
                    // 1__ownerType 2__page 3__limit
                    getStickerByOwnerType((String) request.getRequestParameterList().get(0), (int) request.getRequestParameterList().get(1),
                            (int) request.getRequestParameterList().get(2), request.getRequestAdapter());
                    break;
                case GET_STICKER_DATA:
                    // 1_ id set
                    getStickerItem((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case GET_STICKER_POPULAR:
                    // 1__order by 2__page 3__limit
                    getPopular((String) request.getRequestParameterList().get(0), (int) request.getRequestParameterList().get(1),
                            (int) request.getRequestParameterList().get(2), request.getRequestAdapter());
                    break;
                case GET_STICKER_SIMILAR:
                    // 1_ id set
                    getSimilarStickersByTag((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case GET_STICKER_ALL_DATA:
                    getAllData(request.getRequestAdapter());
                    break;
                case SEND_STICKER_ORDER:
                    // 1__ order
                    sendStickerOrder((JsonObject) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case GET_STICKER_DOWNLOADED:
                    // Always requests the summary form. Any detailed flag stored with the request
                    // is not read, and the success updates mCachedData.
                    getStickersDownloaded(false, request.getRequestAdapter());
                    break;
                case DOWNLOAD_STICKER_SET:
                    // 1__ download id
                    downloadStickerSet((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case STICKER_TRENDING_ITEMS:
                    getTrendingItems(request.getRequestAdapter());
                    break;
                case STICKER_PURCHASE:
                    // Expects four parameters: three strings (item type, item id, price) followed
                    // by the JSON purchase response, in the order purchaseFromBackend takes them.
                    purchaseFromBackend((String) request.getRequestParameterList().get(0), (String) request.getRequestParameterList().get(1),
                            (String) request.getRequestParameterList().get(2), (JsonObject) request.getRequestParameterList().get(3),
                            request.getRequestAdapter());
                    break;
                // Any other request method, such as tag or suggestion lookups, is not repeated,
                // and its adapter receives no callback from here.
                default:
                    break;
            }
        }
    }

}
