/*
 * Wraps the GIF endpoints of GifResource in one shared instance and turns raw Retrofit callbacks
 * into the app's CallbackAdapter results. Each public method builds an anonymous adapter and sends
 * the request through mGifResource. In success, the adapter forwards the payload only when the
 * response message matches ResponseStatus.SUCCESS, ignoring case; any other message becomes a
 * failure with a bare Throwable. An HTTP 401 hands the adapter to AuthorisationManager to refresh
 * the token, and the adapter's reload override re-sends the identical request when it is told
 * SUCCESS. reloadLastRequest replays a stored Request by mapping its method and positional
 * parameter list back onto these calls.
 */
package com.velronix.model.network.manager;

import com.google.gson.JsonObject;
import com.velronix.model.data.response.GifCategoriesResponse;
import com.velronix.model.data.response.GifCategoriesTilesResponse;
import com.velronix.model.data.response.GifTagsResponse;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.Owner;
import com.velronix.model.network.data.Trending;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifCategoryTagItem;
import com.velronix.model.network.data.gif.GifExtendedCategoryItem;
import com.velronix.model.network.data.gif.GifFullInfo;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifRequestTagItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.gif.GifUploadedItem;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.resources.GifResource;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * GifManager is singleton, which handles all of Gif related requests.
 */

public class GifManager {

    /**
     * Query of the latest page-based searchGifs call. Its success handler compares each reply's
     * query against this value and drops replies for older queries. The field is volatile, so a
     * write made on one thread is visible to a read on another.
     */
    private volatile String mLastQuery;
    /**
     * Lazily created instance returned by getInstance.
     */
    private static GifManager mGifManager;
    /**
     * Service object built by ResourceFactory for the GIF endpoints. Each first attempt and each
     * retry reads this field at send time, so once updateResource replaces it, later retries go
     * through the replacement.
     */
    private GifResource mGifResource;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GifManager getInstance() {
        if (mGifManager == null)
            mGifManager = new GifManager();
        return mGifManager;
    }

    /**
     * Private, so instances come only from getInstance; the resource is built here once through
     * ResourceFactory.createResource.
     */
    private GifManager() {
        mGifResource = ResourceFactory.createResource(GifResource.class);
    }

    /**
     * Replaces mGifResource with the one returned by ResourceFactory.updateAccessToken. Adapters
     * already waiting on a retry pick up the new object, because their reload methods read the
     * field when they run instead of keeping their own reference.
     */
    void updateResource() {
        mGifResource = ResourceFactory.updateAccessToken(GifResource.class);
    }


