/*
 * Builds the word list for the suggestion bar from the user's prediction and autocorrection
 * settings and the text typed so far. getSuggestionList picks one path: fixed default words, the
 * typed word alone, a correction lookup, a next-word lookup, or a combined
 * completion-and-correction lookup. The lookups answer through callbacks, and each path reports
 * its result by calling success on the given adapter. Each call also leaves flags behind, which
 * the caller reads afterwards through isCorrectedWord, isNextWord and isDefaultWord.
 */
package com.velnenor.dictionaries;

import com.velronix.model.data.LanguageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.manager.UserManager;
import com.velronix.stickerdictionary.CorrectorWrapper;
import com.velronix.stickerdictionary.PredictionWrapper;
import com.velronix.stickerdictionary.StickerDictJava;
import com.velronix.stickerdictionary.Word;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class Prediction {

    /**
     * Global switch: while it is true, every lookup method here returns without invoking its
     * callback at all.
     */
    public static boolean sDisablePredict = false;

    /**
     * Tells whether the list being built holds corrections, and callers can also set it through
     * setCorrectedWord. On the completion-with-correction path it keeps its previous value until
     * the result callback runs.
     */
    private boolean mCorrectedWord;
    private boolean mNextWord;
    private boolean mDefaultWord;

    public Prediction() {

    }

    public void getSuggestionList(String typedWord, String typedSentence, boolean showNextWord, final CallbackAdapter<List<CharSequence>> callbackAdapter) {
        if (!sDisablePredict) {
            List<CharSequence> wordList = new ArrayList<>();

            mNextWord = showNextWord;
            // With both features off, the method answers at once with an empty list.
            if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsPrediction() &&
                    !UserManager.getInstance().getUserSettings().isKeyboardSettingsAutoCorrection()) {
                callbackAdapter.success(wordList);
                return;
            }
            // A null or empty sentence, or one that is just a single space, counts as the start of
            // input and gets the default words.
            mDefaultWord = (typedSentence == null || typedSentence.isEmpty() || typedSentence.equalsIgnoreCase(" "));
            // Prediction being off here means autocorrection is on, because the case with both off
            // has already returned above.
            if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsPrediction()) {
                if (mDefaultWord || showNextWord) {//If void suggestion bar
                    wordList = getDefaultWordList();
                    mCorrectedWord = false;
                    callbackAdapter.success(wordList);
                    return;
                }
                // typedSentence is non-null here, because a null sentence made mDefaultWord true
                // above. A one-character sentence skips correction and is offered as typed.
                if (typedSentence.length() == 1) {
                    wordList.add(typedWord);
                    mCorrectedWord = false;
                    callbackAdapter.success(wordList);
                    return;
                } else {
                    // The flag is set before the asynchronous lookup, so isCorrectedWord already
                    // reports true while the results are still pending.
                    mCorrectedWord = true;
                    getCorrectWordList(typedWord, typedSentence, callbackAdapter);
                    return;
                }
            } else {
                if (mDefaultWord) {
                    wordList = getDefaultWordList();
                    mCorrectedWord = false;
                    callbackAdapter.success(wordList);
                    return;
                }
                // The whole sentence is passed as context, and getNextWordList also uses it to
                // drop suggestions equal to it.
                if (showNextWord) {
                    mCorrectedWord = false;
                    getNextWordList(typedSentence, callbackAdapter);
                    return;
                }
                wordList.add(typedWord);
                getCorrectionWithCompletion(typedWord, typedSentence, wordList, callbackAdapter);
            }
        }
    }

    /**
     * Answers with the typed word followed by up to two corrections that differ from
     * typedWordList, ignoring case. For example, with typed word and sentence both "teh" and
     * results [Teh, the, ten, tea], the answer is [teh, the, ten]. An absent or empty result, or a
     * timeout, leaves only the typed word.
     */
    private void getCorrectWordList(final String typedWord, final String typedWordList, final CallbackAdapter<List<CharSequence>> callbackAdapter) {
        if (!sDisablePredict) {
            final List<CharSequence> wordList = new ArrayList<>();
            wordList.add(typedWord);
            CorrectorWrapper.getCorrection(typedWordList, new CorrectorWrapper.CorrectionCallback() {
                @Override
                public void onCorrection(StickerDictJava correctionDict) {
                    int counter = 0;
                    if (correctionDict == null || correctionDict.data == null || correctionDict.data.isEmpty()) {
                        callbackAdapter.success(wordList);
                        return;
                    }
                    for (Word w : correctionDict.data) {
                        if (!typedWordList.equalsIgnoreCase(w.value)) {
                            wordList.add(w.value);
                            counter++;
                        }
                        // The limit is checked after every word, so words skipped as duplicates do
                        // not count toward the limit of two.
                        if (counter == 2) {
                            break;
                        }
                    }
                    callbackAdapter.success(wordList);
                }

                @Override
                public void onTimeout(String inputWord) {
                    callbackAdapter.success(wordList);
                }
            });
        }
    }

    /**
     * Appends to wordList, which already starts with the typed word, and answers through the
     * adapter from the combined result. Results arrive only through onCompleteWithCorrectResult
     * and onTimeout; onResult is left empty.
     */
    private void getCorrectionWithCompletion(final String typedWord, final String typedSentence, final List<CharSequence> wordList, final CallbackAdapter<List<CharSequence>> callbackAdapter) {
        if (!sDisablePredict) {

            PredictionWrapper.getCompletionWithCorrection(typedSentence, new PredictionWrapper.PredictionCallback() {
                @Override
                public void onResult(StickerDictJava dict, PredictionWrapper.Type type) {

                }

                @Override
                public void onCompleteWithCorrectResult(StickerDictJava completionDict, StickerDictJava correctionDict, PredictionWrapper.Type type) {
                    int counter = 0;
                    if (correctionDict.data.size() > 0) {
                        // Corrections exist, so the flag follows the autocorrection setting
                        // instead of being forced to true.
                        mCorrectedWord = UserManager.getInstance().getUserSettings().isKeyboardSettingsAutoCorrection();
                        // With no completions, up to two corrections that differ from the sentence
                        // are taken, the same way as in getCorrectWordList.
                        if (completionDict.data.size() == 0) {
                            for (Word w : correctionDict.data) {
                                if (!typedSentence.equalsIgnoreCase(w.value)) {
                                    wordList.add(w.value);
                                    counter++;
                                }
                                if (counter == 2) {
                                    break;
                                }
                            }

                        } else {
                            // When both exist, the top correction and the top completion are added
                            // without the equality filter, so the list always ends up three long.
                            wordList.add(correctionDict.data.get(0).value);
                            wordList.add(completionDict.data.get(0).value);
                        }
                        callbackAdapter.success(wordList);
                    } else {
                        // With only completions, up to two that differ from the sentence are
                        // taken, and the list is never marked as corrected.
                        if (completionDict.data.size() > 0) {
                            for (Word w : completionDict.data) {
                                if (!typedSentence.equalsIgnoreCase(w.value)) {
                                    wordList.add(w.value);
                                    counter++;
                                }
                                if (counter == 2) {
                                    break;
                                }
                            }
                            mCorrectedWord = false;
                            callbackAdapter.success(wordList);
                        } else {
                            mCorrectedWord = false;
                            // When nothing is found, a non-null empty typed word gets the
                            // mid-sentence defaults instead. Otherwise the list holding just the
                            // typed word is returned.
                            if (typedWord != null && typedWord.isEmpty()) {
                                callbackAdapter.success(getDefaultInnerWordList());
                            } else {
                                callbackAdapter.success(wordList);
                            }
                        }
                    }
                }

                @Override
                public void onTimeout(String inputWord) {
                    // On timeout, the answer is the list as it was passed in, led by the typed
                    // word.
                    callbackAdapter.success(wordList);
                }

            });
        }
    }

    /**
     * Default words for the keyboard language read from Preferences.CURRENT_KEYBOARD, with ENGLISH
     * given as the argument to get.
     */
    private List<CharSequence> getDefaultWordList() {
        return PredictionHelper.getDefaultWords(Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH));
    }

    private List<CharSequence> getDefaultInnerWordList() {
        return PredictionHelper.getDefaultInnerWordList(Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH));
    }

    /**
     * Looks up words likely to follow typedWord and answers with up to three of them, skipping any
     * that equal typedWord ignoring case. When the lookup finds nothing, the mid-sentence defaults
     * are sent lowercased, so German gives [die, ich, das]. On timeout the list holds only
     * typedWord.
     */
    public void getNextWordList(final String typedWord, final CallbackAdapter<List<CharSequence>> adapter) {
        if (!sDisablePredict) {
            PredictionWrapper.getNextWord(typedWord, new PredictionWrapper.PredictionCallback() {
                @Override
                public void onResult(StickerDictJava nextWordDict, PredictionWrapper.Type type) {
                    List<CharSequence> wordList = new ArrayList<>();
                    int counter = 0;
                    if (nextWordDict.data == null || nextWordDict.data.isEmpty()) {
                        List<CharSequence> defaultList = getDefaultInnerWordList();
                        for (CharSequence defaultWord : defaultList) {
                            wordList.add(defaultWord.toString().toLowerCase());
                        }
                    } else {
                        for (Word word : nextWordDict.data) {
                            if (word.value.equalsIgnoreCase(typedWord)) {
                                continue;
                            }
                            wordList.add(word.value);
                            counter++;
                            if (counter == 3) {
                                break;
                            }
                        }
                    }
                    adapter.success(wordList);
                }

                @Override
                public void onCompleteWithCorrectResult(StickerDictJava dict1, StickerDictJava dict2, PredictionWrapper.Type type) {

                }

                @Override
                public void onTimeout(String inputWord) {
                    List<CharSequence> wordList = new ArrayList<>();
                    wordList.add(typedWord);
                    adapter.success(wordList);
                }
            });
        }
    }

    public void resetNextWordSentence() {
    }

    public boolean isCorrectedWord() {
        return mCorrectedWord;
    }

    public boolean isNextWord() {
        return mNextWord;
    }

    public void closeDictionaries() {
    }

    public boolean isDefaultWord() {
        return mDefaultWord;
    }

    public void setCorrectedWord(boolean correctedWord) {
        mCorrectedWord = correctedWord;
    }
}
