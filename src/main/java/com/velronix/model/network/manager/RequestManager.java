/*
 * Keeps one shared registry that groups pending network requests by a manager class so they can be
 * replayed later. Callers file requests under a key with addRequest. reload then hands each
 * request stored under that key to a manager singleton's reloadLastRequest and drops the key.
 */
package com.velronix.model.network.manager;

import com.velronix.model.network.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Class for storing manager request</p>
 *
 */
public class RequestManager {

    /**
     * Created lazily by the first getInstance call, so every caller shares one instance.
     */
    private static RequestManager mRequestManager;
    /**
     * Each value keeps requests in insertion order, and reload replays them in that order.
     */
    private Map<Class, List<Request>> mRequests = new HashMap<>();

    public static RequestManager getInstance() {
        if (mRequestManager == null) {
            mRequestManager = new RequestManager();
        }
        return mRequestManager;
    }

    /**
     * Appends to the existing list for a known key or starts a one-element list for a new key.
     * Adding the same request twice stores it twice.
     */
    public void addRequest(Class managerClass, Request request) {
        if (mRequests.containsKey(managerClass)) {
            Iterator iterator = mRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Class, List<Request>> pair = (Map.Entry) iterator.next();
                if (pair.getKey().equals(managerClass)) {
                    List<Request> mRequestList = pair.getValue();
                    mRequestList.add(request);
                    // Puts the same list object back under its existing key, so the map's contents
                    // are unchanged apart from the append.
                    mRequests.put(pair.getKey(), mRequestList);
                }
            }
        } else {
            List<Request> mRequestList = new ArrayList<>();
            mRequestList.add(request);
            mRequests.put(managerClass, mRequestList);
        }
    }

    /**
     * Does nothing for an unknown key. Each request is dispatched by its own getManagerName rather
     * than by the key. A request whose manager name matches none of the checked classes is skipped
     * without replay.
     */
    public void reload(Class managerClass) {
        if (mRequests.containsKey(managerClass)) {
            Iterator iterator = mRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Class, List<Request>> pair = (Map.Entry) iterator.next();
                if (pair.getKey().equals(managerClass)) {
                    for (Request request : pair.getValue()) {
                        if (request.getManagerName().equals(AuthorisationManager.class)) {
                            AuthorisationManager.getInstance().reloadLastRequest(request);
                        } else if (request.getManagerName().equals(EmojiManager.class)) {
                            EmojiManager.getInstance().reloadLastRequest(request);
                        } else if (request.getManagerName().equals(GifManager.class)) {
                            GifManager.getInstance().reloadLastRequest(request);
                        } else if (request.getManagerName().equals(ICropManager.class)) {
                            ICropManager.getInstance().reloadLastRequest(request);
                        } else if (request.getManagerName().equals(StickerManager.class)) {
                            StickerManager.getInstance().reloadLastRequest(request);
                        } else if (request.getManagerName().equals(TemplateManager.class)) {
                            TemplateManager.getInstance().reloadLastRequest(request);
                        } else if (request.getManagerName().equals(UserManager.class)) {
                            UserManager.getInstance().reloadLastRequest(request);
                        }
                    }
                }
            }
            // Because the key is removed, a second reload for the same class finds nothing until
            // new requests are added.
            mRequests.remove(managerClass);
        }
    }
}
