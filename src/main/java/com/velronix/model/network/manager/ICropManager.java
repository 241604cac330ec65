/*
 * Manages a user's icrop images over IcropResource: paged listing with an in-memory cache, upload,
 * tag edit, delete and a send call, each reporting through a CallbackAdapter. initialize() must
 * run before getInstance(). getIcropItems decides between serving the cache and fetching, and its
 * success path appends a page to the cache only when it follows on from the pages already cached.
 * Add and delete clear the cache instead of patching it, so the next listing refetches. A 401
 * hands the callback to AuthorisationManager for a token refresh, after which its reload re-sends
 * the request; reloadLastRequest replays stored list and delete requests.
 */
package com.velronix.model.network.manager;

import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.icrop.EditICropRequest;
import com.velronix.model.network.data.icrop.IcropDataList;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.resources.IcropResource;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;

import java.io.File;
import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ICropManager {

    private static ICropManager mIcropManager;
    private IcropResource mIcropResourse;
    /**
     * Created in the constructor and never reassigned; it is only cleared, patched or appended to
     * afterwards.
     */
    private ArrayList<IcropItem> mCachedData;
    /**
     * Whether the server reported another page; it starts true and is then set from the last
     * response's next field.
     */
    private boolean mHasNext;
    /**
     * mIcropCached becomes true once a list request is sent, and nothing here sets it back, so
     * downloadData only fetches while no list request has been sent. mAdditionalGetICropItem, if
     * true when a response arrives, stops that page being appended; getIcropItems resets it on
     * each call, so setAdditionalGetICropItem(true) must come after that call.
     */
    private boolean mIcropCached, mAdditionalGetICropItem;

    public static ICropManager getInstance() {
        return mIcropManager;
    }

    public static void initialize() {
        if (mIcropManager == null) {
            mIcropManager = new ICropManager();
        }
    }

    private ICropManager() {
        mCachedData = new ArrayList<IcropItem>();
        mHasNext = true;
        mIcropResourse = ResourceFactory.createResource(IcropResource.class);
    }

    public void setHasNext(boolean mHasNext) {
        this.mHasNext = mHasNext;
    }

    public void setAdditionalGetICropItem(boolean mAdditionalGetICropItem) {
        this.mAdditionalGetICropItem = mAdditionalGetICropItem;
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    /**
     * Returns the field's list itself, so callers see later appends and clears.
     */
    public ArrayList<IcropItem> getCachedData() {
        return mCachedData;
    }

    /**
     * Fetches page 1 with a limit of 10 and no callback, only when the cache is empty and no list
     * request has been sent yet.
     */
    public void downloadData() {
        if (mCachedData != null) {
            if (mCachedData.size() == 0 && !mIcropCached) {
                getIcropItems(1, 10, null);
            }
        }
    }

    public void clearCache() {
        if (mCachedData != null) {
            mCachedData.clear();
        }
    }

    void updateResource() {
        mIcropResourse = ResourceFactory.updateAccessToken(IcropResource.class);
    }

    public void addUserIcrop(String tag, String icropImagePath, final CallbackAdapter<IcropItem> asyncCallback) {
        final String mCurrentTag = tag;
        // Uploaded as image/png; the same TypedFile is reused if the request is reloaded.
        final TypedFile typedFile = new TypedFile("image/png", new File(icropImagePath));

        CallbackAdapter<StickerMarketResponse<IcropItem>> utilCallBack = new CallbackAdapter<StickerMarketResponse<IcropItem>>() {
            @Override
            public void success(StickerMarketResponse<IcropItem> mIcropResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(mIcropResponse.getMessage())) {
                    if (mCachedData != null) {
                        // The cache is emptied rather than updated, so the next getIcropItems goes
                        // to the server.
                        mCachedData.clear();
                    }
                    asyncCallback.success(mIcropResponse.getData());
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mIcropResourse.addUserIcrop(typedFile, mCurrentTag, this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // Unlike list and delete, this path passes the RetrofitError itself to the
                    // caller.
                    asyncCallback.failure(error);
                }
            }
        };

        mIcropResourse.addUserIcrop(typedFile, mCurrentTag, utilCallBack);
    }

    public void sendCropMe(String imageId, final CallbackAdapter<StickerMarketResponse> adapter) {
        final String mImageId = imageId;


        CallbackAdapter<StickerMarketResponse> utilCallBack = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse mIcropResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(mIcropResponse.getMessage())) {
                    adapter.success(mIcropResponse);
                } else {
                    adapter.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                if (ResponseStatus.SUCCESS.equals(status)) {
                    // Sends the app's full package name from preferences along with the image id.
                    mIcropResourse.sendCropMe(mImageId, Preferences.FULL_PACKAGE_NAME.get(""), this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    adapter.failure(error);
                }
            }
        };

        mIcropResourse.sendCropMe(mImageId, Preferences.FULL_PACKAGE_NAME.get(""), utilCallBack);
    }

    public void editUserIcrop(String id, String newTag, final CallbackAdapter<IcropItem> asyncCallback) {
        final String mId = id;
        final String mNewTag = newTag;

        CallbackAdapter<StickerMarketResponse<IcropItem>> utilCallBack = new CallbackAdapter<StickerMarketResponse<IcropItem>>() {
            @Override
            public void success(StickerMarketResponse<IcropItem> mIcropResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(mIcropResponse.getMessage())) {
                    // Replaces the first cached item with this id by the server's copy; if nothing
                    // matches, the cache is left as it is and the caller still gets the new item.
                    for (int i = 0; i < mCachedData.size(); i++) {
                        if (mCachedData.get(i).getId().equals(mId)) {
                            mCachedData.set(i, mIcropResponse.getData());
                            break;
                        }
                    }
                    asyncCallback.success(mIcropResponse.getData());
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mIcropResourse.editUserIcrop(mId, new EditICropRequest(mNewTag), this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    asyncCallback.failure(error);
                }
            }
        };

        mIcropResourse.editUserIcrop(mId, new EditICropRequest(mNewTag), utilCallBack);
    }

    public void deleteICropItem(String id, final CallbackAdapter<Boolean> asyncCallback) {

        final String mId = id;
        CallbackAdapter<StickerMarketResponse> utilCallBack = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse iCropResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(iCropResponse.getMessage())) {
                    // Drops the whole cache, not just the deleted item, so appending starts again
                    // from page 1 on the next fetch.
                    clearCache();
                    asyncCallback.success(true);
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mIcropResourse.deleteUserICrop(mId, this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }
        };

        mIcropResourse.deleteUserICrop(id, utilCallBack);
    }

    /**
     * Example with 20 cached items and a fresh cache: page 1 returns the cache and sends nothing;
     * page 3 fetches if mHasNext and appends, since 20/10+1 = 3; page 2 fetches but, since 3 is
     * not 2, is only handed to the callback.
     */
    public void getIcropItems(final int page, int limit, final CallbackAdapter<ArrayList<IcropItem>> asyncCallback) {
        mAdditionalGetICropItem = false;
        // Serves the cache only for pages 0 and 1, and only when it is non-empty and
        // Util.updateCache reports it as still fresh.
        if (mCachedData != null && mCachedData.size() > 0 && !Util.updateCache(Util.CacheType.ICROP) && page < 2) {
            if (asyncCallback != null) {
                asyncCallback.success(mCachedData);
            }
        } else if (mHasNext || mCachedData == null || mCachedData.size() == 0 || Util.updateCache(Util.CacheType.ICROP)) {
            final int mPage = page;
            final int mLimit = limit;

            CallbackAdapter<StickerMarketResponse<IcropDataList>> utilCallBack = new CallbackAdapter<StickerMarketResponse<IcropDataList>>() {
                @Override
                public void success(StickerMarketResponse<IcropDataList> iCropResponse, Response response) {
                    if(iCropResponse == null){
                        if (asyncCallback != null) {
                            asyncCallback.failure(new Throwable());
                        }
                    } else if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(iCropResponse.getMessage())) {

                        // A null next marks the last page, which stops later fetches past page 1
                        // while the cache is fresh and filled.
                        mHasNext = iCropResponse.getData().getNext() != null;
                        // Only append when this page directly follows the cached pages of 10 items
                        if (!mAdditionalGetICropItem) {
                            if ((mCachedData.size() / 10) + 1 == page) {
                                mCachedData.addAll(iCropResponse.getData().getIcropDataItems());
                            }
                        }
                        // The update time is stamped on every successful page, whether or not it
                        // was appended.
                        Preferences.ICROP_CACHE_UPDATE_TIME.set(System.currentTimeMillis());
                        if (asyncCallback != null) {
                            asyncCallback.success((ArrayList) iCropResponse.getData().getIcropDataItems());
                        }
                    } else {
                        if (asyncCallback != null) {
                            asyncCallback.failure(new Throwable());
                        }
                    }
                }

                @Override
                public void reload(ResponseStatus status) {
                    super.reload(status);
                    if (ResponseStatus.SUCCESS.equals(status)) {
                        mIcropResourse.getIcropItem(mPage, mLimit, this);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        AuthorisationManager.getInstance().updateAccessToken(this);
                    } else {
                        if (asyncCallback != null) {
                            asyncCallback.failure(new Throwable());
                        }
                    }
                }
            };
            // With no stored access token nothing is sent and mIcropCached keeps its value.
            if(!Preferences.ACCESS_TOKEN.get("").isEmpty()){
                mIcropCached = true;
                mIcropResourse.getIcropItem(mPage, mLimit, utilCallBack);
            }
        }
    }

    /**
     * Parameter order is an id for DELETE_ICROP, and page then limit as Integer for
     * GET_ICROP_ITEM. Null requests and other methods are ignored.
     */
    public void reloadLastRequest(Request request) {
        if (request != null) {
            switch (request.getRequestMethod()) {
                case DELETE_ICROP:
                    deleteICropItem((String) request.getRequestParameterList().get(0),
                            request.getRequestAdapter());
                    break;
                case GET_ICROP_ITEM:
                    getIcropItems((Integer) request.getRequestParameterList().get(0),
                            (Integer) request.getRequestParameterList().get(1),
                            request.getRequestAdapter());
                    break;
            }
        }
    }
}
