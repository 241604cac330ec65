/*
 * Publishes sticker packs and their stickers to the Firebase App Index and removes them again.
 * Each pack becomes one "StickerPack" Indexable whose URL is built from STICKER_PACK_URL_PATTERN
 * and the pack name. Each image then becomes a "Sticker" Indexable whose URL adds "/" and the
 * image position, and which links back to the pack through "isPartOf". addStickerPackList indexes
 * a downloaded list at most once, guarded by a preference flag. The two addStickerPack overloads
 * build the same layout, one from a downloaded item and one from a server response.
 * clearStickerPack rebuilds the pack URL from the name, so it only matches entries added under
 * that same name.
 */
package com.velronix.services.firebase;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.velronix.model.network.data.response.StickerInfoItemResponse;
import com.velronix.model.network.data.response.StickerInfoResponse;
import com.velronix.model.network.data.response.TagBean;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.utils.Preferences;

import java.util.Arrays;
import java.util.List;

public class AppIndexingUtil {

    private static final String STICKER_PACK_URL_PATTERN = "stickermarket://sticker/pack/%s";

    /**
     * Removes only the pack's own URL; the per-sticker entries at ".../name/i" are separate URLs
     * that this call does not name.
     */
    public static void clearStickerPack(StickerDownloadedItem stickerDownloadedItem,
                                        FirebaseAppIndex firebaseAppIndex) {
        firebaseAppIndex.remove(String.format(STICKER_PACK_URL_PATTERN,
                stickerDownloadedItem.getSetInfo().getName()));
    }

    public static void clearStickers(FirebaseAppIndex firebaseAppIndex) {
        // Drops every entry this app has in the index, packs and stickers alike.
        firebaseAppIndex.removeAll();
    }

    public static void addStickerPackList(List<StickerDownloadedItem> list) {
        // The flag defaults to false, so the first call indexes the list; once it is set, later
        // calls do nothing, even for items added since.
        boolean hasIndexed = Preferences.STICKER_INDEXED.get(false);
        if (!hasIndexed) {
            for(StickerDownloadedItem item: list){
                // The status must equal "enabled" exactly, case included, for the item to be
                // indexed.
                if(item.getStatus().equals("enabled")) {
                    addStickerPack(item);
                }
            }
            // Set after the loop, so the flag is recorded even when the list is empty or no item
            // was enabled.
            Preferences.STICKER_INDEXED.set(true);
        }
    }

    /**
     * All pack data here comes from getSetInfo() of the downloaded item.
     */
    public static void addStickerPack(StickerDownloadedItem stickerDownloadedItem) {
        try {
            FirebaseAppIndex index = FirebaseAppIndex.getInstance();
            // A one-element array so it can be passed to update, and so out[0] can be reused below
            // as the "isPartOf" value of every sticker.
            Indexable[] out = new Indexable[1];
            List<ImagesBean> images = stickerDownloadedItem.getSetInfo().getImages();
            // These entries carry only name and image and are embedded in the pack under
            // "hasSticker"; the fuller per-sticker entries with URLs and keywords are built in the
            // second loop.
            Indexable[] stickers = new Indexable[images.size()];

            for (int i = 0; i < images.size(); i++) {
                stickers[i] = new Indexable.Builder("Sticker")
                        .setName(images.get(i).getName())
                        .setImage(images.get(i).getSrc()).build();
            }
            out[0] = new Indexable.Builder("StickerPack")
                    .setName(stickerDownloadedItem.getSetInfo().getName())
                    .setUrl(String.format(STICKER_PACK_URL_PATTERN,
                            stickerDownloadedItem.getSetInfo().getName()))
                    .setImage(stickerDownloadedItem.getSetInfo().getMainImage())
                    .put("hasSticker", stickers)
                    .put("keywords", new String[]{"_for_google_keyboard"})
                    .build();
            // The pack is sent before its stickers, but the returned Task is not awaited, so the
            // sticker update is issued without waiting for this one.
            index.update(out);

            Indexable[] intS = new Indexable[images.size()];
            for (int i = 0; i < images.size(); i++) {
                // An image without tags gets an empty keyword array rather than null.
                String[] tagsSt = new String[0];
                if (images.get(i).getTags() != null) {
                    tagsSt = new String[images.get(i).getTags().size()];
                    for (int j = 0; j < images.get(i).getTags().size(); j++) {
                        // Each tag element is cast to TagBean to read its name; an element of
                        // another type would throw ClassCastException.
                        tagsSt[j] = ((TagBean) images.get(i).getTags().get(j)).getName();
                    }
                }

                // The URL suffix is the list position, so reordering a pack's images changes which
                // URL each sticker gets.
                intS[i] = new Indexable.Builder("Sticker")
                        .setName(images.get(i).getName())
                        .setImage(images.get(i).getSrc())
                        .setUrl(String.format(STICKER_PACK_URL_PATTERN,
                                stickerDownloadedItem.getSetInfo().getName() + "/" + i))
                        .put("keywords", tagsSt)
                        .put("isPartOf", out[0])
                        .build();
            }

            index.update(intS);
        } catch (FirebaseAppIndexingInvalidArgumentException e) {

        }
    }

    /**
     * Builds the same pack and sticker entries as the other overload, but reads name, main image
     * and images straight from the server response and reads tags through getTag().
     */
    public static void addStickerPack(final Context context, StickerInfoItemResponse stickerInfoItemResponse) {
        try {
            FirebaseAppIndex index = FirebaseAppIndex.getInstance();
            Indexable[] out = new Indexable[1];
            List<StickerInfoResponse.DataBean.ImagesBean> images = stickerInfoItemResponse.getImages();
            Indexable[] stickers = new Indexable[images.size()];

            for (int i = 0; i < images.size(); i++) {
                stickers[i] = new Indexable.Builder("Sticker")
                        .setName(images.get(i).getName())
                        .setImage(images.get(i).getSrc()).build();
            }

            out[0] = new Indexable.Builder("StickerPack")
                    .setName(stickerInfoItemResponse.getName())
                    .setUrl(String.format(STICKER_PACK_URL_PATTERN, stickerInfoItemResponse.getName()))
                    .setImage(stickerInfoItemResponse.getMainImage())
                    .put("hasSticker", stickers)
                    .put("keywords", new String[]{"_for_google_keyboard"})
                    .build();
            index.update(out);

            Indexable[] intS = new Indexable[images.size()];
            for (int i = 0; i < images.size(); i++) {
                String[] tagsSt = new String[0];
                if (images.get(i).getTag() != null) {
                    tagsSt = new String[images.get(i).getTag().size()];
                    for (int j = 0; j < images.get(i).getTag().size(); j++) {
                        tagsSt[j] = images.get(i).getTag().get(j).getName();
                    }
                }

                intS[i] = new Indexable.Builder("Sticker")
                        .setName(images.get(i).getName())
                        .setImage(images.get(i).getSrc())
                        .setUrl(String.format(STICKER_PACK_URL_PATTERN,
                                stickerInfoItemResponse.getName() + "/" + i))
                        .put("keywords", tagsSt)
                        .put("isPartOf", out[0])
                        .build();
            }

            // Only the sticker batch's Task gets a listener, so the toast shows when that second
            // update succeeds; the pack update's outcome is not observed.
            Task<Void> task = index.update(intS);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(context, "Successfully added stickers", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FirebaseAppIndexingInvalidArgumentException e) {

        }
    }

}
