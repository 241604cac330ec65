/*
 * Base AsyncTask for a prediction job, with the same lifecycle as the correction task but calling
 * PredictionWrapper. A 150 ms timer is armed before the background step and cancelled after it.
 * doInBackground keeps the long returned by n_init(20). The handle is freed in onPostExecute only
 * when stop() came first.
 */
package com.velronix.stickerdictionary.tasks.basic_tasks;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;

import com.velronix.stickerdictionary.PredictionWrapper;

public class PredictionBasicTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = PredictionBasicTask.class.getSimpleName();

    /**
     * Written by stop() and checked once, in onPostExecute.
     */
    protected boolean mIsStopped = false;

    /**
     * -1 marks that no handle is held. destroy() resets to it so a repeated call is a no-op.
     */
    protected long mNativePtr = -1;

    protected String mInputWord;

    protected int mThreadNumber;

    protected PredictionWrapper.PredictionCallback mPredictionCallback;

    protected CountDownTimer mTimer;

    public PredictionBasicTask(String predictionWord, int threadNumber, PredictionWrapper.PredictionCallback
            predictionCallback) {
        mInputWord = predictionWord;
        mThreadNumber = threadNumber;
        mPredictionCallback = predictionCallback;
    }

    public void stop() {
        mIsStopped = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Unless onPostExecute cancels the timer within 150 ms, onFinish logs an error, which
        // flags a slow background step.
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
        mNativePtr = PredictionWrapper.n_init(20);
        return null;
    }

    protected void destroy() {
        if (mNativePtr != -1) {
            PredictionWrapper.n_destroy(mNativePtr);
            mNativePtr = -1;
        }
    }
}
