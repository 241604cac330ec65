package com.velnenor;

/**
 * Keyboard configuration object that the application hands to the input method service
 * (StickerMarketApplication.getConfig()). The keyboard reads its settings through UserManager and
 * Preferences, so this holder carries no values of its own yet.
 */
public class AskPrefs {
}
