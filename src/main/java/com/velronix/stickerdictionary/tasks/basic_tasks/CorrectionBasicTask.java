/*
 * Base AsyncTask for a correction job. onPreExecute starts a 150 ms timer on the UI thread, and
 * doInBackground stores a handle from CorrectorWrapper.n_init. onPostExecute cancels the timer and
 * releases the handle only if stop() was called before it ran. Subclasses read the word, thread
 * number and callback from protected fields.
 */
package com.velronix.stickerdictionary.tasks.basic_tasks;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;

import com.velronix.stickerdictionary.CorrectorWrapper;

public class CorrectionBasicTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = CorrectionBasicTask.class.getSimpleName();

    /**
     * Set by stop() and read in onPostExecute to decide whether to release the handle.
     */
    protected boolean mIsStopped = false;

    /**
     * -1 means no handle is held. destroy() tests for it and resets to it, so a second destroy()
     * does nothing.
     */
    protected long mNativePtr = -1;

    protected String mInputWord;

    protected int mThreadNumber;

    protected CorrectorWrapper.CorrectionCallback mCorrectionCallback;

    protected CountDownTimer mTimer;

    public CorrectionBasicTask(String correctionWord, int threadNumber, CorrectorWrapper.CorrectionCallback
            correctionCallback) {
        mInputWord = correctionWord;
        mThreadNumber = threadNumber;
        mCorrectionCallback = correctionCallback;
    }

    public void stop() {
        mIsStopped = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onFinish fires 150 ms after start unless onPostExecute cancels the timer first, so the
        // error is logged when the task has not finished within that time.
        mTimer = new CountDownTimer(150, 150) {
            @Override
            public void onTick(long l) {
                //Nothing to do here
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "onFinish: 100 milivarkyan@ ancav exo!!!!!! ! !! ! !!!!!!!!!!!!");
            }
        };
        mTimer.start();
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        mTimer.cancel();
        if (mIsStopped) {
            destroy();
            Log.d(TAG, "thread # " + mThreadNumber + "destroyed");
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "thread # " + mThreadNumber + "started");
        mNativePtr = CorrectorWrapper.n_init(20);
        return null;
    }

    protected void destroy() {
        if (mNativePtr != -1) {
            CorrectorWrapper.n_destroy(mNativePtr);
            mNativePtr = -1;
        }
    }
}
