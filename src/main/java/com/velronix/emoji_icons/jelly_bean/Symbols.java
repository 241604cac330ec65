package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Constant table for this category. All of its entries live in the static DATA array below.
 */
public class Symbols extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\u2764\uFE0F"),  Emojicon.fromChars("\uD83D\uDC9B"),  Emojicon.fromChars("\uD83D\uDC9A"),  Emojicon.fromChars("\uD83D\uDC99"),  Emojicon.fromChars("\uD83D\uDC9C"),
            Emojicon.fromChars("\uD83D\uDDA4"),  Emojicon.fromChars("\uD83D\uDC94"),  Emojicon.fromChars("\u2763\uFE0F"),  Emojicon.fromChars("\uD83D\uDC95"),  Emojicon.fromChars("\uD83D\uDC9E"),
            Emojicon.fromChars("\uD83D\uDC93"),  Emojicon.fromChars("\uD83D\uDC97"),  Emojicon.fromChars("\uD83D\uDC96"),  Emojicon.fromChars("\uD83D\uDC98"),  Emojicon.fromChars("\uD83D\uDC9D"),
            Emojicon.fromChars("\uD83D\uDC9F"),  Emojicon.fromChars("\u262E\uFE0F"),  Emojicon.fromChars("\u271D\uFE0F"),  Emojicon.fromChars("\u262A\uFE0F"),  Emojicon.fromChars("\uD83D\uDD49"),
            Emojicon.fromChars("\u2638\uFE0F"),  Emojicon.fromChars("\u2721\uFE0F"),  Emojicon.fromChars("\uD83D\uDD2F"),  Emojicon.fromChars("\uD83D\uDD4E"),  Emojicon.fromChars("\u262F\uFE0F"),
            Emojicon.fromChars("\u2626\uFE0F"),  Emojicon.fromChars("\uD83D\uDED0"),  Emojicon.fromChars("\u26CE"),  Emojicon.fromChars("\u2648\uFE0F"),  Emojicon.fromChars("\u2649\uFE0F"),
            Emojicon.fromChars("\u264A\uFE0F"),  Emojicon.fromChars("\u264B\uFE0F"),  Emojicon.fromChars("\u264C\uFE0F"),  Emojicon.fromChars("\u264D\uFE0F"),  Emojicon.fromChars("\u264E\uFE0F"),
            Emojicon.fromChars("\u264F\uFE0F"),  Emojicon.fromChars("\u2650\uFE0F"),  Emojicon.fromChars("\u2651\uFE0F"),  Emojicon.fromChars("\u2652\uFE0F"),  Emojicon.fromChars("\u2653\uFE0F"),
            Emojicon.fromChars("\uD83C\uDD94"),  Emojicon.fromChars("\u269B\uFE0F"),  Emojicon.fromChars("\uD83C\uDE51"),  Emojicon.fromChars("\u2622\uFE0F"),  Emojicon.fromChars("\u2623\uFE0F"),
            Emojicon.fromChars("\uD83D\uDCF4"),  Emojicon.fromChars("\uD83D\uDCF3"),  Emojicon.fromChars("\uD83C\uDE36"),  Emojicon.fromChars("\uD83C\uDE1A\uFE0F"),  Emojicon.fromChars("\uD83C\uDE38"),
            Emojicon.fromChars("\uD83C\uDE3A"),  Emojicon.fromChars("\uD83C\uDE37\uFE0F"),  Emojicon.fromChars("\u2734\uFE0F"),  Emojicon.fromChars("\uD83C\uDD9A"),  Emojicon.fromChars("\uD83D\uDCAE"),
            Emojicon.fromChars("\uD83C\uDE50"),  Emojicon.fromChars("\u3299\uFE0F"),  Emojicon.fromChars("\u3297\uFE0F"),  Emojicon.fromChars("\uD83C\uDE34"),  Emojicon.fromChars("\uD83C\uDE35"),
            Emojicon.fromChars("\uD83C\uDE39"),  Emojicon.fromChars("\uD83C\uDE32"),  Emojicon.fromChars("\uD83C\uDD70\uFE0F"),  Emojicon.fromChars("\uD83C\uDD71\uFE0F"),  Emojicon.fromChars("\uD83C\uDD8E"),
            Emojicon.fromChars("\uD83C\uDD91"),  Emojicon.fromChars("\uD83C\uDD7E\uFE0F"),  Emojicon.fromChars("\uD83C\uDD98"),  Emojicon.fromChars("\u274C"),  Emojicon.fromChars("\u2B55\uFE0F"),
            Emojicon.fromChars("\uD83D\uDED1"),  Emojicon.fromChars("\u26D4\uFE0F"),  Emojicon.fromChars("\uD83D\uDCDB"),  Emojicon.fromChars("\uD83D\uDEAB"),  Emojicon.fromChars("\uD83D\uDCAF"),
            Emojicon.fromChars("\uD83D\uDCA2"),  Emojicon.fromChars("\u2668\uFE0F"),  Emojicon.fromChars("\uD83D\uDEB7"),  Emojicon.fromChars("\uD83D\uDEAF"),  Emojicon.fromChars("\uD83D\uDEB3"),
            Emojicon.fromChars("\uD83D\uDEB1"),  Emojicon.fromChars("\uD83D\uDD1E"),  Emojicon.fromChars("\uD83D\uDCF5"),  Emojicon.fromChars("\uD83D\uDEAD"),  Emojicon.fromChars("\u2757\uFE0F"),
            Emojicon.fromChars("\u2755"),  Emojicon.fromChars("\u2753"),  Emojicon.fromChars("\u2754"),  Emojicon.fromChars("\u203C\uFE0F"),  Emojicon.fromChars("\u2049\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD05"),  Emojicon.fromChars("\uD83D\uDD06"),  Emojicon.fromChars("\u303D\uFE0F"),  Emojicon.fromChars("\u26A0\uFE0F"),  Emojicon.fromChars("\uD83D\uDEB8"),
            Emojicon.fromChars("\uD83D\uDD31"),  Emojicon.fromChars("\u269C\uFE0F"),  Emojicon.fromChars("\uD83D\uDD30"),  Emojicon.fromChars("\u267B\uFE0F"),  Emojicon.fromChars("\u2705"),
            Emojicon.fromChars("\uD83C\uDE2F\uFE0F"),  Emojicon.fromChars("\uD83D\uDCB9"),  Emojicon.fromChars("\u2747\uFE0F"),  Emojicon.fromChars("\u2733\uFE0F"),  Emojicon.fromChars("\u274E"),
            Emojicon.fromChars("\uD83C\uDF10"),  Emojicon.fromChars("\uD83D\uDCA0"),  Emojicon.fromChars("\u24C2\uFE0F"),  Emojicon.fromChars("\uD83C\uDF00"),  Emojicon.fromChars("\uD83D\uDCA4"),
            Emojicon.fromChars("\uD83C\uDFE7"),  Emojicon.fromChars("\uD83D\uDEBE"),  Emojicon.fromChars("\u267F\uFE0F"),  Emojicon.fromChars("\uD83C\uDD7F\uFE0F"),  Emojicon.fromChars("\uD83C\uDE33"),
            Emojicon.fromChars("\uD83C\uDE02\uFE0F"),  Emojicon.fromChars("\uD83D\uDEC2"),  Emojicon.fromChars("\uD83D\uDEC3"),  Emojicon.fromChars("\uD83D\uDEC4"),  Emojicon.fromChars("\uD83D\uDEC5"),
            Emojicon.fromChars("\uD83D\uDEB9"),  Emojicon.fromChars("\uD83D\uDEBA"),  Emojicon.fromChars("\uD83D\uDEBC"),  Emojicon.fromChars("\uD83D\uDEBB"),  Emojicon.fromChars("\uD83D\uDEAE"),
            Emojicon.fromChars("\uD83C\uDFA6"),  Emojicon.fromChars("\uD83D\uDCF6"),  Emojicon.fromChars("\uD83C\uDE01"),  Emojicon.fromChars("\uD83D\uDD23"),  Emojicon.fromChars("\u2139\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD24"),  Emojicon.fromChars("\uD83D\uDD21"),  Emojicon.fromChars("\uD83D\uDD20"),  Emojicon.fromChars("\uD83C\uDD96"),  Emojicon.fromChars("\uD83C\uDD97"),
            Emojicon.fromChars("\uD83C\uDD99"),  Emojicon.fromChars("\uD83C\uDD92"),  Emojicon.fromChars("\uD83C\uDD95"),  Emojicon.fromChars("\uD83C\uDD93"),  Emojicon.fromChars("0\uFE0F\u20E3"),
            Emojicon.fromChars("1\uFE0F\u20E3"),  Emojicon.fromChars("2\uFE0F\u20E3"),  Emojicon.fromChars("3\uFE0F\u20E3"),  Emojicon.fromChars("4\uFE0F\u20E3"),  Emojicon.fromChars("5\uFE0F\u20E3"),
            Emojicon.fromChars("6\uFE0F\u20E3"),  Emojicon.fromChars("7\uFE0F\u20E3"),  Emojicon.fromChars("8\uFE0F\u20E3"),  Emojicon.fromChars("9\uFE0F\u20E3"),  Emojicon.fromChars("\uD83D\uDD1F"),
            Emojicon.fromChars("\uD83D\uDD22"),  Emojicon.fromChars("#\uFE0F\u20E3"),  Emojicon.fromChars("*\uFE0F\u20E3"),  Emojicon.fromChars("\u25B6\uFE0F"),  Emojicon.fromChars("\u23F8"),
            Emojicon.fromChars("\u23EF"),  Emojicon.fromChars("\u23F9"),  Emojicon.fromChars("\u23FA"),  Emojicon.fromChars("\u23ED"),  Emojicon.fromChars("\u23EE"),
            Emojicon.fromChars("\u23E9"),  Emojicon.fromChars("\u23EA"),  Emojicon.fromChars("\u23EB"),  Emojicon.fromChars("\u23EC"),  Emojicon.fromChars("\u25C0\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD3C"),  Emojicon.fromChars("\uD83D\uDD3D"),  Emojicon.fromChars("\u27A1\uFE0F"),  Emojicon.fromChars("\u2B05\uFE0F"),  Emojicon.fromChars("\u2B06\uFE0F"),
            Emojicon.fromChars("\u2B07\uFE0F"),  Emojicon.fromChars("\u2197\uFE0F"),  Emojicon.fromChars("\u2198\uFE0F"),  Emojicon.fromChars("\u2199\uFE0F"),  Emojicon.fromChars("\u2196\uFE0F"),
            Emojicon.fromChars("\u2195\uFE0F"),  Emojicon.fromChars("\u2194\uFE0F"),  Emojicon.fromChars("\u21AA\uFE0F"),  Emojicon.fromChars("\u21A9\uFE0F"),  Emojicon.fromChars("\u2934\uFE0F"),
            Emojicon.fromChars("\u2935\uFE0F"),  Emojicon.fromChars("\uD83D\uDD00"),  Emojicon.fromChars("\uD83D\uDD01"),  Emojicon.fromChars("\uD83D\uDD02"),  Emojicon.fromChars("\uD83D\uDD04"),
            Emojicon.fromChars("\uD83D\uDD03"),  Emojicon.fromChars("\uD83C\uDFB5"),  Emojicon.fromChars("\uD83C\uDFB6"),  Emojicon.fromChars("\u2795"),  Emojicon.fromChars("\u2796"),
            Emojicon.fromChars("\u2797"),  Emojicon.fromChars("\u2716\uFE0F"),  Emojicon.fromChars("\uD83D\uDCB2"),  Emojicon.fromChars("\uD83D\uDCB1"),  Emojicon.fromChars("\u2122\uFE0F"),
            Emojicon.fromChars("\u00A9\uFE0F"),  Emojicon.fromChars("\u00AE\uFE0F"),  Emojicon.fromChars("\u3030\uFE0F"),  Emojicon.fromChars("\u27B0"),  Emojicon.fromChars("\u27BF"),
            Emojicon.fromChars("\uD83D\uDD1A"),  Emojicon.fromChars("\uD83D\uDD19"),  Emojicon.fromChars("\uD83D\uDD1B"),  Emojicon.fromChars("\uD83D\uDD1D"),  Emojicon.fromChars("\uD83D\uDD1C"),
            Emojicon.fromChars("\u2714\uFE0F"),  Emojicon.fromChars("\u2611\uFE0F"),  Emojicon.fromChars("\uD83D\uDD18"),  Emojicon.fromChars("\u26AA\uFE0F"),  Emojicon.fromChars("\u26AB\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD34"),  Emojicon.fromChars("\uD83D\uDD35"),  Emojicon.fromChars("\uD83D\uDD3A"),  Emojicon.fromChars("\uD83D\uDD3B"),  Emojicon.fromChars("\uD83D\uDD38"),
            Emojicon.fromChars("\uD83D\uDD39"),  Emojicon.fromChars("\uD83D\uDD36"),  Emojicon.fromChars("\uD83D\uDD37"),  Emojicon.fromChars("\uD83D\uDD33"),  Emojicon.fromChars("\uD83D\uDD32"),
            Emojicon.fromChars("\u25AA\uFE0F"),  Emojicon.fromChars("\u25AB\uFE0F"),  Emojicon.fromChars("\u25FE\uFE0F"),  Emojicon.fromChars("\u25FD\uFE0F"),  Emojicon.fromChars("\u25FC\uFE0F"),
            Emojicon.fromChars("\u25FB\uFE0F"),  Emojicon.fromChars("\u2B1B\uFE0F"),  Emojicon.fromChars("\u2B1C\uFE0F"),  Emojicon.fromChars("\uD83D\uDD08"),  Emojicon.fromChars("\uD83D\uDD07"),
            Emojicon.fromChars("\uD83D\uDD09"),  Emojicon.fromChars("\uD83D\uDD0A"),  Emojicon.fromChars("\uD83D\uDD14"),  Emojicon.fromChars("\uD83D\uDD15"),  Emojicon.fromChars("\uD83D\uDCE3"),
            Emojicon.fromChars("\uD83D\uDCE2"),  Emojicon.fromChars("\uD83D\uDC41\u200D\uD83D\uDDE8"),  Emojicon.fromChars("\uD83D\uDCAC"),  Emojicon.fromChars("\uD83D\uDCAD"),  Emojicon.fromChars("\uD83D\uDDEF"),
            Emojicon.fromChars("\u2660\uFE0F"),  Emojicon.fromChars("\u2663\uFE0F"),  Emojicon.fromChars("\u2665\uFE0F"),  Emojicon.fromChars("\u2666\uFE0F"),  Emojicon.fromChars("\uD83C\uDCCF"),
            Emojicon.fromChars("\uD83C\uDFB4"),  Emojicon.fromChars("\uD83C\uDC04\uFE0F"),  Emojicon.fromChars("\uD83D\uDD50"),  Emojicon.fromChars("\uD83D\uDD51"),  Emojicon.fromChars("\uD83D\uDD52"),
            Emojicon.fromChars("\uD83D\uDD53"),  Emojicon.fromChars("\uD83D\uDD54"),  Emojicon.fromChars("\uD83D\uDD55"),  Emojicon.fromChars("\uD83D\uDD56"),  Emojicon.fromChars("\uD83D\uDD57"),
            Emojicon.fromChars("\uD83D\uDD58"),  Emojicon.fromChars("\uD83D\uDD59"),  Emojicon.fromChars("\uD83D\uDD5A"),  Emojicon.fromChars("\uD83D\uDD5B"),  Emojicon.fromChars("\uD83D\uDD5C"),
            Emojicon.fromChars("\uD83D\uDD5D"),  Emojicon.fromChars("\uD83D\uDD5E"),  Emojicon.fromChars("\uD83D\uDD5F"),  Emojicon.fromChars("\uD83D\uDD60"),  Emojicon.fromChars("\uD83D\uDD61"),
            Emojicon.fromChars("\uD83D\uDD62"),  Emojicon.fromChars("\uD83D\uDD63"),  Emojicon.fromChars("\uD83D\uDD64"),  Emojicon.fromChars("\uD83D\uDD65"),  Emojicon.fromChars("\uD83D\uDD66"),
            Emojicon.fromChars("\uD83D\uDD67")
    };
}
