/*
 * Runs the same fetch-and-index pass as SMAppIndexingUpdateService, but as a plain IntentService
 * and with a limit of 500 instead of 5000. When a user is signed in, it starts both the sticker
 * and template searches. Their success callbacks index every returned item, templates under a URI
 * whose "/sticker/" segment becomes "/template/".
 */
package com.velronix.services.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.manager.UserManager;

import java.util.HashMap;

public class StickerMarketAppIndexingService extends IntentService {

    public StickerMarketAppIndexingService() {
        // The name labels the worker thread that IntentService uses to run onHandleIntent.
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a signed-in user, neither search is started.
        if (UserManager.getInstance().getUser() != null) {
            HashMap<String, Object> map = new HashMap<>();
            // One map with limit 500 is shared by the sticker and template searches.
            map.put("limit", 500);
            StickerManager.getInstance().searchStickers(map, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
                @Override
                public void success(StickerMarketResponse<StickerResponse> item) {
                    for (StickerItem sticker : item.getData().getItems()) {
                        FirebaseIndexHelper.indexSticker(sticker, FirebaseIndexHelper.getStickerUri(sticker));
                    }
                }
            });
            TemplateManager.getInstance().searchTemplates(map, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
                @Override
                public void success(StickerMarketResponse<TemplateSearchResponse> item) {
                    for (StickerItem template : item.getData().getItems()) {
                        // Changing "/sticker/" to "/template/" keeps the indexed link in line with
                        // navigateDeepLinkingUri, which picks the template screen by that segment.
                        FirebaseIndexHelper.indexSticker(template, FirebaseIndexHelper.getStickerUri(template).replace("/sticker/", "/template/"));
                    }
                }
            });
        }
    }
}
