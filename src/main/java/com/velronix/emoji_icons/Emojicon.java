/*
 * Models one emoji as its text string plus a numeric id, a single char value and a list of similar
 * emojis. fromChars and clone build instances that carry only the text, while the Gson helpers
 * serialize the whole object, including the nested similar-emoji list, to and from JSON.
 */
package com.velronix.emoji_icons;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines an emoji
 */
public class Emojicon {
    private String mEmoji;
    private int mId;
    private char mValue;
    private ArrayList<Emojicon> mSimilarEmojis = new ArrayList<>();

    /**
     * Defines an emoji that is constructed using an emoji {@link String} received
     */
    public static Emojicon fromChars(String chars) {
        Emojicon emoji = new Emojicon();
        emoji.mEmoji = chars;
        return emoji;
    }

    /**
     * Clones a {@link List} of {@link Emojicon}
     */
    public static ArrayList<Emojicon> clone(List<Emojicon> data) {
        ArrayList<Emojicon> cloned = new ArrayList<>();
        for (Emojicon e : data) {
            // Copies only the text, so each copy has id 0, an empty char and no similar emojis.
            cloned.add(fromChars(e.getEmoji()));
        }
        return cloned;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setValue(char value) {
        this.mValue = value;
    }

    public char getValue() {
        return mValue;
    }

    public String getEmoji() {
        return mEmoji;
    }

    public void setEmoji(String emoji) {
        this.mEmoji = emoji;
    }

    public void setTolerantEmojis(ArrayList<Emojicon> similarEmojis) {
        // Stores the caller's list by reference, so later addTolerantEmojis calls change that list
        // too.
        this.mSimilarEmojis = similarEmojis;
    }

    public Emojicon addTolerantEmojis(Emojicon... newEmoji) {
        // Duplicates are kept, and calling it with no arguments adds nothing.
        this.mSimilarEmojis.addAll(Arrays.asList(newEmoji));
        return this;
    }

    public List<Emojicon> getTolerantEmojis() {
        return mSimilarEmojis;
    }

    public static String toJson(Emojicon emojicon) {
        return new Gson().toJson(emojicon);
    }

    public static Emojicon fromJson(String json) {
        // Gson builds the object with the implicit no-arg constructor, so JSON that lacks the
        // similar-emoji list still yields an empty list.
        return new Gson().fromJson(json, Emojicon.class);
    }

    public boolean hasTolerantEmojis() {
        return this.mSimilarEmojis.size() > 0;
    }
}
