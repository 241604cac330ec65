package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Constant table for this category. All of its entries live in the static DATA array below.
 */
public class Objects extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\u231a\ufe0f"),  Emojicon.fromChars("\ud83d\udcf1"),  Emojicon.fromChars("\ud83d\udcf2"),  Emojicon.fromChars("\ud83d\udcbb"),  Emojicon.fromChars("\u2328\ufe0f"),
            Emojicon.fromChars("\ud83d\udda5"),  Emojicon.fromChars("\ud83d\udda8"),  Emojicon.fromChars("\ud83d\uddb1"),  Emojicon.fromChars("\ud83d\uddb2"),  Emojicon.fromChars("\ud83d\udd79"),
            Emojicon.fromChars("\ud83d\udddc"),  Emojicon.fromChars("\ud83d\udcbd"),  Emojicon.fromChars("\ud83d\udcbe"),  Emojicon.fromChars("\ud83d\udcbf"),  Emojicon.fromChars("\ud83d\udcc0"),
            Emojicon.fromChars("\ud83d\udcfc"),  Emojicon.fromChars("\ud83d\udcf7"),  Emojicon.fromChars("\ud83d\udcf8"),  Emojicon.fromChars("\ud83d\udcf9"),  Emojicon.fromChars("\ud83d\udcfd"),
            Emojicon.fromChars("\ud83c\udf9e"),  Emojicon.fromChars("\ud83d\udcde"),  Emojicon.fromChars("\u260e\ufe0f"),  Emojicon.fromChars("\ud83d\udcdf"),  Emojicon.fromChars("\ud83d\udce0"),
            Emojicon.fromChars("\ud83d\udcfa"),  Emojicon.fromChars("\ud83d\udcfb"),  Emojicon.fromChars("\ud83c\udf99"),  Emojicon.fromChars("\ud83c\udf9a"),  Emojicon.fromChars("\ud83c\udf9b"),
            Emojicon.fromChars("\u23f1"),  Emojicon.fromChars("\u23f2"),  Emojicon.fromChars("\u23f0"),  Emojicon.fromChars("\ud83d\udd70"),  Emojicon.fromChars("\u231b\ufe0f"),
            Emojicon.fromChars("\u23f3"),  Emojicon.fromChars("\ud83d\udce1"),  Emojicon.fromChars("\ud83d\udd0b"),  Emojicon.fromChars("\ud83d\udd0c"),  Emojicon.fromChars("\ud83d\udca1"),
            Emojicon.fromChars("\ud83d\udd26"),  Emojicon.fromChars("\ud83d\udd6f"),  Emojicon.fromChars("\ud83d\uddd1"),  Emojicon.fromChars("\ud83d\udee2"),  Emojicon.fromChars("\ud83d\udcb8"),
            Emojicon.fromChars("\ud83d\udcb5"),  Emojicon.fromChars("\ud83d\udcb4"),  Emojicon.fromChars("\ud83d\udcb6"),  Emojicon.fromChars("\ud83d\udcb7"),  Emojicon.fromChars("\ud83d\udcb0"),
            Emojicon.fromChars("\ud83d\udcb3"),  Emojicon.fromChars("\ud83d\udc8e"),  Emojicon.fromChars("\u2696\ufe0f"),  Emojicon.fromChars("\ud83d\udd27"),  Emojicon.fromChars("\ud83d\udd28"),
            Emojicon.fromChars("\u2692"),  Emojicon.fromChars("\ud83d\udee0"),  Emojicon.fromChars("\u26cf"),  Emojicon.fromChars("\ud83d\udd29"),  Emojicon.fromChars("\u2699\ufe0f"),
            Emojicon.fromChars("\u26d3"),  Emojicon.fromChars("\ud83d\udd2b"),  Emojicon.fromChars("\ud83d\udca3"),  Emojicon.fromChars("\ud83d\udd2a"),  Emojicon.fromChars("\ud83d\udde1"),
            Emojicon.fromChars("\u2694\ufe0f"),  Emojicon.fromChars("\ud83d\udee1"),  Emojicon.fromChars("\ud83d\udeac"),  Emojicon.fromChars("\u26b0\ufe0f"),  Emojicon.fromChars("\u26b1\ufe0f"),
            Emojicon.fromChars("\ud83c\udffa"),  Emojicon.fromChars("\ud83d\udd2e"),  Emojicon.fromChars("\ud83d\udcff"),  Emojicon.fromChars("\ud83d\udc88"),  Emojicon.fromChars("\u2697\ufe0f"),
            Emojicon.fromChars("\ud83d\udd2d"),  Emojicon.fromChars("\ud83d\udd2c"),  Emojicon.fromChars("\ud83d\udd73"),  Emojicon.fromChars("\ud83d\udc8a"),  Emojicon.fromChars("\ud83d\udc89"),
            Emojicon.fromChars("\ud83c\udf21"),  Emojicon.fromChars("\ud83d\udebd"),  Emojicon.fromChars("\ud83d\udeb0"),  Emojicon.fromChars("\ud83d\udebf"),  Emojicon.fromChars("\ud83d\udec1"),
            Emojicon.fromChars("\ud83d\udec0"),  Emojicon.fromChars("\ud83d\udece"),  Emojicon.fromChars("\ud83d\udd11"),  Emojicon.fromChars("\ud83d\udddd"),  Emojicon.fromChars("\ud83d\udeaa"),
            Emojicon.fromChars("\ud83d\udecb"),  Emojicon.fromChars("\ud83d\udecf"),  Emojicon.fromChars("\ud83d\udecc"),  Emojicon.fromChars("\ud83d\uddbc"),  Emojicon.fromChars("\ud83d\udecd"),
            Emojicon.fromChars("\ud83d\uded2"),  Emojicon.fromChars("\ud83c\udf81"),  Emojicon.fromChars("\ud83c\udf88"),  Emojicon.fromChars("\ud83c\udf8f"),  Emojicon.fromChars("\ud83c\udf80"),
            Emojicon.fromChars("\ud83c\udf8a"),  Emojicon.fromChars("\ud83c\udf89"),  Emojicon.fromChars("\ud83c\udf8e"),  Emojicon.fromChars("\ud83c\udfee"),  Emojicon.fromChars("\ud83c\udf90"),
            Emojicon.fromChars("\u2709\ufe0f"),  Emojicon.fromChars("\ud83d\udce9"),  Emojicon.fromChars("\ud83d\udce8"),  Emojicon.fromChars("\ud83d\udce7"),  Emojicon.fromChars("\ud83d\udc8c"),
            Emojicon.fromChars("\ud83d\udce5"),  Emojicon.fromChars("\ud83d\udce4"),  Emojicon.fromChars("\ud83d\udce6"),  Emojicon.fromChars("\ud83c\udff7"),  Emojicon.fromChars("\ud83d\udcea"),
            Emojicon.fromChars("\ud83d\udceb"),  Emojicon.fromChars("\ud83d\udcec"),  Emojicon.fromChars("\ud83d\udced"),  Emojicon.fromChars("\ud83d\udcee"),  Emojicon.fromChars("\ud83d\udcef"),
            Emojicon.fromChars("\ud83d\udcdc"),  Emojicon.fromChars("\ud83d\udcc3"),  Emojicon.fromChars("\ud83d\udcc4"),  Emojicon.fromChars("\ud83d\udcd1"),  Emojicon.fromChars("\ud83d\udcca"),
            Emojicon.fromChars("\ud83d\udcc8"),  Emojicon.fromChars("\ud83d\udcc9"),  Emojicon.fromChars("\ud83d\uddd2"),  Emojicon.fromChars("\ud83d\uddd3"),  Emojicon.fromChars("\ud83d\udcc6"),
            Emojicon.fromChars("\ud83d\udcc5"),  Emojicon.fromChars("\ud83d\udcc7"),  Emojicon.fromChars("\ud83d\uddc3"),  Emojicon.fromChars("\ud83d\uddf3"),  Emojicon.fromChars("\ud83d\uddc4"),
            Emojicon.fromChars("\ud83d\udccb"),  Emojicon.fromChars("\ud83d\udcc1"),  Emojicon.fromChars("\ud83d\udcc2"),  Emojicon.fromChars("\ud83d\uddc2"),  Emojicon.fromChars("\ud83d\uddde"),
            Emojicon.fromChars("\ud83d\udcf0"),  Emojicon.fromChars("\ud83d\udcd3"),  Emojicon.fromChars("\ud83d\udcd4"),  Emojicon.fromChars("\ud83d\udcd2"),  Emojicon.fromChars("\ud83d\udcd5"),
            Emojicon.fromChars("\ud83d\udcd7"),  Emojicon.fromChars("\ud83d\udcd8"),  Emojicon.fromChars("\ud83d\udcd9"),  Emojicon.fromChars("\ud83d\udcda"),  Emojicon.fromChars("\ud83d\udcd6"),
            Emojicon.fromChars("\ud83d\udd16"),  Emojicon.fromChars("\ud83d\udd17"),  Emojicon.fromChars("\ud83d\udcce"),  Emojicon.fromChars("\ud83d\udd87"),  Emojicon.fromChars("\ud83d\udcd0"),
            Emojicon.fromChars("\ud83d\udccf"),  Emojicon.fromChars("\ud83d\udccc"),  Emojicon.fromChars("\ud83d\udccd"),  Emojicon.fromChars("\u2702\ufe0f"),  Emojicon.fromChars("\ud83d\udd8a"),
            Emojicon.fromChars("\ud83d\udd8b"),  Emojicon.fromChars("\u2712\ufe0f"),  Emojicon.fromChars("\ud83d\udd8c"),  Emojicon.fromChars("\ud83d\udd8d"),  Emojicon.fromChars("\ud83d\udcdd"),
            Emojicon.fromChars("\u270f\ufe0f"),  Emojicon.fromChars("\ud83d\udd0d"),  Emojicon.fromChars("\ud83d\udd0e"),  Emojicon.fromChars("\ud83d\udd0f"),  Emojicon.fromChars("\ud83d\udd10"),
            Emojicon.fromChars("\ud83d\udd12"),  Emojicon.fromChars("\ud83d\udd13")
    };
}
