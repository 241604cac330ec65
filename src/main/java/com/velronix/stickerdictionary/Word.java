/*
 * Mutable pair of a word's text and its integer weight.
 */
package com.velronix.stickerdictionary;

public class Word
{
    public String value;
    public int weight;

    public Word()
    {

    }

    public Word(String value, int weight)
    {
        this.value = value;
        this.weight = weight;
    }
}
