package com.velronix.emoji_icons.kitkat;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Constant table for this category. All of its entries live in the static DATA array below.
 */
public class FoodAndDrink extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\uD83C\uDF4F"),  Emojicon.fromChars("\uD83C\uDF4E"),  Emojicon.fromChars("\uD83C\uDF50"),  Emojicon.fromChars("\uD83C\uDF4A"),  Emojicon.fromChars("\uD83C\uDF4B"),
            Emojicon.fromChars("\uD83C\uDF4C"),  Emojicon.fromChars("\uD83C\uDF49"),  Emojicon.fromChars("\uD83C\uDF47"),  Emojicon.fromChars("\uD83C\uDF53"),  Emojicon.fromChars("\uD83C\uDF48"),
            Emojicon.fromChars("\uD83C\uDF52"),  Emojicon.fromChars("\uD83C\uDF51"),  Emojicon.fromChars("\uD83C\uDF4D"),  Emojicon.fromChars("\uD83E\uDD5D"),  Emojicon.fromChars("\uD83E\uDD51"),
            Emojicon.fromChars("\uD83C\uDF45"),  Emojicon.fromChars("\uD83C\uDF46"),  Emojicon.fromChars("\uD83E\uDD52"),  Emojicon.fromChars("\uD83E\uDD55"),  Emojicon.fromChars("\uD83C\uDF3D"),
            Emojicon.fromChars("\uD83C\uDF36"),  Emojicon.fromChars("\uD83E\uDD54"),  Emojicon.fromChars("\uD83C\uDF30"),  Emojicon.fromChars("\uD83E\uDD5C"),  Emojicon.fromChars("\uD83C\uDF6F"),
            Emojicon.fromChars("\uD83E\uDD50"),  Emojicon.fromChars("\uD83C\uDF5E"),  Emojicon.fromChars("\uD83E\uDD56"),  Emojicon.fromChars("\uD83E\uDDC0"),  Emojicon.fromChars("\uD83E\uDD5A"),
            Emojicon.fromChars("\uD83C\uDF73"),  Emojicon.fromChars("\uD83E\uDD53"),  Emojicon.fromChars("\uD83E\uDD5E"),  Emojicon.fromChars("\uD83C\uDF64"),  Emojicon.fromChars("\uD83C\uDF57"),
            Emojicon.fromChars("\uD83C\uDF56"),  Emojicon.fromChars("\uD83C\uDF55"),  Emojicon.fromChars("\uD83C\uDF2D"),  Emojicon.fromChars("\uD83C\uDF54"),  Emojicon.fromChars("\uD83C\uDF5F"),
            Emojicon.fromChars("\uD83E\uDD59"),  Emojicon.fromChars("\uD83C\uDF2E"),  Emojicon.fromChars("\uD83C\uDF2F"),  Emojicon.fromChars("\uD83E\uDD57"),  Emojicon.fromChars("\uD83E\uDD58"),
            Emojicon.fromChars("\uD83C\uDF5D"),  Emojicon.fromChars("\uD83C\uDF5C"),  Emojicon.fromChars("\uD83C\uDF72"),  Emojicon.fromChars("\uD83C\uDF65"),  Emojicon.fromChars("\uD83C\uDF63"),
            Emojicon.fromChars("\uD83C\uDF71"),  Emojicon.fromChars("\uD83C\uDF5B"),  Emojicon.fromChars("\uD83C\uDF5A"),  Emojicon.fromChars("\uD83C\uDF59"),  Emojicon.fromChars("\uD83C\uDF58"),
            Emojicon.fromChars("\uD83C\uDF62"),  Emojicon.fromChars("\uD83C\uDF61"),  Emojicon.fromChars("\uD83C\uDF67"),  Emojicon.fromChars("\uD83C\uDF68"),  Emojicon.fromChars("\uD83C\uDF66"),
            Emojicon.fromChars("\uD83C\uDF70"),  Emojicon.fromChars("\uD83C\uDF82"),  Emojicon.fromChars("\uD83C\uDF6E"),  Emojicon.fromChars("\uD83C\uDF6D"),  Emojicon.fromChars("\uD83C\uDF6C"),
            Emojicon.fromChars("\uD83C\uDF6B"),  Emojicon.fromChars("\uD83C\uDF7F"),  Emojicon.fromChars("\uD83C\uDF69"),  Emojicon.fromChars("\uD83C\uDF6A"),  Emojicon.fromChars("\uD83E\uDD5B"),
            Emojicon.fromChars("\uD83C\uDF7C"),  Emojicon.fromChars("\u2615\uFE0F"),  Emojicon.fromChars("\uD83C\uDF75"),  Emojicon.fromChars("\uD83C\uDF76"),  Emojicon.fromChars("\uD83C\uDF7A"),
            Emojicon.fromChars("\uD83C\uDF7B"),  Emojicon.fromChars("\uD83E\uDD42"),  Emojicon.fromChars("\uD83C\uDF77"),  Emojicon.fromChars("\uD83E\uDD43"),  Emojicon.fromChars("\uD83C\uDF78"),
            Emojicon.fromChars("\uD83C\uDF79"),  Emojicon.fromChars("\uD83C\uDF7E"),  Emojicon.fromChars("\uD83E\uDD44"),  Emojicon.fromChars("\uD83C\uDF74"),  Emojicon.fromChars("\uD83C\uDF7D")
    };
}
