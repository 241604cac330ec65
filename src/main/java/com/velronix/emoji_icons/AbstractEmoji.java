/*
 * Holds one shared, mutable static array of emojis; it stays null until assigned.
 */
package com.velronix.emoji_icons;

public class AbstractEmoji {

    public static Emojicon[] DATA;
}
