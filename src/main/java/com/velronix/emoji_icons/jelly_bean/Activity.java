/*
 * Holds one fixed, ordered table of emoji strings, each wrapped by Emojicon.fromChars and exposed
 * through the static DATA field. The wrapping happens once, when the class is first initialized.
 * The class adds nothing beyond what it inherits from AbstractEmoji, so callers reach an entry
 * only by its array index.
 */
package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Because the table lives in its own class, DATA is built on this class's first active use and not
 * when any other class loads.
 */
public class Activity extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\u26BD"),  Emojicon.fromChars("\uD83C\uDFC0"),  Emojicon.fromChars("\uD83C\uDFC8"),  Emojicon.fromChars("\u26BE\uFE0F"),
            Emojicon.fromChars("\uD83C\uDFBE"),  Emojicon.fromChars("\uD83C\uDFD0"),  Emojicon.fromChars("\uD83C\uDFC9"),  Emojicon.fromChars("\uD83C\uDFB1"),
            Emojicon.fromChars("\uD83C\uDFD3"),  Emojicon.fromChars("\uD83C\uDFF8"),  Emojicon.fromChars("\uD83E\uDD45"),  Emojicon.fromChars("\uD83C\uDFD2"),
            Emojicon.fromChars("\uD83C\uDFD1"),  Emojicon.fromChars("\uD83C\uDFCF"),  Emojicon.fromChars("\u26F3"),  Emojicon.fromChars("\uD83C\uDFF9"),
            Emojicon.fromChars("\uD83C\uDFA3"),  Emojicon.fromChars("\uD83E\uDD4A"),  Emojicon.fromChars("\uD83E\uDD4B"),  Emojicon.fromChars("\u26F8"),
            Emojicon.fromChars("\uD83C\uDFBF"),  Emojicon.fromChars("\u26F7"),  Emojicon.fromChars("\uD83C\uDFC2"),  Emojicon.fromChars("\uD83C\uDFCB"),
            Emojicon.fromChars("\uD83E\uDD3A"),  Emojicon.fromChars("\uD83E\uDD3C\u200D"),  Emojicon.fromChars("\uD83E\uDD38\u200D"),  Emojicon.fromChars("\u26F9"),
            Emojicon.fromChars("\uD83E\uDD3E\u200D"),  Emojicon.fromChars("\uD83C\uDFCC"),  Emojicon.fromChars("\uD83C\uDFC4"),  Emojicon.fromChars("\uD83C\uDFCA"),
            Emojicon.fromChars("\uD83E\uDD3D\u200D"),  Emojicon.fromChars("\uD83D\uDEA3"),  Emojicon.fromChars("\uD83C\uDFC7"),  Emojicon.fromChars("\uD83D\uDEB4"),  Emojicon.fromChars("\uD83D\uDEB5"),
            Emojicon.fromChars("\uD83C\uDFBD"),  Emojicon.fromChars("\uD83C\uDFC5"),  Emojicon.fromChars("\uD83C\uDF96"),  Emojicon.fromChars("\uD83E\uDD47"),  Emojicon.fromChars("\uD83E\uDD48"),  Emojicon.fromChars("\uD83E\uDD49"),
            Emojicon.fromChars("\uD83C\uDFC6"),  Emojicon.fromChars("\uD83C\uDFF5"),  Emojicon.fromChars("\uD83C\uDF97"),  Emojicon.fromChars("\uD83C\uDFAB"),  Emojicon.fromChars("\uD83C\uDF9F"),  Emojicon.fromChars("\uD83C\uDFAA"),
            Emojicon.fromChars("\uD83E\uDD39\u200D"),  Emojicon.fromChars("\uD83C\uDFAD"),  Emojicon.fromChars("\uD83C\uDFA8"),  Emojicon.fromChars("\uD83C\uDFAC"),  Emojicon.fromChars("\uD83C\uDFA4"),  Emojicon.fromChars("\uD83C\uDFA7"),
            Emojicon.fromChars("\uD83C\uDFBC"),  Emojicon.fromChars("\uD83C\uDFB9"),  Emojicon.fromChars("\uD83E\uDD41"),  Emojicon.fromChars("\uD83C\uDFB7"),  Emojicon.fromChars("\uD83C\uDFBA"),  Emojicon.fromChars("\uD83C\uDFB8"),
            Emojicon.fromChars("\uD83C\uDFBB"),  Emojicon.fromChars("\uD83C\uDFB2"),  Emojicon.fromChars("\uD83C\uDFAF"),  Emojicon.fromChars("\uD83C\uDFB3"),  Emojicon.fromChars("\uD83C\uDFAE"),  Emojicon.fromChars("\uD83C\uDFB0")
    };
}
