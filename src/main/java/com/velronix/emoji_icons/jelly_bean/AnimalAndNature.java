/*
 * Holds one ordered emoji table as the static array DATA, built by passing each string literal to
 * Emojicon.fromChars. That happens once, during this class's static initialization, and each
 * element's position in the array is the only key a caller can use to reach it. Entries mix single
 * BMP characters, BMP characters followed by a second char, and surrogate pairs, so the strings
 * differ in how many chars and code points they hold. No state is shared with the other tables,
 * and nothing here depends on the order in which tables are loaded.
 */
package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * No fields or methods are declared besides DATA. Any behavior of an instance comes from
 * AbstractEmoji, whose code decides what, if anything, reads this table.
 */
public class AnimalAndNature extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\uD83D\uDC36"),  Emojicon.fromChars("\uD83D\uDC31"),  Emojicon.fromChars("\uD83D\uDC2D"),  Emojicon.fromChars("\uD83D\uDC30"),  Emojicon.fromChars("\uD83E\uDD8A"),  Emojicon.fromChars("\uD83D\uDC3B"),
            Emojicon.fromChars("\uD83D\uDC3C"),  Emojicon.fromChars("\uD83D\uDC28"),  Emojicon.fromChars("\uD83D\uDC2F"),  Emojicon.fromChars("\uD83E\uDD81"),  Emojicon.fromChars("\uD83D\uDC2E"),  Emojicon.fromChars("\uD83D\uDC37"),
            Emojicon.fromChars("\uD83D\uDC3D"),  Emojicon.fromChars("\uD83D\uDC38"),  Emojicon.fromChars("\uD83D\uDC35"),  Emojicon.fromChars("\uD83D\uDE48"),  Emojicon.fromChars("\uD83D\uDE49"),  Emojicon.fromChars("\uD83D\uDE4A"),
            Emojicon.fromChars("\uD83D\uDC12"),  Emojicon.fromChars("\uD83D\uDC14"),  Emojicon.fromChars("\uD83D\uDC27"),  Emojicon.fromChars("\uD83D\uDC26"),  Emojicon.fromChars("\uD83D\uDC24"),  Emojicon.fromChars("\uD83D\uDC23"),
            Emojicon.fromChars("\uD83D\uDC25"),  Emojicon.fromChars("\uD83E\uDD86"),  Emojicon.fromChars("\uD83E\uDD85"),  Emojicon.fromChars("\uD83E\uDD89"),  Emojicon.fromChars("\uD83E\uDD87"),  Emojicon.fromChars("\uD83D\uDC3A"),
            Emojicon.fromChars("\uD83D\uDC17"),  Emojicon.fromChars("\uD83D\uDC34"),  Emojicon.fromChars("\uD83E\uDD84"),  Emojicon.fromChars("\uD83D\uDC1D"),  Emojicon.fromChars("\uD83D\uDC1B"),  Emojicon.fromChars("\uD83E\uDD8B"),
            Emojicon.fromChars("\uD83D\uDC0C"),  Emojicon.fromChars("\uD83D\uDC1A"),  Emojicon.fromChars("\uD83D\uDC1E"),  Emojicon.fromChars("\uD83D\uDC1C"),  Emojicon.fromChars("\uD83D\uDD77"),  Emojicon.fromChars("\uD83D\uDD78"),
            Emojicon.fromChars("\uD83D\uDC22"),  Emojicon.fromChars("\uD83D\uDC0D"),  Emojicon.fromChars("\uD83E\uDD8E"),  Emojicon.fromChars("\uD83E\uDD82"),  Emojicon.fromChars("\uD83E\uDD80"),  Emojicon.fromChars("\uD83E\uDD91"),
            Emojicon.fromChars("\uD83D\uDC19"),  Emojicon.fromChars("\uD83E\uDD90"),  Emojicon.fromChars("\uD83D\uDC20"),  Emojicon.fromChars("\uD83D\uDC1F"),  Emojicon.fromChars("\uD83D\uDC21"),  Emojicon.fromChars("\uD83D\uDC2C"),
            Emojicon.fromChars("\uD83E\uDD88"),  Emojicon.fromChars("\uD83D\uDC33"),  Emojicon.fromChars("\uD83D\uDC0B"),  Emojicon.fromChars("\uD83D\uDC0A"),  Emojicon.fromChars("\uD83D\uDC06"),  Emojicon.fromChars("\uD83D\uDC05"),
            Emojicon.fromChars("\uD83D\uDC03"),  Emojicon.fromChars("\uD83D\uDC02"),  Emojicon.fromChars("\uD83D\uDC04"),  Emojicon.fromChars("\uD83E\uDD8C"),  Emojicon.fromChars("\uD83D\uDC2A"),  Emojicon.fromChars("\uD83D\uDC2B"),
            Emojicon.fromChars("\uD83D\uDC18"),  Emojicon.fromChars("\uD83E\uDD8F"),  Emojicon.fromChars("\uD83E\uDD8D"),  Emojicon.fromChars("\uD83D\uDC0E"),  Emojicon.fromChars("\uD83D\uDC16"),  Emojicon.fromChars("\uD83D\uDC10"),
            Emojicon.fromChars("\uD83D\uDC0F"),  Emojicon.fromChars("\uD83D\uDC11"),  Emojicon.fromChars("\uD83D\uDC15"),  Emojicon.fromChars("\uD83D\uDC29"),  Emojicon.fromChars("\uD83D\uDC08"),  Emojicon.fromChars("\uD83D\uDC13"),
            Emojicon.fromChars("\uD83E\uDD83"),  Emojicon.fromChars("\uD83D\uDD4A"),  Emojicon.fromChars("\uD83D\uDC07"),  Emojicon.fromChars("\uD83D\uDC01"),  Emojicon.fromChars("\uD83D\uDC00"),  Emojicon.fromChars("\uD83D\uDC3F"),
            Emojicon.fromChars("\uD83D\uDC3E"),  Emojicon.fromChars("\uD83D\uDC09"),  Emojicon.fromChars("\uD83D\uDC32"),  Emojicon.fromChars("\uD83C\uDF35"),  Emojicon.fromChars("\uD83C\uDF84"),  Emojicon.fromChars("\uD83C\uDF32"),
            Emojicon.fromChars("\uD83C\uDF33"),  Emojicon.fromChars("\uD83C\uDF34"),  Emojicon.fromChars("\uD83C\uDF31"),  Emojicon.fromChars("\uD83C\uDF3F"),  Emojicon.fromChars("\u2618\uFE0F\uFE0F"),  Emojicon.fromChars("\uD83C\uDF40"),
            Emojicon.fromChars("\uD83C\uDF8D"),  Emojicon.fromChars("\uD83C\uDF8B"),  Emojicon.fromChars("\uD83C\uDF43"),  Emojicon.fromChars("\uD83C\uDF42"),  Emojicon.fromChars("\uD83C\uDF41"),  Emojicon.fromChars("\uD83C\uDF44"),
            Emojicon.fromChars("\uD83C\uDF3E"),  Emojicon.fromChars("\uD83D\uDC90"),  Emojicon.fromChars("\uD83C\uDF37"),  Emojicon.fromChars("\uD83C\uDF39"),  Emojicon.fromChars("\uD83E\uDD40"),  Emojicon.fromChars("\uD83C\uDF3B"),
            Emojicon.fromChars("\uD83C\uDF3C"),  Emojicon.fromChars("\uD83C\uDF38"),  Emojicon.fromChars("\uD83C\uDF3A"),  Emojicon.fromChars("\uD83C\uDF0E"),  Emojicon.fromChars("\uD83C\uDF0D"),  Emojicon.fromChars("\uD83C\uDF0F"),
            Emojicon.fromChars("\uD83C\uDF15"),  Emojicon.fromChars("\uD83C\uDF16"),  Emojicon.fromChars("\uD83C\uDF17"),  Emojicon.fromChars("\uD83C\uDF18"),  Emojicon.fromChars("\uD83C\uDF11"),  Emojicon.fromChars("\uD83C\uDF12"),
            Emojicon.fromChars("\uD83C\uDF13"),  Emojicon.fromChars("\uD83C\uDF14"),  Emojicon.fromChars("\uD83C\uDF1A"),  Emojicon.fromChars("\uD83C\uDF1D"),  Emojicon.fromChars("\uD83C\uDF1E"),  Emojicon.fromChars("\uD83C\uDF1B"),
            Emojicon.fromChars("\uD83C\uDF1C"),  Emojicon.fromChars("\uD83C\uDF19"),  Emojicon.fromChars("\uD83D\uDCAB"),  Emojicon.fromChars("\u2B50\uFE0F"),  Emojicon.fromChars("\uD83C\uDF1F"),  Emojicon.fromChars("\u2728"),
            Emojicon.fromChars("\u26A1\uFE0F"),  Emojicon.fromChars("\uD83D\uDD25"),  Emojicon.fromChars("\uD83D\uDCA5"),  Emojicon.fromChars("\u2604\uFE0F"),  Emojicon.fromChars("\u2600\uFE0F"),  Emojicon.fromChars("\uD83C\uDF24"),
            Emojicon.fromChars("\u26C5\uFE0F"),  Emojicon.fromChars("\uD83C\uDF25"),  Emojicon.fromChars("\uD83C\uDF26"),  Emojicon.fromChars("\uD83C\uDF08"),  Emojicon.fromChars("\u2601\uFE0F"),  Emojicon.fromChars("\uD83C\uDF27"),
            Emojicon.fromChars("\u26C8"),  Emojicon.fromChars("\uD83C\uDF29"),  Emojicon.fromChars("\uD83C\uDF28"),  Emojicon.fromChars("\u2603\uFE0F"),  Emojicon.fromChars("\u26C4\uFE0F"),  Emojicon.fromChars("\u2744\uFE0F"),
            Emojicon.fromChars("\uD83C\uDF2C"),  Emojicon.fromChars("\uD83D\uDCA8"),  Emojicon.fromChars("\uD83C\uDF2A"),  Emojicon.fromChars("\uD83C\uDF2B"),  Emojicon.fromChars("\uD83C\uDF0A"),  Emojicon.fromChars("\uD83D\uDCA7"),
            Emojicon.fromChars("\uD83D\uDCA6"),  Emojicon.fromChars("\u2614\uFE0F")
    };
}
