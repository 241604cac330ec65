package com.velronix.emoji_icons.kitkat;

import com.velronix.emoji_icons.AbstractEmoji;
import com.velronix.emoji_icons.Emojicon;

/**
 * Emoji set for the smileys-and-people category, held in the single static array DATA. Everything
 * here is built in the static initializer when the class is first initialized, so each fromChars
 * call below runs once per class load, not once per use. Apart from the subgroup marker comments,
 * the class holds only data.
 */
public class SmileAndPeople extends AbstractEmoji {

    public static final Emojicon[] DATA = {
            Emojicon.fromChars("\uD83D\uDE00"), // grinning face
            Emojicon.fromChars("\uD83D\uDE03"), // grinning face with big eyes
            Emojicon.fromChars("\uD83D\uDE04"), // grinning face with smiling eyes
            Emojicon.fromChars("\uD83D\uDE01"), // beaming face with smiling eyes
            Emojicon.fromChars("\uD83D\uDE06"), // grinning squinting face
            Emojicon.fromChars("\uD83D\uDE05"), // grinning face with sweat
            Emojicon.fromChars("\uD83D\uDE02"), // face with tears of joy
            Emojicon.fromChars("\uD83E\uDD23"), // rolling on the floor laughing
            Emojicon.fromChars("\u263A\uFE0F"), // smiling face
            Emojicon.fromChars("\uD83D\uDE0A"), // smiling face with smiling eyes
            Emojicon.fromChars("\uD83D\uDE07"), // smiling face with halo
            Emojicon.fromChars("\uD83D\uDE42"), // slightly smiling face
            Emojicon.fromChars("\uD83D\uDE43"), // upside-down face
            Emojicon.fromChars("\uD83D\uDE09"), // winking face
            Emojicon.fromChars("\uD83D\uDE0C"), // relieved face
            Emojicon.fromChars("\uD83D\uDE0D"), // smiling face with heart-eyes
            Emojicon.fromChars("\uD83D\uDE18"), // face blowing a kiss
            Emojicon.fromChars("\uD83D\uDE17"), // kissing face
            Emojicon.fromChars("\uD83D\uDE19"), // kissing face with smiling eyes
            Emojicon.fromChars("\uD83D\uDE0B"), // face savoring food
            Emojicon.fromChars("\uD83D\uDE1C"), // winking face with tongue
            Emojicon.fromChars("\uD83D\uDE1D"), // squinting face with tongue
            Emojicon.fromChars("\uD83D\uDE1B"), // face with tongue
            Emojicon.fromChars("\uD83E\uDD17"), // hugging face
            Emojicon.fromChars("\uD83E\uDD13"), // nerd face
            Emojicon.fromChars("\uD83D\uDE0E"), // smiling face with sunglasses
            Emojicon.fromChars("\uD83E\uDD21"), // clown face
            Emojicon.fromChars("\uD83E\uDD20"), // cowboy hat face
            Emojicon.fromChars("\uD83D\uDE0F"), // smirking face
            Emojicon.fromChars("\uD83D\uDE12"), // unamused face
            Emojicon.fromChars("\uD83D\uDE1E"), // disappointed face
            Emojicon.fromChars("\uD83D\uDE14"), // pensive face
            Emojicon.fromChars("\uD83D\uDE1F"), // worried face
            Emojicon.fromChars("\uD83D\uDE15"), // confused face
            Emojicon.fromChars("\uD83D\uDE41"), // slightly frowning face
            Emojicon.fromChars("\u2639\uFE0F"), // frowning face
            Emojicon.fromChars("\uD83D\uDE23"), // persevering face
            Emojicon.fromChars("\uD83D\uDE16"), // confounded face
            Emojicon.fromChars("\uD83D\uDE2B"), // tired face
            Emojicon.fromChars("\uD83D\uDE29"), // weary face
            Emojicon.fromChars("\uD83D\uDE24"), // face with steam from nose
            Emojicon.fromChars("\uD83D\uDE20"), // angry face
            Emojicon.fromChars("\uD83D\uDE21"), // pouting face
            Emojicon.fromChars("\uD83D\uDE36"), // face without mouth
            Emojicon.fromChars("\uD83D\uDE10"), // neutral face
            Emojicon.fromChars("\uD83D\uDE11"), // expressionless face
            Emojicon.fromChars("\uD83D\uDE2F"), // hushed face
            Emojicon.fromChars("\uD83D\uDE26"), // frowning face with open mouth
            Emojicon.fromChars("\uD83D\uDE27"), // anguished face
            Emojicon.fromChars("\uD83D\uDE2E"), // face with open mouth
            Emojicon.fromChars("\uD83D\uDE32"), // astonished face
            Emojicon.fromChars("\uD83D\uDE35"), // face with crossed-out eyes
            Emojicon.fromChars("\uD83D\uDE33"), // flushed face
            Emojicon.fromChars("\uD83D\uDE31"), // face screaming in fear
            Emojicon.fromChars("\uD83D\uDE28"), // fearful face
            Emojicon.fromChars("\uD83D\uDE30"), // anxious face with sweat
            Emojicon.fromChars("\uD83D\uDE22"), // crying face
            Emojicon.fromChars("\uD83D\uDE25"), // sad but relieved face
            Emojicon.fromChars("\uD83E\uDD24"), // drooling face
            Emojicon.fromChars("\uD83D\uDE2D"), // loudly crying face
            Emojicon.fromChars("\uD83D\uDE13"), // downcast face with sweat
            Emojicon.fromChars("\uD83D\uDE2A"), // sleepy face
            Emojicon.fromChars("\uD83D\uDE34"), // sleeping face
            Emojicon.fromChars("\uD83D\uDE44"), // face with rolling eyes
            Emojicon.fromChars("\uD83E\uDD14"), // thinking face
            Emojicon.fromChars("\uD83E\uDD25"), // lying face
            Emojicon.fromChars("\uD83D\uDE2C"), // grimacing face
            Emojicon.fromChars("\uD83E\uDD10"), // zipper-mouth face
            Emojicon.fromChars("\uD83E\uDD22"), // nauseated face
            Emojicon.fromChars("\uD83E\uDD27"), // sneezing face
            Emojicon.fromChars("\uD83D\uDE37"), // face with medical mask
            Emojicon.fromChars("\uD83E\uDD12"), // face with thermometer
            Emojicon.fromChars("\uD83E\uDD15"), // face with head-bandage
            Emojicon.fromChars("\uD83D\uDE08"), // smiling face with horns
            Emojicon.fromChars("\uD83D\uDC7F"), // angry face with horns
            Emojicon.fromChars("\uD83D\uDC79"), // ogre
            Emojicon.fromChars("\uD83D\uDC7A"), // goblin
            Emojicon.fromChars("\uD83D\uDCA9"), // pile of poo
            Emojicon.fromChars("\uD83D\uDC7B"), // ghost
            Emojicon.fromChars("\uD83D\uDC80"), // skull
            Emojicon.fromChars("\u2620\uFE0F"), // skull and crossbones
            Emojicon.fromChars("\uD83D\uDC7D"), // alien
            Emojicon.fromChars("\uD83D\uDC7E"), // alien monster
            Emojicon.fromChars("\uD83E\uDD16"), // robot face
            Emojicon.fromChars("\uD83C\uDF83"), // jack-o-lantern
            Emojicon.fromChars("\uD83D\uDE3A"), // grinning cat face
            Emojicon.fromChars("\uD83D\uDE38"), // grinning cat face with smiling eyes
            Emojicon.fromChars("\uD83D\uDE39"), // cat face with tears of joy
            Emojicon.fromChars("\uD83D\uDE3B"), // smiling cat face with heart-eyes
            Emojicon.fromChars("\uD83D\uDE3C"), // cat face with wry smile
            Emojicon.fromChars("\uD83D\uDE3D"), // kissing cat face
            Emojicon.fromChars("\uD83D\uDE40"), // weary cat face
            Emojicon.fromChars("\uD83D\uDE3F"), // crying cat face
            Emojicon.fromChars("\uD83D\uDE3E"), // pouting cat face
            Emojicon.fromChars("\uD83D\uDC50 "), // open hands
            Emojicon.fromChars("\uD83D\uDE4C"), // raising hands
            Emojicon.fromChars("\uD83D\uDC4F"), // clapping hands
            Emojicon.fromChars("\uD83D\uDE4F"), // folded hands
            Emojicon.fromChars("\uD83E\uDD1D").addTolerantEmojis(
                    Emojicon.fromChars("\uD83E\uDD1D\uD83C\uDFFB"), // handshake light skin tone
                    Emojicon.fromChars("\uD83E\uDD1D\uD83C\uDFFC"), // handshake medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD1D\uD83C\uDFFD"), // handshake medium skin tone
                    Emojicon.fromChars("\uD83E\uDD1D\uD83C\uDFFE"), // handshake medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD1D\uD83C\uDFFF")), // handshake dark skin tone
            Emojicon.fromChars("\uD83D\uDC4D"), // thumbs up
            Emojicon.fromChars("\uD83D\uDC4E"), // thumbs down
            Emojicon.fromChars("\uD83E\uDD1B").addTolerantEmojis( // left-facing fist
                    Emojicon.fromChars("\uD83E\uDD1B\uD83C\uDFFB"), // left-facing fist light skin tone
                    Emojicon.fromChars("\uD83E\uDD1B\uD83C\uDFFC"), // left-facing fist medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD1B\uD83C\uDFFD"), // left-facing fist medium skin tone
                    Emojicon.fromChars("\uD83E\uDD1B\uD83C\uDFFE"), // left-facing fist medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD1B\uD83C\uDFFF")), // left-facing fist dark skin tone
            Emojicon.fromChars("\uD83E\uDD1C").addTolerantEmojis( // right-facing fist
                    Emojicon.fromChars("\uD83E\uDD1C\uD83C\uDFFB"), // right-facing fist light skin tone
                    Emojicon.fromChars("\uD83E\uDD1C\uD83C\uDFFC"), // right-facing fist medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD1C\uD83C\uDFFD"), // right-facing fist medium skin tone
                    Emojicon.fromChars("\uD83E\uDD1C\uD83C\uDFFE"), // right-facing fist medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD1C\uD83C\uDFFF")), // right-facing fist dark skin tone
            Emojicon.fromChars("\uD83E\uDD1E").addTolerantEmojis( // crossed fingers
                    Emojicon.fromChars("\uD83E\uDD1E\uD83C\uDFFB"), // crossed fingers light skin tone
                    Emojicon.fromChars("\uD83E\uDD1E\uD83C\uDFFC"), // crossed fingers medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD1E\uD83C\uDFFD"), // crossed fingers medium skin tone
                    Emojicon.fromChars("\uD83E\uDD1E\uD83C\uDFFE"), // crossed fingers medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD1E\uD83C\uDFFF")), // crossed fingers dark skin tone
            Emojicon.fromChars("\u270C\uFE0F"), // victory hand
            Emojicon.fromChars("\uD83E\uDD18").addTolerantEmojis( // sign of the horns
                    Emojicon.fromChars("\uD83E\uDD18\uD83C\uDFFB"), // sign of the horns light skin tone
                    Emojicon.fromChars("\uD83E\uDD18\uD83C\uDFFC"), // sign of the horns medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD18\uD83C\uDFFD"), // sign of the horns medium skin tone
                    Emojicon.fromChars("\uD83E\uDD18\uD83C\uDFFE"), // sign of the horns medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD18\uD83C\uDFFF")), // sign of the horns dark skin tone
            Emojicon.fromChars("\uD83D\uDC4C"), // OK hand
            Emojicon.fromChars("\uD83D\uDC48"), // backhand index pointing left
            Emojicon.fromChars("\uD83D\uDC49"), // backhand index pointing right
            Emojicon.fromChars("\uD83D\uDC46"), // backhand index pointing up
            Emojicon.fromChars("\uD83D\uDC47"), // backhand index pointing down
            Emojicon.fromChars("\u261D\uFE0F"), // index pointing up
            Emojicon.fromChars("\u270B"), // raised hand
            Emojicon.fromChars("\uD83E\uDD1A").addTolerantEmojis( // raised back of hand
                    Emojicon.fromChars("\uD83E\uDD1A\uD83C\uDFFB"), // raised back of hand light skin tone
                    Emojicon.fromChars("\uD83E\uDD1A\uD83C\uDFFC"), // raised back of hand medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD1A\uD83C\uDFFD"), // raised back of hand medium skin tone
                    Emojicon.fromChars("\uD83E\uDD1A\uD83C\uDFFE"), // raised back of hand medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD1A\uD83C\uDFFF")), // raised back of hand dark skin tone
            Emojicon.fromChars("\uD83D\uDD90").addTolerantEmojis( // hand with fingers splayed
                    Emojicon.fromChars("\uD83D\uDD90\uD83C\uDFFB"), // hand with fingers splayed light skin tone
                    Emojicon.fromChars("\uD83D\uDD90\uD83C\uDFFC"), // hand with fingers splayed medium-light skin tone
                    Emojicon.fromChars("\uD83D\uDD90\uD83C\uDFFD"), // hand with fingers splayed medium skin tone
                    Emojicon.fromChars("\uD83D\uDD90\uD83C\uDFFE"), // hand with fingers splayed medium-dark skin tone
                    Emojicon.fromChars("\uD83D\uDD90\uD83C\uDFFF")), // hand with fingers splayed dark skin tone
            Emojicon.fromChars("\uD83D\uDD96").addTolerantEmojis( // vulcan salute
                    Emojicon.fromChars("\uD83D\uDD96\uD83C\uDFFB"), // vulcan salute light skin tone
                    Emojicon.fromChars("\uD83D\uDD96\uD83C\uDFFC"), // vulcan salute medium-light skin tone
                    Emojicon.fromChars("\uD83D\uDD96\uD83C\uDFFD"), // vulcan salute medium skin tone
                    Emojicon.fromChars("\uD83D\uDD96\uD83C\uDFFE"), // vulcan salute medium-dark skin tone
                    Emojicon.fromChars("\uD83D\uDD96\uD83C\uDFFF")), // vulcan salute dark skin tone
            Emojicon.fromChars("\uD83D\uDC4B"), // waving hand
            Emojicon.fromChars("\uD83E\uDD19").addTolerantEmojis( // call me hand
                    Emojicon.fromChars("\uD83E\uDD19\uD83C\uDFFB"), // call me hand light skin tone
                    Emojicon.fromChars("\uD83E\uDD19\uD83C\uDFFC"), // call me hand medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD19\uD83C\uDFFD"), // call me hand medium skin tone
                    Emojicon.fromChars("\uD83E\uDD19\uD83C\uDFFE"), // call me hand medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD19\uD83C\uDFFF")), // call me hand dark skin tone
            Emojicon.fromChars("\uD83D\uDCAA"), // flexed biceps
            Emojicon.fromChars("\uD83D\uDD95").addTolerantEmojis( // middle finger
                    Emojicon.fromChars("\uD83D\uDD95\uD83C\uDFFB"), // middle finger light skin tone
                    Emojicon.fromChars("\uD83D\uDD95\uD83C\uDFFC"), // middle finger medium-light skin tone
                    Emojicon.fromChars("\uD83D\uDD95\uD83C\uDFFD"), // middle finger medium skin tone
                    Emojicon.fromChars("\uD83D\uDD95\uD83C\uDFFE"), // middle finger medium-dark skin tone
                    Emojicon.fromChars("\uD83D\uDD95\uD83C\uDFFF")), // middle finger dark skin tone
            Emojicon.fromChars("\u270D\uFE0F"), // writing hand
            Emojicon.fromChars("\uD83E\uDD33").addTolerantEmojis( // selfie
                    Emojicon.fromChars("\uD83E\uDD33\uD83C\uDFFB"), // selfie light skin tone
                    Emojicon.fromChars("\uD83E\uDD33\uD83C\uDFFC"), // selfie medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD33\uD83C\uDFFD"), // selfie medium skin tone
                    Emojicon.fromChars("\uD83E\uDD33\uD83C\uDFFE"), // selfie medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD33\uD83C\uDFFF")), // selfie dark skin tone
            Emojicon.fromChars("\uD83D\uDC85"), // nail polish
            Emojicon.fromChars("\uD83D\uDC8D"), // ring
            Emojicon.fromChars("\uD83D\uDC84"), // lipstick
            Emojicon.fromChars("\uD83D\uDC8B"), // kiss mark
            Emojicon.fromChars("\uD83D\uDC44"), // mouth
            Emojicon.fromChars("\uD83D\uDC45"), // tongue
            Emojicon.fromChars("\uD83D\uDC42"), // ear
            Emojicon.fromChars("\uD83D\uDC43"), // nose
            Emojicon.fromChars("\uD83D\uDC63"), // footprints
            Emojicon.fromChars("\uD83D\uDC41"), // eye
            Emojicon.fromChars("\uD83D\uDC40"), // eyes
            Emojicon.fromChars("\uD83D\uDDE3"), // speaking head
            Emojicon.fromChars("\uD83D\uDC64"), // bust in silhouette
            Emojicon.fromChars("\uD83D\uDC65"), // busts in silhouette
            Emojicon.fromChars("\uD83D\uDC76"), // baby
            Emojicon.fromChars("\uD83D\uDC66"), // boy
            Emojicon.fromChars("\uD83D\uDC67"), // girl
            Emojicon.fromChars("\uD83D\uDC68"), // man
            Emojicon.fromChars("\uD83D\uDC69"), // woman
            Emojicon.fromChars("\uD83D\uDC71\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC71"), // person: blond hair
            Emojicon.fromChars("\uD83D\uDC74"), // old man
            Emojicon.fromChars("\uD83D\uDC75"), // old woman
            Emojicon.fromChars("\uD83D\uDC72"), // man with Chinese cap
            Emojicon.fromChars("\uD83D\uDC73\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC73 "), // person wearing turban
            Emojicon.fromChars("\uD83D\uDC6E\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC6E"), // police officer
            Emojicon.fromChars("\uD83D\uDC77\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC77"), // construction worker
            Emojicon.fromChars("\uD83D\uDC82\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC82"), // guard
            Emojicon.fromChars("\uD83D\uDD75\uFE0F").addTolerantEmojis( // detective
                    Emojicon.fromChars("\uD83D\uDD75\uD83C\uDFFB\uFE0F"), // detective light skin tone
                    Emojicon.fromChars("\uD83D\uDD75\uD83C\uDFFC\uFE0F"), // detective medium-light skin tone
                    Emojicon.fromChars("\uD83D\uDD75\uD83C\uDFFD\uFE0F"), // detective medium skin tone
                    Emojicon.fromChars("\uD83D\uDD75\uD83C\uDFFE\uFE0F"), // detective medium-dark skin tone
                    Emojicon.fromChars("\uD83D\uDD75\uD83C\uDFFF\uFE0F")), // detective dark skin tone
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2695\uFE0F"), // health worker
            Emojicon.fromChars("\uD83D\uDC68\u200D\u2695\uFE0F"), // health worker
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDF3E"), // farmer
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDF73"), // cook
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDF73"), // cook
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDF93"), // student
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDF93"), // student
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFA4"), // singer
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFA4"), // singer
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFEB"), // teacher
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFEB"), // teacher
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFED"), // factory worker
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFED"), // factory worker
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDCBB"), // technologist
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDCBB"), // technologist
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDCBC"), // office worker
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDCBC"), // office worker
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDD27"), // mechanic
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDD27"), // mechanic
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDD2C"), // scientist
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDD2C"), // scientist
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83C\uDFA8"), // artist
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83C\uDFA8"), // artist
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDE92"), // firefighter
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDE92"), // firefighter
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2708\uFE0F"), // pilot
            Emojicon.fromChars("\uD83D\uDC68\u200D\u2708\uFE0F"), // pilot
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDE80"), // astronaut
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDE80"), // astronaut
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2696\uFE0F"), // judge
            Emojicon.fromChars("\uD83D\uDC68\u200D\u2696\uFE0F"), // judge
            Emojicon.fromChars("\uD83E\uDD36").addTolerantEmojis( // Mrs. Claus
                    Emojicon.fromChars("\uD83E\uDD36\uD83C\uDFFB"), // Mrs. Claus light skin tone
                    Emojicon.fromChars("\uD83E\uDD36\uD83C\uDFFC"), // Mrs. Claus medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD36\uD83C\uDFFD"), // Mrs. Claus medium skin tone
                    Emojicon.fromChars("\uD83E\uDD36\uD83C\uDFFE"), // Mrs. Claus medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD36\uD83C\uDFFF")), // Mrs. Claus dark skin tone
            Emojicon.fromChars("\uD83C\uDF85"), // Santa Claus
            Emojicon.fromChars("\uD83D\uDC78"), // princess
            Emojicon.fromChars("\uD83E\uDD34"), // prince
            Emojicon.fromChars("\uD83D\uDC70"), // bride with veil
            Emojicon.fromChars("\uD83E\uDD35").addTolerantEmojis( // man in tuxedo
                    Emojicon.fromChars("\uD83E\uDD35\uD83C\uDFFB"), // man in tuxedo light skin tone
                    Emojicon.fromChars("\uD83E\uDD35\uD83C\uDFFC"), // man in tuxedo medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD35\uD83C\uDFFD"), // man in tuxedo medium skin tone
                    Emojicon.fromChars("\uD83E\uDD35\uD83C\uDFFE"), // man in tuxedo medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD35\uD83C\uDFFF")), // man in tuxedo dark skin tone
            Emojicon.fromChars("\uD83D\uDC7C"), // baby angel
            Emojicon.fromChars("\uD83E\uDD30").addTolerantEmojis( // pregnant woman
                    Emojicon.fromChars("\uD83E\uDD30\uD83C\uDFFB"), // pregnant woman light skin tone
                    Emojicon.fromChars("\uD83E\uDD30\uD83C\uDFFC"), // pregnant woman medium-light skin tone
                    Emojicon.fromChars("\uD83E\uDD30\uD83C\uDFFD"), // pregnant woman medium skin tone
                    Emojicon.fromChars("\uD83E\uDD30\uD83C\uDFFE"), // pregnant woman medium-dark skin tone
                    Emojicon.fromChars("\uD83E\uDD30\uD83C\uDFFF")), // pregnant woman dark skin tone
            Emojicon.fromChars("\uD83D\uDE47\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE47"), // person bowing deeply
            Emojicon.fromChars("\uD83D\uDC81"), // person tipping hand
            Emojicon.fromChars("\uD83D\uDC81\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE45"), // person gesturing NO
            Emojicon.fromChars("\uD83D\uDE45\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE46"), // person gesturing OK
            Emojicon.fromChars("\uD83D\uDE46\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDE4B"), // person raising hand
            Emojicon.fromChars("\uD83D\uDE4E"), // person pouting
            Emojicon.fromChars("\uD83D\uDE4D"), // person frowning
            Emojicon.fromChars("\uD83D\uDE4D\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC87"), // person getting haircut
            Emojicon.fromChars("\uD83D\uDC87\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDC86"), // person getting massage
            Emojicon.fromChars("\uD83D\uDC86\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDD74"), // man in suit levitating
            Emojicon.fromChars("\uD83D\uDC83"), // woman dancing
            Emojicon.fromChars("\uD83D\uDD7A").addTolerantEmojis( // man dancing
                    Emojicon.fromChars("\uD83D\uDD7A\uD83C\uDFFB"), // man dancing light skin tone
                    Emojicon.fromChars("\uD83D\uDD7A\uD83C\uDFFC"), // man dancing medium-light skin tone
                    Emojicon.fromChars("\uD83D\uDD7A\uD83C\uDFFD"), // man dancing medium skin tone
                    Emojicon.fromChars("\uD83D\uDD7A\uD83C\uDFFE"), // man dancing medium-dark skin tone
                    Emojicon.fromChars("\uD83D\uDD7A\uD83C\uDFFF")), // man dancing dark skin tone
            Emojicon.fromChars("\uD83D\uDC6F"), // people with bunny ears
            Emojicon.fromChars("\uD83D\uDC6F\u200D\u2642\uFE0F"),
            Emojicon.fromChars("\uD83D\uDEB6\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83D\uDEB6"), // person walking
            Emojicon.fromChars("\uD83C\uDFC3\u200D\u2640\uFE0F"),
            Emojicon.fromChars("\uD83C\uDFC3"), // person running

            //* subgroup: family *//
            Emojicon.fromChars("\uD83D\uDC6B"), // man and woman holding hands
            Emojicon.fromChars("\uD83D\uDC6D"), // women holding hands
            Emojicon.fromChars("\uD83D\uDC6C"), // men holding hands
            Emojicon.fromChars("\uD83D\uDC91"), // couple with heart
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2764\uFE0F\u200D\uD83D\uDC69"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\u2764\uFE0F\u200D\uD83D\uDC68"),
            Emojicon.fromChars("\uD83D\uDC8F"), // kiss
            Emojicon.fromChars("\uD83D\uDC69\u200D\u2764\uFE0F\u200D\uD83D\uDC8B\u200D\uD83D\uDC69"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\u2764\uFE0F\u200D\uD83D\uDC8B\u200D\uD83D\uDC68"),
            Emojicon.fromChars("\uD83D\uDC6A"), // family
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC69\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC67"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            Emojicon.fromChars("\uD83D\uDC68\u200D\uD83D\uDC67\u200D\uD83D\uDC67"),

            //* subgroup: clothing *//
            Emojicon.fromChars("\uD83D\uDC5A"), // woman's clothes
            Emojicon.fromChars("\uD83D\uDC55"), // t-shirt
            Emojicon.fromChars("\uD83D\uDC56"), // jeans
            Emojicon.fromChars("\uD83D\uDC54"), // necktie
            Emojicon.fromChars("\uD83D\uDC57"), // dress
            Emojicon.fromChars("\uD83D\uDC59"), // bikini
            Emojicon.fromChars("\uD83D\uDC58"), // kimono
            Emojicon.fromChars("\uD83D\uDC60"), // high-heeled shoe
            Emojicon.fromChars("\uD83D\uDC61"), // woman's sandal
            Emojicon.fromChars("\uD83D\uDC62"), // woman's boot
            Emojicon.fromChars("\uD83D\uDC5E"), // man's shoe
            Emojicon.fromChars("\uD83D\uDC5F"), // running shoe
            Emojicon.fromChars("\uD83D\uDC52"), // woman's hat
            Emojicon.fromChars("\uD83C\uDF93"), // graduation cap
            Emojicon.fromChars("\uD83D\uDC51"), // crown
            Emojicon.fromChars("\u26D1"), // helmet with white cross
            Emojicon.fromChars("\uD83C\uDF92"), // school backpack
            Emojicon.fromChars("\uD83D\uDC5D"), // clutch bag
            Emojicon.fromChars("\uD83D\uDC5B"), // purse
            Emojicon.fromChars("\uD83D\uDC5C"), // handbag
            Emojicon.fromChars("\uD83D\uDCBC"), // briefcase
            Emojicon.fromChars("\uD83D\uDC53"), // glasses
            Emojicon.fromChars("\uD83D\uDD76"), // sunglasses
            Emojicon.fromChars("\uD83C\uDF02"), // closed umbrella
            Emojicon.fromChars("\u2602\uFE0F"), // umbrella
    };
}
