/*
 * Runs one spelling correction for CorrectorWrapper and, unless stopped, passes the filled
 * dictionary to CorrectionCallback from onPostExecute, then destroys the task.
 */
package com.velronix.stickerdictionary.tasks;

import android.util.Log;

import com.velronix.stickerdictionary.CorrectorWrapper;
import com.velronix.stickerdictionary.StickerDictJava;
import com.velronix.stickerdictionary.tasks.basic_tasks.CorrectionBasicTask;

public class CorrectionTask extends CorrectionBasicTask
{
    private final static String TAG = CorrectionTask.class.getSimpleName();
    private final StickerDictJava mDict;

    public CorrectionTask(String inputWord,
                          StickerDictJava dict,
                          int threadNumber,
                          CorrectorWrapper.CorrectionCallback callback)
    {
        super(inputWord, threadNumber, callback);
        mDict = dict;
    }

    @Override protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        if (mIsStopped == false)
        {
            Log.d(TAG, "thread # " + mThreadNumber + "finished correctly");
            // The callback may be null; destroy still runs after the check.
            if (mCorrectionCallback != null) mCorrectionCallback.onCorrection(mDict);
            destroy();
        }
    }

    @Override protected Void doInBackground(Void... params)
    {
        Log.d(TAG, "thread # " + mThreadNumber + "started");
        super.doInBackground(params);

        // Exceptions, including the -1 handle case, are printed here, so onPostExecute still
        // delivers the dictionary, unfilled in that case.
        try
        {
            correct(mInputWord, mDict);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private void correct(String word, StickerDictJava dict) throws Exception
    {
        // -1 marks a task without a native handle; the message describes a call after destroy.
        if (mNativePtr == -1)
        {
            throw new Exception("calling getCorrection after destroy();");
        }

        // Passes MAX_WORD_LENGTH, 14, to native correction.
        CorrectorWrapper.n_correct(mNativePtr, word, CorrectorWrapper.MAX_WORD_LENGTH, dict);
    }
}
