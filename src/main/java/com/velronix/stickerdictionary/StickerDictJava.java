/*
 * Result container that native code fills: data holds Word entries, and stringData is a reusable
 * list of just their texts.
 */
package com.velronix.stickerdictionary;

import android.annotation.SuppressLint;

import java.util.ArrayList;

public class StickerDictJava
{
    public ArrayList<Word> data;
    public ArrayList<String> stringData;

    public StickerDictJava()
    {
        data = new ArrayList<>();
        stringData = new ArrayList<>();
    }

    /**
     * Private, so reachable only inside the class or from native code through JNI.
     */
    private void addWord(String key, int value)
    {
        data.add(new Word(key, value));
    }

    public void clearDict()
    {
        data.clear();
    }

    @SuppressLint("DefaultLocale")
    @Override public String toString()
    {
        String out = "";

        for (Word entry : data)
        {
            // An entry "hello" with weight 42 prints as "hello (42)" plus a newline.
            out+=String.format("%s (%d)\n", entry.value, entry.weight);
        }
        return out;
    }

    @SuppressWarnings("UnusedDeclaration")
    @SuppressLint("DefaultLocale")
    public ArrayList<String> toStringArray()
    {
        // The same stringData list is cleared and refilled on each call, so a list returned
        // earlier changes too.
        stringData.clear();

        for (Word entry : data)
        {
            stringData.add(entry.value);
        }

        return stringData;
    }
}
