/*
 * Holds one fixed catalogue of smiley and people emoji as a single public static array, built when
 * the class is first initialized and read directly through the field by whatever code displays or
 * looks up entries. Each element is made by passing one UTF-16 string literal to
 * Emojicon.fromChars, and the array keeps the order in which the literals are written. The class
 * adds no methods or constructors of its own to what it inherits from AbstractEmoji, so its only
 * job is to supply this data.
 */
package com.velronix.emoji_icons.jelly_bean;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Smileys and people for the oldest emoji font: the KitKat table without skin-tone variants,
 * since that font draws no tone modifiers.
 */
public class SmileAndPeople extends AbstractEmoji {

    public final static Emojicon[] DATA = {
            Emojicon.fromChars("\uD83D\uDE00"),  Emojicon.fromChars("\uD83D\uDE03"),  Emojicon.fromChars("\uD83D\uDE04"),  Emojicon.fromChars("\uD83D\uDE01"),  Emojicon.fromChars("\uD83D\uDE06"),
            Emojicon.fromChars("\uD83D\uDE05"),  Emojicon.fromChars("\uD83D\uDE02"),  Emojicon.fromChars("\uD83E\uDD23"),  Emojicon.fromChars("\u263A\uFE0F"),  Emojicon.fromChars("\uD83D\uDE0A"),
            Emojicon.fromChars("\uD83D\uDE07"),  Emojicon.fromChars("\uD83D\uDE42"),  Emojicon.fromChars("\uD83D\uDE43"),  Emojicon.fromChars("\uD83D\uDE09"),  Emojicon.fromChars("\uD83D\uDE0C"),
            Emojicon.fromChars("\uD83D\uDE0D"),  Emojicon.fromChars("\uD83D\uDE18"),  Emojicon.fromChars("\uD83D\uDE17"),  Emojicon.fromChars("\uD83D\uDE19"),  Emojicon.fromChars("\uD83D\uDE0B"),
            Emojicon.fromChars("\uD83D\uDE1C"),  Emojicon.fromChars("\uD83D\uDE1D"),  Emojicon.fromChars("\uD83D\uDE1B"),  Emojicon.fromChars("\uD83E\uDD17"),  Emojicon.fromChars("\uD83E\uDD13"),
            Emojicon.fromChars("\uD83D\uDE0E"),  Emojicon.fromChars("\uD83E\uDD21"),  Emojicon.fromChars("\uD83E\uDD20"),  Emojicon.fromChars("\uD83D\uDE0F"),  Emojicon.fromChars("\uD83D\uDE12"),
            Emojicon.fromChars("\uD83D\uDE1E"),  Emojicon.fromChars("\uD83D\uDE14"),  Emojicon.fromChars("\uD83D\uDE1F"),  Emojicon.fromChars("\uD83D\uDE15"),  Emojicon.fromChars("\uD83D\uDE41"),
            Emojicon.fromChars("\u2639\uFE0F"),  Emojicon.fromChars("\uD83D\uDE23"),  Emojicon.fromChars("\uD83D\uDE16"),  Emojicon.fromChars("\uD83D\uDE2B"),  Emojicon.fromChars("\uD83D\uDE29"),
            Emojicon.fromChars("\uD83D\uDE24"),  Emojicon.fromChars("\uD83D\uDE20"),  Emojicon.fromChars("\uD83D\uDE21"),  Emojicon.fromChars("\uD83D\uDE36"),  Emojicon.fromChars("\uD83D\uDE10"),
            Emojicon.fromChars("\uD83D\uDE11"),  Emojicon.fromChars("\uD83D\uDE2F"),  Emojicon.fromChars("\uD83D\uDE26"),  Emojicon.fromChars("\uD83D\uDE27"),  Emojicon.fromChars("\uD83D\uDE2E"),
            Emojicon.fromChars("\uD83D\uDE32"),  Emojicon.fromChars("\uD83D\uDE35"),  Emojicon.fromChars("\uD83D\uDE33"),  Emojicon.fromChars("\uD83D\uDE31"),  Emojicon.fromChars("\uD83D\uDE28"),
            Emojicon.fromChars("\uD83D\uDE30"),  Emojicon.fromChars("\uD83D\uDE22"),  Emojicon.fromChars("\uD83D\uDE25"),  Emojicon.fromChars("\uD83E\uDD24"),  Emojicon.fromChars("\uD83D\uDE2D"),
            Emojicon.fromChars("\uD83D\uDE13"),  Emojicon.fromChars("\uD83D\uDE2A"),  Emojicon.fromChars("\uD83D\uDE34"),  Emojicon.fromChars("\uD83D\uDE44"),  Emojicon.fromChars("\uD83E\uDD14"),
            Emojicon.fromChars("\uD83E\uDD25"),  Emojicon.fromChars("\uD83D\uDE2C"),  Emojicon.fromChars("\uD83E\uDD10"),  Emojicon.fromChars("\uD83E\uDD22"),  Emojicon.fromChars("\uD83E\uDD27"),
            Emojicon.fromChars("\uD83D\uDE37"),  Emojicon.fromChars("\uD83E\uDD12"),  Emojicon.fromChars("\uD83E\uDD15"),  Emojicon.fromChars("\uD83D\uDE08"),  Emojicon.fromChars("\uD83D\uDC7F"),
            Emojicon.fromChars("\uD83D\uDC79"),  Emojicon.fromChars("\uD83D\uDC7A"),  Emojicon.fromChars("\uD83D\uDCA9"),  Emojicon.fromChars("\uD83D\uDC7B"),  Emojicon.fromChars("\uD83D\uDC80"),
            Emojicon.fromChars("\u2620\uFE0F"),  Emojicon.fromChars("\uD83D\uDC7D"),  Emojicon.fromChars("\uD83D\uDC7E"),  Emojicon.fromChars("\uD83E\uDD16"),  Emojicon.fromChars("\uD83C\uDF83"),
            Emojicon.fromChars("\uD83D\uDE3A"),  Emojicon.fromChars("\uD83D\uDE38"),  Emojicon.fromChars("\uD83D\uDE39"),  Emojicon.fromChars("\uD83D\uDE3B"),  Emojicon.fromChars("\uD83D\uDE3C"),
            Emojicon.fromChars("\uD83D\uDE3D"),  Emojicon.fromChars("\uD83D\uDE40"),  Emojicon.fromChars("\uD83D\uDE3F"),  Emojicon.fromChars("\uD83D\uDE3E"),  Emojicon.fromChars("\uD83D\uDC50"),
            Emojicon.fromChars("\uD83D\uDE4C"),  Emojicon.fromChars("\uD83D\uDC4F"),  Emojicon.fromChars("\uD83D\uDE4F"),  Emojicon.fromChars("\uD83E\uDD1D"),  Emojicon.fromChars("\uD83D\uDC4D"),
            Emojicon.fromChars("\uD83D\uDC4E"),  Emojicon.fromChars("\uD83E\uDD1B"),  Emojicon.fromChars("\uD83E\uDD1C"),  Emojicon.fromChars("\uD83E\uDD1E"),  Emojicon.fromChars("\u270C\uFE0F"),
            Emojicon.fromChars("\uD83E\uDD18"),  Emojicon.fromChars("\uD83D\uDC4C"),  Emojicon.fromChars("\uD83D\uDC48"),  Emojicon.fromChars("\uD83D\uDC49"),  Emojicon.fromChars("\uD83D\uDC46"),
            Emojicon.fromChars("\uD83D\uDC47"),  Emojicon.fromChars("\u261D\uFE0F"),  Emojicon.fromChars("\u270B"),  Emojicon.fromChars("\uD83E\uDD1A"),  Emojicon.fromChars("\uD83D\uDD90"),
            Emojicon.fromChars("\uD83D\uDD96"),  Emojicon.fromChars("\uD83D\uDC4B"),  Emojicon.fromChars("\uD83E\uDD19"),  Emojicon.fromChars("\uD83D\uDCAA"),  Emojicon.fromChars("\uD83D\uDD95"),
            Emojicon.fromChars("\u270D\uFE0F"),  Emojicon.fromChars("\uD83E\uDD33"),  Emojicon.fromChars("\uD83D\uDC85"),  Emojicon.fromChars("\uD83D\uDC8D"),  Emojicon.fromChars("\uD83D\uDC84"),
            Emojicon.fromChars("\uD83D\uDC8B"),  Emojicon.fromChars("\uD83D\uDC44"),  Emojicon.fromChars("\uD83D\uDC45"),  Emojicon.fromChars("\uD83D\uDC42"),  Emojicon.fromChars("\uD83D\uDC43"),
            Emojicon.fromChars("\uD83D\uDC63"),  Emojicon.fromChars("\uD83D\uDC41"),  Emojicon.fromChars("\uD83D\uDC40"),  Emojicon.fromChars("\uD83D\uDDE3"),  Emojicon.fromChars("\uD83D\uDC64"),
            Emojicon.fromChars("\uD83D\uDC65"),  Emojicon.fromChars("\uD83D\uDC76"),  Emojicon.fromChars("\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC67"),  Emojicon.fromChars("\uD83D\uDC68"),
            Emojicon.fromChars("\uD83D\uDC69"),  Emojicon.fromChars("\uD83D\uDC71\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83D\uDC71"),  Emojicon.fromChars("\uD83D\uDC74"),  Emojicon.fromChars("\uD83D\uDC75"),
            Emojicon.fromChars("\uD83D\uDC72"),  Emojicon.fromChars("\uD83D\uDC73\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83D\uDC73"),  Emojicon.fromChars("\uD83D\uDC6E\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83D\uDC6E"),
            Emojicon.fromChars("\uD83D\uDC77\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83D\uDC77"),  Emojicon.fromChars("\uD83D\uDC82\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83D\uDC82"),  Emojicon.fromChars("\uD83D\uDD75\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2695\uFE0F"),  Emojicon.fromChars("\uD83D\uDC68\u200D\u2695\uFE0F"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDF3E"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDF73"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDF73"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDF93"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDF93"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFA4"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFA4"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFEB"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFEB"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFED"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFED"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDCBB"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDCBB"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDCBC"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDCBC"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDD27"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDD27"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDD2C"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDD2C"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFA8"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFA8"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDE92"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDE92"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2708\uFE0F"),  Emojicon.fromChars("\uD83D\uDC68\u200D\u2708\uFE0F"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDE80"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDE80"),  Emojicon.fromChars("\uD83D\uDC69\u200D\u2696\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\u2696\uFE0F"),  Emojicon.fromChars("\uD83E\uDD36"),  Emojicon.fromChars("\uD83C\uDF85"),  Emojicon.fromChars("\uD83D\uDC78"),  Emojicon.fromChars("\uD83E\uDD34"),
            Emojicon.fromChars("\uD83D\uDC70"),  Emojicon.fromChars("\uD83E\uDD35"),  Emojicon.fromChars("\uD83D\uDC7C"),  Emojicon.fromChars("\uD83E\uDD30"),  Emojicon.fromChars("\uD83D\uDE47\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE47"),  Emojicon.fromChars("\uD83D\uDC81"),  Emojicon.fromChars("\uD83D\uDC81\u200D\u2642\uFE0F"),  Emojicon.fromChars("\uD83D\uDE45"),  Emojicon.fromChars("\uD83D\uDE45\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE46"),  Emojicon.fromChars("\uD83D\uDE46\u200D\u2642\uFE0F"),  Emojicon.fromChars("\uD83D\uDE4B"),  Emojicon.fromChars("\uD83D\uDE4E"),  Emojicon.fromChars("\uD83D\uDE4D"),
            Emojicon.fromChars("\uD83D\uDE4D\u200D\u2642\uFE0F"),  Emojicon.fromChars("\uD83D\uDC87"),  Emojicon.fromChars("\uD83D\uDC87\u200D\u2642\uFE0F"),  Emojicon.fromChars("\uD83D\uDC86"),  Emojicon.fromChars("\uD83D\uDC86\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD74"),  Emojicon.fromChars("\uD83D\uDC83"),  Emojicon.fromChars("\uD83D\uDD7A"),  Emojicon.fromChars("\uD83D\uDC6F"),  Emojicon.fromChars("\uD83D\uDC6F\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDEB6\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83D\uDEB6"),  Emojicon.fromChars("\uD83C\uDFC3\u200D\u2640\uFE0F"),  Emojicon.fromChars("\uD83C\uDFC3"),  Emojicon.fromChars("\uD83D\uDC6B"),
            Emojicon.fromChars("\uD83D\uDC6D"),  Emojicon.fromChars("\uD83D\uDC6C"),  Emojicon.fromChars("\uD83D\uDC91"),  Emojicon.fromChars("\uD83D\uDC69\u200D\u2764\uFE0F\u200D\uD83D\uDC69"),  Emojicon.fromChars("\uD83D\uDC68\u200D\u2764\uFE0F\u200D\uD83D\uDC68"),
            Emojicon.fromChars("\uD83D\uDC8F"),  Emojicon.fromChars("\uD83D\uDC69\u200D\u2764\uFE0F\u200D\uD83D\uDC8B\u200D\uD83D\uDC69"),  Emojicon.fromChars("\uD83D\uDC68\u200D\u2764\uFE0F\u200D\uD83D\uDC8B\u200D\uD83D\uDC68"),  Emojicon.fromChars("\uD83D\uDC6A"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),  Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),  Emojicon.fromChars("\uD83D\uDC5A"),  Emojicon.fromChars("\uD83D\uDC55"),
            Emojicon.fromChars("\uD83D\uDC56"),  Emojicon.fromChars("\uD83D\uDC54"),  Emojicon.fromChars("\uD83D\uDC57"),  Emojicon.fromChars("\uD83D\uDC59"),  Emojicon.fromChars("\uD83D\uDC58"),
            Emojicon.fromChars("\uD83D\uDC60"),  Emojicon.fromChars("\uD83D\uDC61"),  Emojicon.fromChars("\uD83D\uDC62"),  Emojicon.fromChars("\uD83D\uDC5E"),  Emojicon.fromChars("\uD83D\uDC5F"),
            Emojicon.fromChars("\uD83D\uDC52"),  Emojicon.fromChars("\uD83C\uDF93"),  Emojicon.fromChars("\uD83D\uDC51"),  Emojicon.fromChars("\u26D1"),  Emojicon.fromChars("\uD83C\uDF92"),
            Emojicon.fromChars("\uD83D\uDC5D"),  Emojicon.fromChars("\uD83D\uDC5B"),  Emojicon.fromChars("\uD83D\uDC5C"),  Emojicon.fromChars("\uD83D\uDCBC"),  Emojicon.fromChars("\uD83D\uDC53"),
            Emojicon.fromChars("\uD83D\uDD76"),  Emojicon.fromChars("\uD83C\uDF02"),  Emojicon.fromChars("\u2602\uFE0F")
    };
}