    /**
     * Uploads a GIF as a multipart body built by attachFiles. The callback receives the parsed
     * GifUploadedItem on success. An unsuccessful message and any non-401 error both reach it as a
     * Throwable that carries no detail.
     */
    public void upload(final TypedFile gif_image, final String privacy, final String source, final JSONArray tag_names, final CallbackAdapter<GifUploadedItem> callback) {
        CallbackAdapter<GifUploadedItem> adapter = new CallbackAdapter<GifUploadedItem>() {
            @Override
            public void success(GifUploadedItem gifResponse, Response response) {
                // equalsIgnoreCase tolerates differing letter case in the message. A null message
                // falls to the else branch, because equalsIgnoreCase returns false for null.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    callback.success(gifResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus access) {
                // Runs the base reload first, then re-sends the upload with this same adapter only
                // on ResponseStatus.SUCCESS. A second 401 therefore enters failure again and goes
                // back through the token refresh.
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access)) {
                    // The multipart body is rebuilt from the captured arguments, so the retry
                    // carries the same four parts as the first attempt.
                    mGifResource.uploadGif(attachFiles(gif_image, privacy, source, tag_names), this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only an HTTP 401 starts a token refresh. A null response, as Retrofit gives for
                // a network error with no HTTP reply, or any other status goes straight to the
                // caller's failure, and the RetrofitError is not passed on.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        // First attempt; every later attempt for this call is made from reload.
        mGifResource.uploadGif(attachFiles(gif_image, privacy, source, tag_names), adapter);
    }

    /**
     * Deletes the GIF with the given id and reports a Boolean to the caller instead of the
     * response body.
     */
    public void delete(final String id, final CallbackAdapter<Boolean> asyncCallback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    // This repeats the test of the enclosing if, so the value delivered is always
                    // true. A non-success message is reported through failure, not as false.
                    asyncCallback.success(ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage()));
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.deleteGif(id, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.deleteGif(id, adapter);
    }

    /**
     * Fetches one page of the user's GIFs, filtered by privacy and date. It unwraps two levels,
     * StickerMarketResponse and then GifResponse, so the caller gets only the GifItem list and not
     * the message or other response fields.
     */
    public void getUserGifs(final String privacy, final int page, final int limit, final String date, final CallbackAdapter<ArrayList<GifItem>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    asyncCallback.success(gifsResponse.getData().getGifItems());
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getUserGifs(privacy, page, limit, date, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getUserGifs(privacy, page, limit, date, adapter);
    }

    /**
     * Unlike getUserGifs, this hands the caller the whole StickerMarketResponse, so the message
     * and data wrapper stay available to it.
     */
    public void getGifsByCreator(final String creator, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<GifResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    callback.success(gifResponse);
                } else
                    callback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifsByCreator(creator, page, limit, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        mGifResource.getGifsByCreator(creator, page, limit, adapter);
    }


    /**
     * Loads GIF categories and passes on the item list from the GifCategoriesResponse data. It
     * takes no parameters, so a retry simply repeats the same call.
     */
    public void getGifCategories(final CallbackAdapter<List<GifCategory<GifItem<String>>>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<GifCategoriesResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifCategoriesResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifCategoriesResponse> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    asyncCallback.success(gifsResponse.getData().getItems());
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifCategories(this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getGifCategories(adapter);
    }

    /**
     * Delivers the ExtendedCategory data itself, the same payload type that getGifTagsFromCategory
     * delivers.
     */
    public void getGifExtendedCategories(final CallbackAdapter<ExtendedCategory<GIfExtended>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<ExtendedCategory<GIfExtended>>> adapter = new CallbackAdapter<StickerMarketResponse<ExtendedCategory<GIfExtended>>>() {
            @Override
            public void success(StickerMarketResponse<ExtendedCategory<GIfExtended>> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    asyncCallback.success(gifsResponse.getData());
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifExtendedCategories(this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getGifExtendedCategories(adapter);
    }

    /**
     * Requests a page of results for the category identified by slug. Page and limit are sent as
     * given; nothing here checks their range.
     */
    public void getGifTagsFromCategory(final String slug, final int page, final int limit, final CallbackAdapter<ExtendedCategory<GIfExtended>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<ExtendedCategory<GIfExtended>>> adapter = new CallbackAdapter<StickerMarketResponse<ExtendedCategory<GIfExtended>>>() {
            @Override
            public void success(StickerMarketResponse<ExtendedCategory<GIfExtended>> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    asyncCallback.success(gifsResponse.getData());
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifTagsFromCategory(slug, page, limit, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getGifTagsFromCategory(slug, page, limit, adapter);
    }

    /**
     * Pages through categories together with their tags and delivers the GifExtendedCategoryItem
     * list from the GifCategoriesTilesResponse data.
     */
    public void getGifCategoriesAndTags(final int page, final int limit, final CallbackAdapter<List<GifExtendedCategoryItem>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<GifCategoriesTilesResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifCategoriesTilesResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifCategoriesTilesResponse> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    asyncCallback.success(gifsResponse.getData().getItems());
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifCategoriesAndTags(page, limit, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getGifCategoriesAndTags(page, limit, adapter);
    }

    /**
     * Looks up one GIF by id through the resource's getGifItem. The endpoint answers with a list,
     * and only its first element reaches the caller.
     */
    public void getGifById(final String id, final CallbackAdapter<GifFullInfo<Owner>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<List<GifFullInfo<Owner>>>> adapter = new CallbackAdapter<StickerMarketResponse<List<GifFullInfo<Owner>>>>() {
            @Override
            public void success(StickerMarketResponse<List<GifFullInfo<Owner>>> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    // Takes element 0, so a successful response must carry at least one item; any
                    // further items are ignored.
                    asyncCallback.success(gifsResponse.getData().get(0));
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifItem(id, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getGifItem(id, adapter);
    }

    /**
     * Fetches a page of tags for the category id through the resource method getTagsByCategories
     * and delivers the item list from GifTagsResponse.
     */
    public void getTagByCategory(final String id, final int page, final int limit, final CallbackAdapter<List<GifCategoryTagItem>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<GifTagsResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifTagsResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifTagsResponse> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage())) {
                    asyncCallback.success(gifsResponse.getData().getItems());
                } else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getTagsByCategories(id, page, limit, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getTagsByCategories(id, page, limit, adapter);
    }

    /**
     * Gets tag suggestions for tagName and delivers the list data as is.
     */
    public void getGifSuggestions(final String tagName, final CallbackAdapter<List<GifRequestTagItem>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<List<GifRequestTagItem>>> adapter = new CallbackAdapter<StickerMarketResponse<List<GifRequestTagItem>>>() {
            @Override
            public void success(StickerMarketResponse<List<GifRequestTagItem>> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage()))
                    asyncCallback.success(gifsResponse.getData());
                else
                    asyncCallback.failure(new Throwable());
            }


            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getGifSuggestions(tagName, this);
            }

            // Unlike every other failure handler in this class, this one forwards the
            // RetrofitError itself to the caller for non-401 errors. Callers of getGifSuggestions
            // can therefore inspect the HTTP status or the cause.
            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(error);
            }
        };
        mGifResource.getGifSuggestions(tagName, adapter);
    }


    /**
     * Sends the edited fields as a Gson JsonObject for the GIF id; the caller gets the raw
     * StickerMarketResponse on success.
     */
    public void updateGif(final String id, final JsonObject updatedGif, final CallbackAdapter<StickerMarketResponse> asyncCallback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage()))
                    asyncCallback.success(gifResponse);
                else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.updateGif(id, updatedGif, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.updateGif(id, updatedGif, adapter);
    }

    /**
     * Like getUserGifs but with no privacy argument; it calls the resource's getAllUserGifs and
     * unwraps the response to the GifItem list in the same way.
     */
    public void getUserAllGifs(final int page, final int limit, final String date, final CallbackAdapter<ArrayList<GifItem>> asyncCallback) {
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifsResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifsResponse.getMessage()))
                    asyncCallback.success(gifsResponse.getData().getGifItems());
                else
                    asyncCallback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getAllUserGifs(page, limit, date, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    asyncCallback.failure(new Throwable());
            }
        };
        mGifResource.getAllUserGifs(page, limit, date, adapter);
    }

    /**
     * Attach the gif file and its metadata to builder for sending as parts
     *
     * @param file      file
     * @param privacy   privacy data of file
     * @param source    source of file
     * @param tag_names tag_names of file
     * @return return Multipart file
     */
    private MultipartTypedOutput attachFiles(TypedFile file, String privacy, String source, JSONArray tag_names) {
        // A new MultipartTypedOutput is created on every call, so each retry builds its own body
        // instead of sharing one.
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("privacy", new TypedString(privacy));
        multipartTypedOutput.addPart("source", new TypedString(source));
        // org.json serialises the array to compact JSON text, so tags cat and fun travel as the
        // single string ["cat","fun"] in one part.
        multipartTypedOutput.addPart("tag_names", new TypedString(tag_names.toString()));
        // The file part is added after the three text parts.
        multipartTypedOutput.addPart("gif", file);
        return multipartTypedOutput;
    }

    /**
     * Fetches trending GIF items and passes the whole response, with its Trending data, through to
     * the caller.
     */
    public void getTrendingItems(final CallbackAdapter<StickerMarketResponse<Trending>> callback) {
        CallbackAdapter<StickerMarketResponse<Trending>> adapter = new CallbackAdapter<StickerMarketResponse<Trending>>() {
            @Override
            public void success(StickerMarketResponse<Trending> gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    callback.success(gifResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getTrendingGifItems(this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        mGifResource.getTrendingGifItems(adapter);
    }

    /**
     * Fetches a page of recent GIFs with the given orderBy value and passes the full response
     * through.
     */
    public void getRecentGifs(final String orderBy, final int page, final int limit, final CallbackAdapter<StickerMarketResponse<GifResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    callback.success(gifResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getRecentGifs(orderBy, page, limit, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        // The request goes out only when the stored access token is non-empty. Otherwise nothing
        // is sent and neither success nor failure is called, so a caller waiting on the callback
        // gets no answer.
        if (!Preferences.ACCESS_TOKEN.get("").isEmpty())
            mGifResource.getRecentGifs(orderBy, page, limit, adapter);
    }

    /**
     * Fetches GIFs related to the given id and passes the full response through.
     */
    public void getSimilarGifs(final String id, final CallbackAdapter<StickerMarketResponse<GifResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    callback.success(gifResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.getSimilarGifs(id, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        mGifResource.getSimilarGifs(id, adapter);
    }

    /**
     * Runs a free-text search for one page and records the query, so that only the newest search
     * of this kind can deliver results.
     */
    public void searchGifs(final int page, final int limit, final String query, final CallbackAdapter<StickerMarketResponse<GifResponse>> callback) {
        // This is set before the request goes out, so a later call with another query replaces it
        // even if this request's reply arrives afterwards.
        mLastQuery = query;
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponse, Response response) {
                // Worked case: searchGifs(1, 20, "cat") is followed by searchGifs(1, 20, "cats").
                // If the "cat" reply arrives last, mLastQuery is "cats", the check fails, and that
                // reply is dropped with neither success nor failure called. The else branch and
                // failure() do not check the query, so a stale search can still report an error.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    // only deliver results of the most recent query
                    if (mLastQuery.equals(query))
                        callback.success(gifResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }


            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                // A retried search still passes through the same query check in success. If a
                // newer search starts before the token refresh finishes, the retried reply
                // delivers nothing.
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.searchGifs(page, limit, query, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        mGifResource.searchGifs(page, limit, query, adapter);
    }

    /**
     * Searches with an arbitrary parameter map. It neither reads nor sets mLastQuery, so every
     * successful reply is delivered, including replies that arrive out of order.
     */
    public void searchGifs(final HashMap<String, ?> queryMap, final CallbackAdapter<StickerMarketResponse<GifResponse>> callback) {
        CallbackAdapter<StickerMarketResponse<GifResponse>> adapter = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(gifResponse.getMessage())) {
                    callback.success(gifResponse);
                } else {
                    callback.failure(new Throwable());
                }
            }


            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.searchGifs(queryMap, this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        mGifResource.searchGifs(queryMap, adapter);
    }


    /**
     * Calls the resource's sendGif with the GIF id and the FULL_PACKAGE_NAME preference value.
     * That value is read fresh on the first attempt and again on each retry.
     */
    public void sendGif(final String id, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response, Response rawResponse) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(response.getMessage()))
                    callback.success(response);
                else
                    callback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus access) {
                super.reload(access);
                if (ResponseStatus.SUCCESS.equals(access))
                    mGifResource.sendGif(id, Preferences.FULL_PACKAGE_NAME.get(""), this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401)
                    AuthorisationManager.getInstance().updateAccessToken(this);
                else
                    callback.failure(new Throwable());
            }
        };
        mGifResource.sendGif(id, Preferences.FULL_PACKAGE_NAME.get(""), adapter);
    }

    /**
     * Replays a saved Request according to its request method, casting each positional parameter
     * back to the type the target method takes. A null request, or a method value without a case
     * below, does nothing. No case calls getGifSuggestions, sendGif or the page-based searchGifs.
     * The list order must match the positions each case reads, or the cast throws
     * ClassCastException; a null Integer throws NullPointerException on unboxing.
     */
    public void reloadLastRequest(Request request) {
        if (request != null) {
            switch (request.getRequestMethod()) {
                case UPLOAD_GIF:
                    // Positions 0 to 3 hold the file, privacy, source and tag array, in the same
                    // order that upload takes them.
                    upload((TypedFile) request.getRequestParameterList().get(0), (String) request.getRequestParameterList().get(1), (String) request.getRequestParameterList().get(2),
                            (JSONArray) request.getRequestParameterList().get(3), request.getRequestAdapter());
                    break;
                case DELETE_GIF:
                    delete((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case GET_USER_GIFS:
                    // Privacy, page and limit come from positions 0 to 2; the date argument is the
                    // fixed string "date", not a value from the list.
                    getUserGifs((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), (Integer) request.getRequestParameterList().get(2),
                            "date", request.getRequestAdapter());
                    break;
                case GET_GIFS_BY_CREATOR:
                    getGifsByCreator((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), (Integer) request.getRequestParameterList().get(2),
                            request.getRequestAdapter());
                    break;
                case GET_GIF_CATEGORIES:
                    getGifCategories(request.getRequestAdapter());
                    break;
                case GET_GIF_EXTENDED_CATEGORIES:
                    getGifExtendedCategories(request.getRequestAdapter());
                    break;
                case GET_GIFS_FROM_CATEGORIES:
                    // GET_GIFS_FROM_CATEGORIES replays getGifTagsFromCategory, with slug, page and
                    // limit taken from positions 0 to 2.
                    getGifTagsFromCategory((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), (Integer) request.getRequestParameterList().get(2),
                            request.getRequestAdapter());
                    break;
                case GET_GIFS_CATEGORIES_AND_TAGS:
                    // Page and limit sit at positions 0 and 1 here, because this call takes no id.
                    getGifCategoriesAndTags((Integer) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), request.getRequestAdapter());
                    break;
                case GET_GIF_BY_ID:
                    getGifById((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case GET_TAG_BY_CATEGORIES:
                    getTagByCategory((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), (Integer) request.getRequestParameterList().get(2),
                            request.getRequestAdapter());
                    break;
                case UPDATE_USER_GIF:
                    updateGif((String) request.getRequestParameterList().get(0), (JsonObject) request.getRequestParameterList().get(1), request.getRequestAdapter());
                    break;
                case GET_USER_ALL_GIFS:
                    // Page and limit are read from positions 1 and 2, and position 0 is not read.
                    // Date is again the fixed string "date".
                    getUserAllGifs((Integer) request.getRequestParameterList().get(1), (Integer) request.getRequestParameterList().get(2), "date", request.getRequestAdapter());
                    break;
                case GET_GIF_TRENDING:
                    getTrendingItems(request.getRequestAdapter());
                    break;
                case GET_RECENT_TRENDING_GIFS:
                    getRecentGifs((String) request.getRequestParameterList().get(0), (Integer) request.getRequestParameterList().get(1), (Integer) request.getRequestParameterList().get(2),
                            request.getRequestAdapter());
                    break;
                case GET_SIMILAR_GIFS:
                    getSimilarGifs((String) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
                case SEARCH_GIFS:
                    // Only the map-based searchGifs is replayed, so a replayed search leaves
                    // mLastQuery unchanged and its reply is not filtered. The cast to
                    // HashMap<String, ?> is unchecked.
                    searchGifs((HashMap<String, ?>) request.getRequestParameterList().get(0), request.getRequestAdapter());
                    break;
            }
        }
    }
}
