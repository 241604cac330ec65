/*
 * Bundles a page number, an array of selection flags and a callback, and setters can replace each
 * of them after construction.
 */
package com.velronix.events;

import java.util.ArrayList;

public class GenerateBitmapEvent {
    int mPageNumber;
    GenerateBitmapsCallback mGenerateBitmapsCallback;
    /**
     * The constructor and the setter store the caller's array reference, so later changes to its
     * elements show through getSelectedStates.
     */
    boolean[] selectedStates;


    public GenerateBitmapEvent(int pageNumber,boolean[] selectedStates, GenerateBitmapsCallback generateBitmapsCallback) {
        this.mGenerateBitmapsCallback = generateBitmapsCallback;
        this.mPageNumber = pageNumber;
        this.selectedStates=selectedStates;
    }

    public boolean[] getSelectedStates() {
        return selectedStates;
    }

    public void setSelectedStates(boolean[] selectedStates) {
        this.selectedStates = selectedStates;
    }

    public GenerateBitmapsCallback getmGenerateBitmapsCallback() {
        return mGenerateBitmapsCallback;
    }

    public void setGenerateBitmapsCallback(GenerateBitmapsCallback generateBitmapsCallback) {
        mGenerateBitmapsCallback = generateBitmapsCallback;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    /**
     * Declares three progress hooks: a start with a position and a count, updates with a count and
     * a page, and a finish with a list of positions.
     */
    public interface GenerateBitmapsCallback {
        void onGeneratingStarted(int position, int count);

        void onUpdate(int count, int page);

        void onGeneratingFinished(ArrayList<Integer> posotions);


    }


}
