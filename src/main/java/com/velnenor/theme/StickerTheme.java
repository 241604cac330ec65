/*
 * Holds the resource ids for the sticker share icon and its background, which StickerThemeHelper
 * fills from the stickerShareIcon and stickerShareBgIcon attributes; both read 0 until set.
 */
package com.velnenor.theme;

public class StickerTheme {
    private int mStickerShareIcon;
    private int mStickerShareBg;

    public int getStickerShareIcon() {
        return mStickerShareIcon;
    }

    public void setStickerShareIcon(int stickerShareIcon) {
        mStickerShareIcon = stickerShareIcon;
    }

    public int getStickerShareBg() {
        return mStickerShareBg;
    }

    public void setStickerShareBg(int stickerShareBg) {
        mStickerShareBg = stickerShareBg;
    }
}
