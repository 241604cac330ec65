/*
 * Runs one next-word query and, unless the task was stopped, reports the filled dictionary through
 * PredictionCallback tagged NEXT_WORD before destroying the task.
 */
package com.velronix.stickerdictionary.tasks;

import android.util.Log;

import com.velronix.stickerdictionary.PredictionWrapper;
import com.velronix.stickerdictionary.StickerDictJava;
import com.velronix.stickerdictionary.tasks.basic_tasks.PredictionBasicTask;

public class NextWordTask extends PredictionBasicTask
{
    private final static String TAG = NextWordTask.class.getSimpleName();
    private StickerDictJava mDict;

    public NextWordTask(String word, StickerDictJava dict, int threadNumber, PredictionWrapper.PredictionCallback callback)
    {
        super(word, threadNumber, callback);
        mDict = dict;
    }

    @Override protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        if (mIsStopped == false)
        {
            mPredictionCallback.onResult(mDict, PredictionWrapper.Type.NEXT_WORD);
            Log.d(TAG, "thread # " + mThreadNumber + "finished correctly");
            destroy();
        }
    }

    @Override protected Void doInBackground(Void... params)
    {
        Log.d(TAG, "thread # " + mThreadNumber + "started");
        super.doInBackground(params);

        // Unlike the other prediction tasks, this one takes a fresh native handle here, after the
        // base step, passing MAX_RESULT (20).
        mNativePtr = PredictionWrapper.n_init(PredictionWrapper.MAX_RESULT);

        // A -1 handle skips the query and leaves mDict unfilled, and it is still reported.
        if (mNativePtr != -1) getNextWord(mInputWord, mDict);
        return null;
    }

    private void getNextWord(String word, StickerDictJava dict)
    {
        PredictionWrapper.n_getNextWord(mNativePtr, word, dict);
    }
}
