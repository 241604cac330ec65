/*
 * Runs one combined query that fills both a corrections set and a completions set, then hands both
 * to PredictionCallback tagged COMPLETION_WITH_CORRECTION unless the task was stopped. The
 * constructor takes corrections before completions, while the callback receives completions first,
 * so keep that order when editing either call.
 */
package com.velronix.stickerdictionary.tasks;

import android.util.Log;

import com.velronix.stickerdictionary.CorrectorWrapper;
import com.velronix.stickerdictionary.PredictionWrapper;
import com.velronix.stickerdictionary.StickerDictJava;
import com.velronix.stickerdictionary.tasks.basic_tasks.PredictionBasicTask;

public class CompletionWithCorrectionTask extends PredictionBasicTask
{
    private final static String TAG = CompletionWithCorrectionTask.class.getSimpleName();
    private StickerDictJava mCompletions;
    private StickerDictJava mCorrections;

    public CompletionWithCorrectionTask(String word,
                                        StickerDictJava corrections,
                                        StickerDictJava completions,
                                        int threadNumber,
                                        PredictionWrapper.PredictionCallback callback)
    {
        super(word, threadNumber, callback);

        mCorrections = corrections;
        mCompletions = completions;
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        // Reporting and destroy happen only for a task that was not stopped, callback first.
        if (mIsStopped == false)
        {
            mPredictionCallback.onCompleteWithCorrectResult(mCompletions, mCorrections,
                                                            PredictionWrapper.Type.COMPLETION_WITH_CORRECTION);
            Log.d(TAG, "thread # " + mThreadNumber + "finished correctly");
            destroy();
        }
    }

    @Override protected Void doInBackground(Void... params)
    {
        Log.d(TAG, "thread # " + mThreadNumber + "started");
        super.doInBackground(params);

        // With a -1 handle both sets stay unfilled and are still reported.
        if (mNativePtr != -1) getCompletionWithCorrection(mInputWord, mCorrections, mCompletions);

        return null;
    }

    private void getCompletionWithCorrection(String word,
                                             StickerDictJava corrections,
                                             StickerDictJava completions)
    {

        // Uses the corrector's word-length limit of 14, so both wrappers share one limit.
        PredictionWrapper.n_getCompletionWithCorrection(mNativePtr, word, corrections, completions,
                                                        CorrectorWrapper.MAX_WORD_LENGTH);
    }
}
