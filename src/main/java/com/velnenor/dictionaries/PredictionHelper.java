/*
 * Supplies fixed per-language suggestion words and the text handling that the prediction code uses
 * to find what the user is typing. Text is cut after the last line break, sentence mark or
 * parenthesis, split on whitespace and commas, filtered to word-like tokens, and trimmed to the
 * last three tokens. getLastTypedWord, getLastTypedSentence and both getCharCount methods each
 * read from that result.
 */
package com.velnenor.dictionaries;

import android.view.inputmethod.InputConnection;

import com.velronix.model.data.LanguageType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PredictionHelper {

    /**
     * Returns three words for each listed language and an empty list for any other language. A
     * null language throws NullPointerException at the switch, as any enum switch does.
     */
    public static List<CharSequence> getDefaultWords(LanguageType languageType) {
        List<CharSequence> wordList = new ArrayList<>();
        switch (languageType) {
            case ARMENIAN:
                wordList.add("Ես");
                wordList.add("Բարև");
                wordList.add("\u0548\u055e\u0576\u0581 \u0565\u057d");
                break;
            case RUSSIAN:
                wordList.add("Не");
                wordList.add("С");
                wordList.add("Вот");
                break;
            case SPANISH:
                wordList.add("Saludos");
                wordList.add("Hola");
                wordList.add("Avatar");
                break;
            case GERMAN:
                wordList.add("Die");
                wordList.add("Ich");
                wordList.add("Das");
                break;
            case FRENCH:
                wordList.add("Merci");
                wordList.add("Je");
                wordList.add("Bonjour");
                break;
            case ITALIAN:
                wordList.add("Ciao");
                wordList.add("Grazie");
                wordList.add("Prego");
                break;
            case GEORGIAN:
                wordList.add("ეს");
                wordList.add("ნახვა");
                wordList.add("ამ");
                break;
            case UKRAINIAN:
                wordList.add("Привіт");
                wordList.add("Дякую");
                wordList.add("Як справи");
                break;
            case DUTCH:
                wordList.add("Het");
                wordList.add("De");
                wordList.add("In");
                break;
            case ENGLISH:
                wordList.add("The");
                wordList.add("I");
                wordList.add("Hi");
                break;
            case ROMANIAN:
                wordList.add("Salut");
                wordList.add("Mul\u0163umesc");
                wordList.add("Ce faci?");
                break;
            case POLISH:
                wordList.add("Cześć");
                wordList.add("Dziękuję");
                wordList.add("Jak sie masz?");
                break;
        }
        return wordList;
    }

    /**
     * Identical to getDefaultWords except for ENGLISH, whose three words here are lowercase.
     */
    public static List<CharSequence> getDefaultInnerWordList(LanguageType languageType) {
        List<CharSequence> wordList = new ArrayList<>();
        switch (languageType) {
            case ARMENIAN:
                wordList.add("Ես");
                wordList.add("Բարև");
                wordList.add("\u0548\u055e\u0576\u0581 \u0565\u057d");
                break;
            case RUSSIAN:
                wordList.add("Не");
                wordList.add("С");
                wordList.add("Вот");
                break;
            case SPANISH:
                wordList.add("Saludos");
                wordList.add("Hola");
                wordList.add("Avatar");
                break;
            case GERMAN:
                wordList.add("Die");
                wordList.add("Ich");
                wordList.add("Das");
                break;
            case FRENCH:
                wordList.add("Merci");
                wordList.add("Je");
                wordList.add("Bonjour");
                break;
            case ITALIAN:
                wordList.add("Ciao");
                wordList.add("Grazie");
                wordList.add("Prego");
                break;
            case GEORGIAN:
                wordList.add("ეს");
                wordList.add("ნახვა");
                wordList.add("ამ");
                break;
            case UKRAINIAN:
                wordList.add("Привіт");
                wordList.add("Дякую");
                wordList.add("Як справи");
                break;
            case DUTCH:
                wordList.add("Het");
                wordList.add("De");
                wordList.add("In");
                break;
            case ENGLISH:
                wordList.add("is");
                wordList.add("and");
                wordList.add("of");
                break;
            case ROMANIAN:
                wordList.add("Salut");
                wordList.add("Mul\u0163umesc");
                wordList.add("Ce faci?");
                break;
            case POLISH:
                wordList.add("Cześć");
                wordList.add("Dziękuję");
                wordList.add("Jak sie masz?");
                break;
        }
        return wordList;
    }

    /**
     * Returns the last of the at most three words that getWords keeps, so "Hello big world" gives
     * "world". Returns null when the input is null or no token survives the filter.
     */
    public static String getLastTypedWord(CharSequence typedWord) {
        List<CharSequence> wordList;
        if (typedWord != null) {
            wordList = getWords(typedWord.toString());
            if (wordList.size() > 0) {
                return wordList.get(wordList.size() - 1).toString();
            }
        }
        return null;
    }


    public static String getLastTypedSentence(InputConnection inputConnection) {
        CharSequence typedWord;
        List<CharSequence> wordList;
        if (inputConnection != null) {
            // Reads at most 128 characters before the cursor, with no styling flags.
            typedWord = inputConnection.getTextBeforeCursor(128, 0);
            if (typedWord != null) {
                wordList = getWords(typedWord.toString());
                if (wordList.size() > 0) {
                    String result = "";
                    int i;
                    // getWords returns at most three words, so i becomes the size minus one, and
                    // the loop reads indexes 0 up to the last, oldest word first.
                    if (wordList.size() > 3) {
                        i = 3;
                    } else if (wordList.size() > 2) {
                        i = 2;
                    } else if (wordList.size() > 1) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    for (; i >= 0; i--) {
                        result = result.concat(" ").concat(wordList.get(wordList.size() - i - 1).toString());
                    }
                    return result;
                }
            }
        }
        return null;
    }


    /**
     * For example, "Hi. how are you doing" is cut to " how are you doing", split to ["", how, are,
     * you, doing] and trimmed to [are, you, doing]. A leading separator yields an empty first
     * token, which the filter keeps, while split drops trailing empty tokens.
     */
    public static List<CharSequence> getWords(String text) {

        final String SPLITTER = "[\\s,\\s()]+";

        String[] preWordsArray = cleanFromNewLineAndEndSentence(text).split(SPLITTER);
        List<CharSequence> resultList = getMatchedWords(preWordsArray);
        if (resultList.size() > 3) {
            // subList returns a view of the last three words, still backed by the filtered list.
            resultList = resultList.subList(resultList.size() - 3, resultList.size());
        }

        return resultList;
    }

    public static List<CharSequence> getMatchedWords(String[] preWordArray) {
        // A token is kept only if all of it consists of word characters, '-', '_', '@' and
        // apostrophes. An empty token also matches. Letters and marks of any script count as word
        // characters, so Cyrillic, Armenian or Georgian words are kept too.
        final String EXPRESSION = "^([\\w\\p{L}\\p{M}]|[-_\\@]|)*([']*)|([\\w\\p{L}\\p{M}]|[-_\\@']|)+";
        Pattern pattern = Pattern.compile(EXPRESSION);
        Matcher matcher;
        List<CharSequence> resultList = new ArrayList<>();
        for (int i = 0; i < preWordArray.length; i++) {
            matcher = pattern.matcher(preWordArray[i]);
            // matches requires the whole token to fit the pattern, so a token such as a+b is
            // dropped.
            if (matcher.matches()) {
                resultList.add(preWordArray[i]);
            }
        }

        return resultList;
    }

    /**
     * Returns true only when the first character is a digit; an empty string gives false.
     */
    public static boolean startsWithNumber(String testingWord) {
        final String EXPRESSION = "^\\d";
        Pattern pattern = Pattern.compile(EXPRESSION);
        Matcher matcher = pattern.matcher(testingWord);
        if (matcher.find()) {
            return true;
        } else return false;
    }

    /**
     * Returns the text after the last run of line breaks, sentence marks or parentheses, so "Ok!
     * see you" becomes " see you", and text with none of them comes back unchanged. Because the
     * cut falls after the last match, the remaining text never holds any of those characters.
     */
    private static String cleanFromNewLineAndEndSentence(String text) {
        final String NEW_LINE = "[\\r\\n.:;?!()]+";
        int index = -1;
        Pattern pattern = Pattern.compile(NEW_LINE);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            index = matcher.end();
        }
        if (index != -1) {
            text = text.substring(index);
        }

        return text;
    }

    /**
     * Returns the last kept word, so "hello wor" gives "wor", or an empty string when no word is
     * kept.
     */
    public static String getCharCountBeforeCursor(String text) {
        List<CharSequence> charSequences = getWords(text);
        if (charSequences.size() > 0) {
            return charSequences.get(charSequences.size() - 1).toString();
        }

        return "";
    }

    /**
     * Returns the first non-empty word among the last three kept. So " ab cd" gives "ab" rather
     * than the empty leading token, and "one two three four" gives "two". Returns an empty string
     * when no word is kept.
     */
    public static String getCharCountAfterCursor(String text) {
        List<CharSequence> charSequences = getWords(text);
        if (charSequences.size() > 0) {
            for (CharSequence word : charSequences) {
                if (word.length() > 0) {
                    return word.toString();
                }
            }
        }

        return "";
    }
}
