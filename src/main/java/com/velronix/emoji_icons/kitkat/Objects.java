package com.velronix.emoji_icons.kitkat;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Constant table for this category: the same entries as com.velronix.emoji_icons.others.Objects.
 */
public class Objects extends AbstractEmoji {

    public final static Emojicon[] DATA = com.velronix.emoji_icons.others.Objects.DATA;
}
