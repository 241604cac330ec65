/*
 * Wraps the emoji endpoints of EmojiResource in callbacks that compare the server's message with
 * the success status, keep an in-memory list of emoji sets in step with deletes and orders, and
 * pass results on to the caller's CallbackAdapter. initialize() must run before getInstance(),
 * which otherwise returns null. Every network callback except the one in sendEmojiFace handles a
 * 401 the same way: it hands itself to AuthorisationManager for a token refresh, and its
 * reload(SUCCESS) re-sends the same request with the values it captured. reloadLastRequest replays
 * a stored Request by calling the matching public method again.
 */
package com.velronix.model.network.manager;

import android.graphics.Bitmap;
import android.util.Log;

import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.data.emoji.EmojiData;
import com.velronix.model.network.data.emoji.EmojiOrder;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.resources.EmojiResource;
import com.velronix.model.response.EmojiAddToUserSetResp;
import com.velronix.model.response.EmojiGenerateSetResp;
import com.velronix.utils.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class EmojiManager {

    /**
     * Replaced by updateResource; the reload methods read this field when they fire, so a
     * replacement made before a reload is the one that reload uses.
     */
    private EmojiResource mEmojiResource;
    private static EmojiManager mEmojiManager;
    /**
     * Emoji sets from the latest first-page fetch. Stays null until getEmojiItems succeeds for a
     * page below 2 or sendEmojiOrder succeeds; downloadData does nothing while it is null, and an
     * empty list is what tells it to refetch.
     */
    private ArrayList<EmojiData> mCachedData;
    /**
     * Bitmap kept between calls; after recycleCameraBitmap frees it and drops the reference,
     * getCameraBitmap returns null.
     */
    private Bitmap mCameraBitmap;
    /**
     * Counts reloads of addEmojifaceToUserSet; it is reset to 0 on success and on a final failure.
     */
    private int mRetryCount = 0;


    private EmojiManager() {
        mEmojiResource = ResourceFactory.createResource(EmojiResource.class);
    }

    /**
     * Returns null until initialize() has run.
     */
    public static EmojiManager getInstance() {
        return mEmojiManager;
    }

    public static void initialize() {
        if (mEmojiManager == null) {
            mEmojiManager = new EmojiManager();
        }
    }

    public void setCameraBitmap(Bitmap mCameraBitmap) {
        this.mCameraBitmap = mCameraBitmap;
    }

    public Bitmap getCameraBitmap() {
        return mCameraBitmap;
    }

    public void recycleCameraBitmap() {
        if (mCameraBitmap != null) {
            mCameraBitmap.recycle();
            mCameraBitmap = null;
        }
    }

    /**
     * Empties the list but keeps it non-null, which is what lets downloadData refetch afterwards.
     */
    public void clearCache() {
        if (mCachedData != null) {
            mCachedData.clear();
        }
    }

    /**
     * Fetches page 0 with limit 0 and no callback only when the cache exists and is empty; a null
     * cache or a filled one causes no request.
     */
    public void downloadData() {
        if (mCachedData != null) {
            if (mCachedData.size() == 0) {
                getEmojiItems(0, 0, null);
            }
        }
    }

    void updateResource() {
        mEmojiResource = ResourceFactory.updateAccessToken(EmojiResource.class);
    }

    /**
     * When the stored access token is empty nothing is sent, and asyncCallback is never called.
     */
    public void getEmojiItems(int page, int limit, final CallbackAdapter<ArrayList<EmojiData>> asyncCallback) {
        final int mPage = page;
        final int mLimit = limit;

        CallbackAdapter<StickerMarketResponse<ArrayList<EmojiData>>> utilCallBack = new CallbackAdapter<StickerMarketResponse<ArrayList<EmojiData>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<EmojiData>> emojiResponse, Response response) {
                Log.i("size",emojiResponse.getData().size()+"emojifac");
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(emojiResponse.getMessage())) {
                    // Pages 0 and 1 replace the cache and stamp its update time; later pages go
                    // only to the callback.
                    if (mPage < 2) {
                        mCachedData = emojiResponse.getData();
                        Preferences.EMOJI_CACHE_UPDATE_TIME.set(System.currentTimeMillis());
                    }
                    if (asyncCallback != null) {
                        // Images get their set id only when a callback is waiting, so a background
                        // fetch from downloadData leaves them unstamped.
                        setSetIdsForEmojiFace(emojiResponse.getData());
                        asyncCallback.success(emojiResponse.getData());
                    }
                } else if (asyncCallback != null) {
                    // A non-success message becomes a bare Throwable; the server's message is not
                    // passed on.
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    // Re-sends with the captured page and limit and passes this same callback, so
                    // a second 401 takes the same path.
                    mEmojiResource.getEmojiItem(mPage, mLimit, this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A 401 gives this callback to the token refresh, and its reload re-sends the
                // request; other errors, including ones with no response, reach asyncCallback as a
                // bare Throwable.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    if (asyncCallback != null) {
                        asyncCallback.failure(new Throwable());
                    }
                }
            }
        };

        if (!Preferences.ACCESS_TOKEN.get("").isEmpty()) {
            mEmojiResource.getEmojiItem(mPage, mLimit, utilCallBack);
        }
    }

    /**
     * Sends the app's full package name from preferences along with the set and image ids;
     * asyncCallback must be non-null because it is called without a check.
     */
    public void sendEmojiFace(String emojiSetId,String imageId,final CallbackAdapter<StickerMarketResponse> asyncCallback) {
        final String mImageId = imageId;
        final String emojiSetID = emojiSetId;

        CallbackAdapter<StickerMarketResponse> utilCallBack = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerMarketResponse.getMessage())) {
                    asyncCallback.success(stickerMarketResponse);
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mEmojiResource.sendEmojiFace(emojiSetID, mImageId, Preferences.FULL_PACKAGE_NAME.get(""), this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors, 401 included, are left to the base adapter's handling and are
                // not forwarded to asyncCallback.
                super.failure(error);
            }

        };
        mEmojiResource.sendEmojiFace(emojiSetID, mImageId, Preferences.FULL_PACKAGE_NAME.get(""), utilCallBack);
    }

    /**
     * Copies each set's id onto every image in that set, so that an image carries its set id: a
     * set with id "7" and three images leaves all three with set id "7".
     */
    private void setSetIdsForEmojiFace(ArrayList<EmojiData> mEmojiData) {
        for (int i = 0; i < mEmojiData.size(); i++) {
            EmojiData currentData = mEmojiData.get(i);
            List<Image> images = currentData.getSetInfo().getImages();
            for (int j = 0; j < images.size(); j++) {
                images.get(j).setmSetId(currentData.getSetInfo().getId());
            }
        }
    }

    /**
     * Takes the set id, then the id of the image within that set.
     */
    public void deleteUserEmojiFace(final String set_id, final String id, final CallbackAdapter<Boolean> asyncCallback) {

        CallbackAdapter<StickerMarketResponse> utilCallBack = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse emojiResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(emojiResponse.getMessage())) {
                    // The caller hears of success before the cached copy is pruned.
                    asyncCallback.success(true);
                    EmojiData removeEmojiFaceSet = null;
                    Image removeEmojiFace = null;
                    // A null cache is walked as an empty list, so nothing is pruned.
                    for (EmojiData emojiFaceSet : mCachedData != null ? mCachedData : new ArrayList<EmojiData>()) {
                        if (emojiFaceSet.getSetInfo().getId().equals(set_id)) {
                            removeEmojiFaceSet = emojiFaceSet;
                            List<Image> imageSets = emojiFaceSet.getSetInfo().getImages();
                            for (Image imageSet : imageSets) {
                                if (imageSet.getId().equals(id)) {
                                    removeEmojiFace = imageSet;
                                    break;
                                }
                            }
                        }
                    }
                    // The image is removed only if one with this id was found; indexOf returns the
                    // same set object matched above, so the image leaves that cached set's list.
                    if (removeEmojiFace != null) {
                        mCachedData.get(mCachedData.indexOf(removeEmojiFaceSet)).getSetInfo().getImages().remove(removeEmojiFace);
                    }
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mEmojiResource.deleteUserEmojiFace(set_id, id, this);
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

        mEmojiResource.deleteUserEmojiFace(set_id, id, utilCallBack);
    }

    public void deleteUserEmojiFaceSet(final String set_id, final CallbackAdapter<Boolean> asyncCallback) {

        CallbackAdapter<StickerMarketResponse> emojiCallBack = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse emojiResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(emojiResponse.getMessage())) {
                    asyncCallback.success(true);
                    EmojiData removeEmojiFaceSet = null;
                    // Removes the first cached set whose id matches; later sets with the same id
                    // stay.
                    for (EmojiData emojiFaceSet : mCachedData) {
                        if (emojiFaceSet.getSetInfo().getId().equals(set_id)) {
                            removeEmojiFaceSet = emojiFaceSet;
                            break;
                        }
                    }
                    if (removeEmojiFaceSet != null) {
                        mCachedData.remove(removeEmojiFaceSet);
                    }
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mEmojiResource.deleteUserEmojiFaceSet(set_id, this);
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

        mEmojiResource.deleteUserEmojiFaceSet(set_id, emojiCallBack);
    }

    public void generateUserEmojiSet(String defaultTemplateId, final CallbackAdapter<EmojiGenerateSetResp> callback) {
        CallbackAdapter<EmojiGenerateSetResp> emojiCallback = new CallbackAdapter<EmojiGenerateSetResp>() {

            @Override
            public void success(EmojiGenerateSetResp emojiGenerateSetResp, Response response) {
                // Clearing first leaves an empty, non-null cache, so the downloadData call below
                // refetches page 0; if the cache was still null, no refetch happens.
                clearCache();
                callback.success(emojiGenerateSetResp);
                downloadData();
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mEmojiResource.generateEmojifaceSet(defaultTemplateId, this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // The RetrofitError itself is passed through, where most other methods send a
                    // bare Throwable.
                    callback.failure((Throwable) error);
                }
            }

        };
        mEmojiResource.generateEmojifaceSet(defaultTemplateId, emojiCallback);
    }

    public void addEmojifaceToUserSet(final String generatedSetId, String generatedImagePath, final String usedTemplateID, final String usedTemplateSetID, final CallbackAdapter<EmojiAddToUserSetResp> callback) {
        // Built once and reused by every retry, so each attempt uploads the same file as
        // image/jpeg.
        final TypedFile typedFile = new TypedFile("image/jpeg", new File(generatedImagePath));

        CallbackAdapter<EmojiAddToUserSetResp> emojiCallback = new CallbackAdapter<EmojiAddToUserSetResp>() {

            @Override
            public void success(EmojiAddToUserSetResp emojiAddToUserSetResp, Response response) {
                callback.success(emojiAddToUserSetResp);
                mRetryCount = 0;
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mEmojiResource.addEmojifaceToUserSet(generatedSetId, typedFile, usedTemplateID, usedTemplateSetID, this);
                    // Counts every reload, whether it follows a token refresh or a 502 retry.
                    mRetryCount++;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else if (error.getResponse() != null && error.getResponse().getStatus() == 502) {
                    if (mRetryCount < 3) {
                        reload(ResponseStatus.SUCCESS);
                    } else {
                        callback.failure((Throwable) error);
                        mRetryCount = 0;
                    }
                } else {
                    // Any other error also resets the counter, so the next upload starts from 0.
                    mRetryCount = 0;
                    callback.failure((Throwable) error);
                }
            }

        };
        mEmojiResource.addEmojifaceToUserSet(generatedSetId, typedFile, usedTemplateID, usedTemplateSetID, emojiCallback);
    }

    public void sendEmojiOrder(EmojiOrder object, final CallbackAdapter<Boolean> asyncCallback) {

        final EmojiOrder mEmojiOrder = object;
        CallbackAdapter<StickerMarketResponse> emojiCallback = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse emojiResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(emojiResponse.getMessage())) {
                    asyncCallback.success(true);
                    // A fresh empty list followed by a page-0 fetch with no callback; because page
                    // 0 is below 2, the result replaces the cache.
                    mCachedData = new ArrayList<EmojiData>();
                    getEmojiItems(0, 0, null);
                } else {
                    asyncCallback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mEmojiResource.sendEmojiOrder(mEmojiOrder, this);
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
        mEmojiResource.sendEmojiOrder(object, emojiCallback);
    }

    /**
     * Replays a stored request according to its method. The parameter list must hold the values in
     * the order and types each call expects: page then limit as Integer, set id then image id as
     * String, or one EmojiOrder. Null requests and other methods are ignored.
     */
    public void reloadLastRequest(Request request) {
        if (request != null) {
            switch (request.getRequestMethod()) {
                case GET_FACE_EMOJI_ITEMS:
                    getEmojiItems((Integer) request.getRequestParameterList().get(0),
                            (Integer) request.getRequestParameterList().get(1),
                            request.getRequestAdapter());
                    break;
                case DELETE_FACE_EMOJI:
                    deleteUserEmojiFace((String) request.getRequestParameterList().get(0),
                            (String) request.getRequestParameterList().get(1),
                            request.getRequestAdapter());
                    break;
                case DELETE_FACE_EMOJI_SET:
                    deleteUserEmojiFaceSet((String) request.getRequestParameterList().get(0),
                            request.getRequestAdapter());
                    break;
                case SEND_FACE_EMOJI_ORDER:
                    sendEmojiOrder((EmojiOrder) request.getRequestParameterList().get(0),
                            request.getRequestAdapter());
                    break;
            }
        }
    }
}
