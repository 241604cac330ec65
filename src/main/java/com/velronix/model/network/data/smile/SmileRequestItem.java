package com.velronix.model.network.data.smile;

import com.google.gson.annotations.SerializedName;

/**
 * Body of one emoji usage report: the emoji, its unicode text, the package of the app it was
 * typed into and how many times it was used.
 */
public class SmileRequestItem {

    @SerializedName("emoji_code")
    private String mEmojiCode;
    @SerializedName("emoji_unicode")
    private String mEmojiUnicode;
    @SerializedName("application")
    private String mApplication;
    @SerializedName("count")
    private int mCount = 1;

    public SmileRequestItem(String emojiCode, String emojiUnicode, String application) {
        mEmojiCode = emojiCode;
        mEmojiUnicode = emojiUnicode;
        mApplication = application;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
