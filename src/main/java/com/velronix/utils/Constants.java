/*
 * Shared app settings: service and web page URLs, a store link, and tunable flags and numbers that
 * can be changed at run time because they are not final.
 */
package com.velronix.utils;

public class Constants {
    public static final String MAIN_URL = "https://api.sticker.market";

    public static boolean USE_LOCAL_DAT_FILE = false;

    public static final String FAQ_PATH = "https://sticker.market/#!/faq";

    public static final String PRIVACY_PATH = "https://sticker.market/#!/privacy-policy";

    public static final String TERMS_PATH = "https://sticker.market/#!/terms-of-use";

    public static final String BECOME_CREATOR_PATH = "https://sticker.market/#!/for-partners";

    public static final String LINK_PATH = "https://sticker.market/#!/gif/";

    public static final String ENGLISH_GR_FILES_URL = "https://media.sticker.market/languages/en/gr_files.zip";


    //Use it to skip building native library for faster debug
    public static boolean SKIP_NATIVE_SETUP = false;

    //Define rect inset on Y axis
    public static float Y_OFFSET_MULT = 3.5f;

    //Define rect inset on X axis
    public static float RECT_INSET_MULT = 11f;

    public static int OFFLINE_SMILE_COUNT = 50;

    public static boolean SHOW_LANGUAGE_DOWNLOADING = false;

    public static final String GBOARD_STORE_LINK = "https://play.google.com/store/apps/details?id=com.google.android.inputmethod.latin";

    /**
     * value() returns the int given in the constructor (ITEM 0, LOADER 1) rather than the ordinal,
     * although the two match here.
     */
    public enum ItemType {
        ITEM(0),
        LOADER(1);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
