/*
 * Covers two sides of app indexing: opening a stored deep link, and indexing single items.
 * navigateDeepLinkingUri reads the stored URI and opens the template or sticker screen with the id
 * found after the last hyphen, then clears the URI. indexSticker writes one Indexable per item,
 * using a web URI that getStickerUri builds from the owner slug and the item slug.
 */
package com.velronix.services.firebase;

import android.content.Context;
import android.content.Intent;

import com.velnenor.ui.settings.setup.SetupSupport;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.ui.StickerInfoActivity;
import com.velronix.ui.TemplateInfoActivity;
import com.velronix.utils.Preferences;

public class FirebaseIndexHelper {
    public static void navigateDeepLinkingUri(Context context) {
        boolean isIMEEnabled = SetupSupport.isThisKeyboardEnabled(context);
        // Returns before reading or clearing the stored URI, so a later call can still use it once
        // the keyboard is both enabled and default.
        if ((!isIMEEnabled) || (!SetupSupport.isThisKeyboardSetAsDefaultIME(context))) {
            return;
        }
        Intent intent;
        String deeplinkingUri = Preferences.DEEP_LINKING_URI.get("");
        // The id is everything after the last '-': a URI ending in "cute-cats-123" gives "123";
        // with no '-', lastIndexOf gives -1, so the whole URI is used.
        String startingId = deeplinkingUri.substring(
                deeplinkingUri.lastIndexOf('-') + 1, deeplinkingUri.length());
        // The template check comes first, so a URI containing both "/template/" and "/sticker/"
        // opens the template screen.
        if (deeplinkingUri.contains("/template/")) {
            intent = new Intent(context, TemplateInfoActivity.class);
            intent.putExtra("id", startingId);
            context.startActivity(intent);
        } else if (deeplinkingUri.contains("/sticker/")) {
            intent = new Intent(context, StickerInfoActivity.class);
            intent.putExtra("id", startingId);
            context.startActivity(intent);
        }
        // Cleared whether or not an activity was started.
        Preferences.DEEP_LINKING_URI.remove();
    }

    public static void indexSticker(StickerItem recipeObject, String uri) {
        Indexable recipeToIndex = new Indexable.Builder()
                .setName(recipeObject.getName())
                .setUrl(uri)
                .setImage(recipeObject.getMainImage())
                .build();

        FirebaseAppIndex.getInstance().update(recipeToIndex);
    }

    public static String getStickerUri(StickerItem item) {
        String ownerSlug = item.getOwner().getSlug();
        // The "sticker-market" owner gets a URI without an owner segment; every other owner's slug
        // is placed before "/sticker/".
        if ("sticker-market".equals(ownerSlug)) {
            return "https://shop.example/#!/sticker/" + item.getSlug();
        } else {
            return "https://shop.example/#!/" + ownerSlug
                    + "/sticker/" + item.getSlug();
        }
    }
}
