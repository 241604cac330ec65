/*
 * Declares an emoji table with no entries, so DATA.length is 0.
 */
package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

public class Flags extends AbstractEmoji {

    /**
     * Loops over DATA run zero times, and DATA[0] throws ArrayIndexOutOfBoundsException.
     */
    public final static Emojicon[] DATA = {
    };
}
