/*
 * Runs spelling-correction requests on a fixed pool of ten threads, one CorrectionTask per
 * request, and keeps the tasks it started in a static list. Each new request first calls stop on
 * every listed task, so only the latest word is expected to report through CorrectionCallback.
 */
package com.velronix.stickerdictionary;

import android.support.annotation.NonNull;

import com.velronix.stickerdictionary.tasks.CorrectionTask;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class CorrectorWrapper
{
    public static final int MAX_WORD_LENGTH = 14;
    public static final int MAX_RESULT = 20;
    private static final int POOL_SIZE = 10;

    /**
     * Cycles through 1..10: from 10, (10 % 10) + 1 gives 1; from 3 it gives 4.
     */
    private static int mThreadNumber = 0;
    private static ArrayList<CorrectionTask> mPool = new ArrayList<>();

    private static ThreadPoolExecutor mExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Loads the native library here as well, so a request works before any dictionary was read.
     */
    static
    {
        System.loadLibrary("sticker_predict");
    }

    public static native long n_init(int maxResult);
    public static native void n_correct(long nativePtr, @NonNull String word, int maxWordLength, @NonNull StickerDictJava dict);
    public static native void n_destroy(long nativePtr);
    private static native void n_stop(long nativePtr);

    public interface CorrectionCallback
    {
        void onCorrection(StickerDictJava dict);

        void onTimeout(String word);
    }

    public static void getCorrection(String wordToCorrect, CorrectionCallback correctionCallback)
    {
        for (int i = 0; i < mPool.size(); i++)
        {
            mPool.get(i).stop();
        }

        // Stopped tasks stay listed until a call finds more than 40 of them; they are stopped
        // first and then all dropped.
        if (mPool.size() > 40) mPool.clear();

        mThreadNumber = (mThreadNumber % POOL_SIZE) + 1;
        CorrectionTask task = new CorrectionTask(wordToCorrect, new StickerDictJava(), mThreadNumber,
                correctionCallback);
        task.executeOnExecutor(mExecutor);
        mPool.add(task);
    }
}
