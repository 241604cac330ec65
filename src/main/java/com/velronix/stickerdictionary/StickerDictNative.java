/*
 * Loads the native library and declares the calls that read n-gram and user-unigram files and wire
 * Java result objects into native code.
 */
package com.velronix.stickerdictionary;

import android.support.annotation.NonNull;

public class StickerDictNative
{
    static
    {
        System.loadLibrary("sticker_predict");
    }

    /**
     * All are static synchronized, so concurrent calls serialize on the class lock.
     */
    public static synchronized native  void initWrappers(@NonNull StickerDictJava unigrams, @NonNull Word debugOut);
    public static synchronized native  boolean readUnigram(@NonNull String path);
    public static synchronized native  boolean readTwogram(@NonNull String path);
    public static synchronized native  boolean readThreegram(@NonNull String path);
    public static synchronized native  boolean readUserUnigram(@NonNull String path);
    public static synchronized native void clearUserUnigram();
}
