package com.velronix.model.network.data.icrop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's crop-me images; next is null on the last page.
 */
public class IcropDataList {

    @SerializedName("items")
    private ArrayList<IcropItem> mIcropDataItems = new ArrayList<>();
    @SerializedName("next")
    private Object mNext;

    public Object getNext() {
        return mNext;
    }

    public List<IcropItem> getIcropDataItems() {
        return mIcropDataItems;
    }
}
