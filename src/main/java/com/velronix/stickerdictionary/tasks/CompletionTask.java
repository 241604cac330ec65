/*
 * Runs one completion query in doInBackground and reports the filled dictionary from
 * onPostExecute, tagged COMPLETION, unless the task was stopped meanwhile.
 */
package com.velronix.stickerdictionary.tasks;

import android.util.Log;

import com.velronix.stickerdictionary.PredictionWrapper;
import com.velronix.stickerdictionary.StickerDictJava;
import com.velronix.stickerdictionary.tasks.basic_tasks.PredictionBasicTask;

public class CompletionTask extends PredictionBasicTask
{
    private final static String TAG = CompletionTask.class.getSimpleName();
    private StickerDictJava mDict;

    public CompletionTask(String word, StickerDictJava dict, int threadNumber, PredictionWrapper.PredictionCallback callback)
    {
        super(word, threadNumber, callback);
        mDict = dict;
    }

    @Override protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // A stopped task reports nothing and skips destroy; otherwise the callback runs before
        // destroy.
        if (mIsStopped == false)
        {
            mPredictionCallback.onResult(mDict, PredictionWrapper.Type.COMPLETION);
            Log.d(TAG, "thread # " + mThreadNumber + "finished correctly");
            destroy();
        }
    }

    @Override protected Void doInBackground(Void... params)
    {
        super.doInBackground(params);
        // A -1 handle leaves mDict unfilled, and it is still reported if the task was not stopped.
        if (mNativePtr != -1) getCompletion(mInputWord, mDict);
        return null;
    }

    private void getCompletion(String word, StickerDictJava dict)
    {
        PredictionWrapper.n_getCompletion(mNativePtr, word, dict);
    }
}
