/*
 * Dispatches next-word, completion and combined completion-with-correction requests to native
 * prediction code, each as a task run on one fixed pool of ten threads. All public entry points
 * route through get, which keeps a separate static list per request kind. A new request stops
 * every task of its own kind, leaving other kinds running, then starts and records a new task with
 * a fresh empty StickerDictJava to fill. Results come back through PredictionCallback, tagged with
 * a Type so one callback can serve all three kinds.
 */
package com.velronix.stickerdictionary;

import android.support.annotation.NonNull;

import com.velronix.stickerdictionary.tasks.CompletionTask;
import com.velronix.stickerdictionary.tasks.CompletionWithCorrectionTask;
import com.velronix.stickerdictionary.tasks.NextWordTask;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PredictionWrapper
{
    private static final String TAG = CompletionWithCorrectionTask.class.getSimpleName();
    public static final int MAX_RESULT = 20;
    private static final int POOL_SIZE = 10;

    /**
     * Shared by all three request kinds and cycled through 1..10, so a completion requested right
     * after a next-word task numbered 4 gets 5.
     */
    private static int mThreadNumber = 0;
    private static ArrayList<NextWordTask> mPoolNextWord = new ArrayList<>();
    private static ArrayList<CompletionTask> mPoolCompletion = new ArrayList<>();
    private static ArrayList<CompletionWithCorrectionTask> mPoolCompletionWithCorrection = new ArrayList<>();

    /**
     * One executor for every kind, so at most ten tasks run at once and further tasks wait in the
     * executor's queue.
     */
    private static ThreadPoolExecutor mExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Loads the native library here as well, so a request works before any dictionary was read.
     */
    static
    {
        System.loadLibrary("sticker_predict");
    }

    private PredictionCallback mCallback;

    /**
     * Returns a native handle; the tasks skip their query when it is -1.
     */
    public static native long n_init(int maxResult);
    public static native void n_getNextWord(long nativePtr, @NonNull String inputWord, @NonNull StickerDictJava mResultDict);
    public static native void n_getCompletion(long nativePtr, @NonNull String inputWord, @NonNull StickerDictJava mResultDict);
    /**
     * Parameter order matters: corrections come before completions.
     */
    public static native void n_getCompletionWithCorrection(long nativePtr, @NonNull String inputWord,
                                             @NonNull StickerDictJava mCorrections, @NonNull StickerDictJava mCompletions,
                                             int maxWordLength);
    public static native void n_destroy(long nativePtr);

    /**
     * onResult serves NEXT_WORD and COMPLETION; onCompleteWithCorrectResult serves
     * COMPLETION_WITH_CORRECTION with both result sets.
     */
    public interface PredictionCallback
    {
        void onResult(StickerDictJava dict, Type type);

        void onCompleteWithCorrectResult(StickerDictJava completions, StickerDictJava corrections, Type type);

        void onTimeout(String word);
    }

    /**
     * Passed back with each result so a shared callback can tell which request kind produced it.
     */
    public enum Type
    {
        NEXT_WORD,
        COMPLETION,
        COMPLETION_WITH_CORRECTION
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void getNextWord(String inputWord, PredictionCallback callback)
    {
        get(inputWord, Type.NEXT_WORD, callback);
    }

    @SuppressWarnings("unused")
    public static void getCompletion(String inputWord, PredictionCallback callback)
    {
        get(inputWord, Type.COMPLETION, callback);
    }

    @SuppressWarnings("unused")
    public static void getCompletionWithCorrection(final String inputWord,
                                                   PredictionCallback callback)
    {
        get(inputWord, Type.COMPLETION_WITH_CORRECTION, callback);
    }

    private static void get(String word, Type type, PredictionCallback predictionCallback)
    {
        switch (type)
        {
            case NEXT_WORD:
                for (int i = 0; i < mPoolNextWord.size(); i++)
                {
                    mPoolNextWord.get(i).stop();
                }

                // After stopping, a list holding more than 20 tasks is dropped: once a 21st entry
                // is added, the next request stops all 21, clears the list and leaves just the new
                // task.
                if (mPoolNextWord.size() > 2 * POOL_SIZE) mPoolNextWord.clear();

                mThreadNumber = (mThreadNumber % POOL_SIZE) + 1;
                NextWordTask task = new NextWordTask(word, new StickerDictJava(), mThreadNumber,
                        predictionCallback);
                task.executeOnExecutor(mExecutor);
                mPoolNextWord.add(task);
                break;
            case COMPLETION:
                for (int i = 0; i < mPoolCompletion.size(); i++)
                {
                    mPoolCompletion.get(i).stop();
                }

                if (mPoolCompletion.size() > 2 * POOL_SIZE) mPoolCompletion.clear();

                mThreadNumber = (mThreadNumber % POOL_SIZE) + 1;
                CompletionTask completionTask = new CompletionTask(word, new StickerDictJava(),
                        mThreadNumber, predictionCallback);
                completionTask.executeOnExecutor(mExecutor);
                mPoolCompletion.add(completionTask);
                break;
            case COMPLETION_WITH_CORRECTION:
                for (int i = 0; i < mPoolCompletionWithCorrection.size(); i++)
                {
                    mPoolCompletionWithCorrection.get(i).stop();
                }

                if (mPoolCompletionWithCorrection.size() > 2 * POOL_SIZE)
                    mPoolCompletionWithCorrection.clear();

                mThreadNumber = (mThreadNumber % POOL_SIZE) + 1;
                // The first new dict becomes the corrections set and the second the completions
                // set, matching the constructor's order.
                CompletionWithCorrectionTask completionWithCorrectionTask =
                        new CompletionWithCorrectionTask(word, new StickerDictJava(), new StickerDictJava(), mThreadNumber, predictionCallback);
                completionWithCorrectionTask.executeOnExecutor(mExecutor);
                mPoolCompletionWithCorrection.add(completionWithCorrectionTask);
                break;
        }
    }
}
