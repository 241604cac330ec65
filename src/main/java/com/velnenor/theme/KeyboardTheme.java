package com.velnenor.theme;

import android.content.Context;

/**
 * One keyboard theme: the style with the keyboard attributes (R.styleable.KeyboardViewTheme), the
 * style with the sticker page attributes (R.styleable.StickerViewTheme) and the context whose
 * resources hold both.
 */
public class KeyboardTheme {
    private final String mId;
    private final int mThemeResId;
    private final int mStickerThemeResId;
    private final Context mPackageContext;
    private final ResourceMapping mResourceMapping = new ResourceMapping();

    public KeyboardTheme(Context packageContext, String id, int themeResId, int stickerThemeResId) {
        mPackageContext = packageContext;
        mId = id;
        mThemeResId = themeResId;
        mStickerThemeResId = stickerThemeResId;
    }

    public String getId() {
        return mId;
    }

    public int getThemeResId() {
        return mThemeResId;
    }

    public int getStickerThemeResId() {
        return mStickerThemeResId;
    }

    public Context getPackageContext() {
        return mPackageContext;
    }

    public ResourceMapping getResourceMapping() {
        return mResourceMapping;
    }

    /**
     * Maps attribute ids of this app to those of the package holding the theme. The themes are
     * built into this app, so both sides share one R and the ids map to themselves.
     */
    public static class ResourceMapping {
        public int[] getRemoteStyleableArrayFromLocal(int[] localStyleableArray) {
            return localStyleableArray;
        }
    }
}
