/*
 * Sends emoji usage to the server through a SmileResource and buffers emoji picked while offline.
 * initialize must run before getInstance, which otherwise returns null. Both send methods wrap the
 * caller's callback in an adapter: a reply whose message matches SUCCESS ignoring case goes to
 * success, a 401 starts a token refresh, and any other outcome reaches the caller as a bare
 * Throwable.
 */
package com.velronix.model.network.manager;

import com.velronix.emoji_icons.Emojicon;
import com.velronix.model.data.SmileSyncData;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.smile.SmileRequestItem;
import com.velronix.model.network.resources.SmileResource;
import com.velronix.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * {@link SmileManager} makes requests in network
 * from {@link SmileResource}
 *
 */
public class SmileManager {

    private static SmileManager sInstance;
    private SmileResource mSmileResource;
    /**
     * getOfflineSmileList returns this field itself, so callers see later additions and removals.
     */
    private List<SmileRequestItem> mOfflineSmileList;

    private SmileManager() {
        mOfflineSmileList = new ArrayList<>();
        mSmileResource = ResourceFactory.createResource(SmileResource.class);
    }

    public List<SmileRequestItem> getOfflineSmileList() {
        return mOfflineSmileList;
    }

    public static void initialize() {
        if (sInstance == null) {
            sInstance = new SmileManager();
        }
    }

    public static SmileManager getInstance() {
        return sInstance;
    }

    void updateResource() {
        // Retries read mSmileResource when they run, so they use the resource set here.
        mSmileResource = ResourceFactory.updateAccessToken(SmileResource.class);
    }

    public void addOfflineSmileList(Emojicon smileItem, String application) {
        // The emoji string fills both of the first two constructor arguments, and each item starts
        // at a count of one. Repeated picks therefore add separate entries.
        SmileRequestItem smileRequestItem = new SmileRequestItem(smileItem.getEmoji(), smileItem.getEmoji(), application);
        smileRequestItem.setCount(1);
        mOfflineSmileList.add(smileRequestItem);
    }

    /**
     * Only a count equal to Constants.OFFLINE_SMILE_COUNT removes that many oldest entries from
     * the front; any other count clears the whole list. For example, if that batch was sent and
     * two more emoji were picked since, those two remain. In that case the list must hold at least
     * count items, because remove(0) on an empty ArrayList throws.
     */
    public void clearSomeSmileList(int count) {
        if (count == Constants.OFFLINE_SMILE_COUNT) {
            for (int i = 0; i < count; i++) {
                mOfflineSmileList.remove(0);
            }
        } else {
            mOfflineSmileList.clear();
        }
    }

    public void sendEmoji(final SmileRequestItem requestItem, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {

            @Override
            public void success(StickerMarketResponse response, Response retrofitResponse) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(response.getMessage()))
                    callback.success(response);
                else callback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                // Only a SUCCESS status resends, reusing this adapter so the retry gets the same
                // success, 401 and failure handling.
                if (ResponseStatus.SUCCESS.equals(status))
                    mSmileResource.sendEmoji(requestItem, this);
            }

            @Override
            public void failure(RetrofitError error) {
                // The refresh is given this adapter. A failure with no response attached skips the
                // refresh.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else callback.failure(new Throwable());
            }
        };
        mSmileResource.sendEmoji(requestItem, adapter);
    }

    public void sendOfflineEmojiList(final List<SmileRequestItem> requestItem, final CallbackAdapter<StickerMarketResponse> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {

            @Override
            public void success(StickerMarketResponse stickerMarketResponse, Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(stickerMarketResponse.getMessage()))
                    callback.success(stickerMarketResponse);
                else callback.failure(new Throwable());
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status))
                    mSmileResource.sendOfflineEmojiList(new SmileSyncData(requestItem), this);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else callback.failure(new Throwable());
            }
        };
        // The whole list goes out as one request wrapped in SmileSyncData, and a retry wraps the
        // same list again.
        mSmileResource.sendOfflineEmojiList(new SmileSyncData(requestItem), adapter);
    }
}
