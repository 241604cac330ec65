/*
 * Declares two POST endpoints that report emoji use, either one SmileRequestItem at a time or in
 * bulk. Both send a converter-serialized body and reply with the raw envelope.
 */
package com.velronix.model.network.resources;

import com.velronix.model.data.SmileSyncData;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.smile.SmileRequestItem;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SmileResource {

    @POST("/emoji/send")
    void sendEmoji(@Body SmileRequestItem smileRequestItem,
                   Callback<StickerMarketResponse> callback);

    /**
     * Posts the collected SmileSyncData in a single request instead of one call per emoji.
     */
    @POST("/emoji/send/bulk")
    void sendOfflineEmojiList(@Body SmileSyncData syncData,
                              Callback<StickerMarketResponse> callback);

}
