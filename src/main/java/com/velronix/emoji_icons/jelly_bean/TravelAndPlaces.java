package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Constant table for this category. All of its entries live in the static DATA array below.
 */
public class TravelAndPlaces extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\uD83D\uDE97"),  Emojicon.fromChars("\uD83D\uDE95"),  Emojicon.fromChars("\uD83D\uDE99"),  Emojicon.fromChars("\uD83D\uDE8C"),  Emojicon.fromChars("\uD83D\uDE8E"),
            Emojicon.fromChars("\uD83C\uDFCE"),  Emojicon.fromChars("\uD83D\uDE93"),  Emojicon.fromChars("\uD83D\uDE91"),  Emojicon.fromChars("\uD83D\uDE92"),  Emojicon.fromChars("\uD83D\uDE90"),
            Emojicon.fromChars("\uD83D\uDE9A"),  Emojicon.fromChars("\uD83D\uDE9B"),  Emojicon.fromChars("\uD83D\uDE9C"),  Emojicon.fromChars("\uD83D\uDEF4"),  Emojicon.fromChars("\uD83D\uDEB2"),
            Emojicon.fromChars("\uD83D\uDEF5"),  Emojicon.fromChars("\uD83C\uDFCD"),  Emojicon.fromChars("\uD83D\uDEA8"),  Emojicon.fromChars("\uD83D\uDE94"),  Emojicon.fromChars("\uD83D\uDE8D"),
            Emojicon.fromChars("\uD83D\uDE98"),  Emojicon.fromChars("\uD83D\uDE96"),  Emojicon.fromChars("\uD83D\uDEA1"),  Emojicon.fromChars("\uD83D\uDEA0"),  Emojicon.fromChars("\uD83D\uDE9F"),
            Emojicon.fromChars("\uD83D\uDE83"),  Emojicon.fromChars("\uD83D\uDE8B"),  Emojicon.fromChars("\uD83D\uDE9E"),  Emojicon.fromChars("\uD83D\uDE9D"),  Emojicon.fromChars("\uD83D\uDE84"),
            Emojicon.fromChars("\uD83D\uDE85"),  Emojicon.fromChars("\uD83D\uDE88"),  Emojicon.fromChars("\uD83D\uDE82"),  Emojicon.fromChars("\uD83D\uDE86"),  Emojicon.fromChars("\uD83D\uDE87"),
            Emojicon.fromChars("\uD83D\uDE8A"),  Emojicon.fromChars("\uD83D\uDE89"),  Emojicon.fromChars("\uD83D\uDE81"),  Emojicon.fromChars("\uD83D\uDEE9"),  Emojicon.fromChars("\u2708\uFE0F"),
            Emojicon.fromChars("\uD83D\uDEEB"),  Emojicon.fromChars("\uD83D\uDEEC"),  Emojicon.fromChars("\uD83D\uDE80"),  Emojicon.fromChars("\uD83D\uDEF0"),  Emojicon.fromChars("\uD83D\uDCBA"),
            Emojicon.fromChars("\uD83D\uDEF6"),  Emojicon.fromChars("\u26F5\uFE0F"),  Emojicon.fromChars("\uD83D\uDEE5"),  Emojicon.fromChars("\uD83D\uDEA4"),  Emojicon.fromChars("\uD83D\uDEF3"),
            Emojicon.fromChars("\u26F4"),  Emojicon.fromChars("\uD83D\uDEA2"),  Emojicon.fromChars("\u2693\uFE0F"),  Emojicon.fromChars("\uD83D\uDEA7"),  Emojicon.fromChars("\u26FD\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE8F"),  Emojicon.fromChars("\uD83D\uDEA6"),  Emojicon.fromChars("\uD83D\uDEA5"),  Emojicon.fromChars("\uD83D\uDDFA"),  Emojicon.fromChars("\uD83D\uDDFF"),
            Emojicon.fromChars("\uD83D\uDDFD"),  Emojicon.fromChars("\u26F2\uFE0F"),  Emojicon.fromChars("\uD83D\uDDFC"),  Emojicon.fromChars("\uD83C\uDFF0"),  Emojicon.fromChars("\uD83C\uDFEF"),
            Emojicon.fromChars("\uD83C\uDFDF"),  Emojicon.fromChars("\uD83C\uDFA1"),  Emojicon.fromChars("\uD83C\uDFA2"),  Emojicon.fromChars("\uD83C\uDFA0"),  Emojicon.fromChars("\u26F1"),
            Emojicon.fromChars("\uD83C\uDFD6"),  Emojicon.fromChars("\uD83C\uDFDD"),  Emojicon.fromChars("\u26F0"),  Emojicon.fromChars("\uD83C\uDFD4"),  Emojicon.fromChars("\uD83D\uDDFB"),
            Emojicon.fromChars("\uD83C\uDF0B"),  Emojicon.fromChars("\uD83C\uDFDC"),  Emojicon.fromChars("\uD83C\uDFD5"),  Emojicon.fromChars("\u26FA\uFE0F"),  Emojicon.fromChars("\uD83D\uDEE4"),
            Emojicon.fromChars("\uD83D\uDEE3"),  Emojicon.fromChars("\uD83C\uDFD7"),  Emojicon.fromChars("\uD83C\uDFED"),  Emojicon.fromChars("\uD83C\uDFE0"),  Emojicon.fromChars("\uD83C\uDFE1"),
            Emojicon.fromChars("\uD83C\uDFD8"),  Emojicon.fromChars("\uD83C\uDFDA"),  Emojicon.fromChars("\uD83C\uDFE2"),  Emojicon.fromChars("\uD83C\uDFEC"),  Emojicon.fromChars("\uD83C\uDFE3"),
            Emojicon.fromChars("\uD83C\uDFE4"),  Emojicon.fromChars("\uD83C\uDFE5"),  Emojicon.fromChars("\uD83C\uDFE6"),  Emojicon.fromChars("\uD83C\uDFE8"),  Emojicon.fromChars("\uD83C\uDFEA"),
            Emojicon.fromChars("\uD83C\uDFEB"),  Emojicon.fromChars("\uD83C\uDFE9"),  Emojicon.fromChars("\uD83D\uDC92"),  Emojicon.fromChars("\uD83C\uDFDB"),  Emojicon.fromChars("\u26EA\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD4C"),  Emojicon.fromChars("\uD83D\uDD4D"),  Emojicon.fromChars("\uD83D\uDD4B"),  Emojicon.fromChars("\u26E9"),  Emojicon.fromChars("\uD83D\uDDFE"),
            Emojicon.fromChars("\uD83C\uDF91"),  Emojicon.fromChars("\uD83C\uDFDE"),  Emojicon.fromChars("\uD83C\uDF05"),  Emojicon.fromChars("\uD83C\uDF04"),  Emojicon.fromChars("\uD83C\uDF20"),
            Emojicon.fromChars("\uD83C\uDF87"),  Emojicon.fromChars("\uD83C\uDF86"),  Emojicon.fromChars("\uD83C\uDF07"),  Emojicon.fromChars("\uD83C\uDF06"),  Emojicon.fromChars("\uD83C\uDFD9"),
            Emojicon.fromChars("\uD83C\uDF03"),  Emojicon.fromChars("\uD83C\uDF0C"),  Emojicon.fromChars("\uD83C\uDF09"),  Emojicon.fromChars("\uD83C\uDF01")
    };
}
