package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Constant table for this category: the same entries as com.velronix.emoji_icons.kitkat.TravelAndPlaces.
 */
public class TravelAndPlaces extends AbstractEmoji {

    public final static Emojicon[] DATA = com.velronix.emoji_icons.kitkat.TravelAndPlaces.DATA;
}
