/*
 * Voice typing through Android's SpeechRecognizer. The recognizer is created on the first
 * startVoiceRecognition call, and this object is registered as its listener. When recognition
 * finishes, onResults types the first candidate through the IME. onDestroy releases the recognizer
 * and clears the field, so a later start builds a new one. The other listener callbacks are empty,
 * so speech, level, partial-result and error events cause no action here.
 */
package com.velnenor.ime;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.velnenor.VelneNor;

import java.util.ArrayList;

/**
 * Voice typing through the device speech recognizer; the best result is typed with
 * VelneNor.commitText.
 */
public class VoiceRecognitionTrigger implements RecognitionListener {
    private final VelneNor mIme;
    private SpeechRecognizer mSpeechRecognizer;

    public VoiceRecognitionTrigger(VelneNor ime) {
        mIme = ime;
    }

    public boolean isInstalled() {
        // Asks the platform whether any speech recognition service is present, using the IME as
        // the Context.
        return SpeechRecognizer.isRecognitionAvailable(mIme);
    }

    /**
     * Starts listening in the language of the locale (for example en_US); null uses the
     * recognizer's default language.
     */
    public void startVoiceRecognition(String locale) {
        // The recognizer is kept between calls, so the listener is attached only when it is
        // created.
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mIme);
            mSpeechRecognizer.setRecognitionListener(this);
        }
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (locale != null) {
            // Locale strings here use an underscore, but the language extra takes a hyphenated
            // tag, so en_US becomes en-US.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.replace('_', '-'));
        }
        mSpeechRecognizer.startListening(intent);
    }

    public void onDestroy() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            // Clearing the field makes the next startVoiceRecognition create a fresh recognizer
            // instead of using the destroyed one.
            mSpeechRecognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        // The first entry is taken as the best match; an absent or empty list types nothing.
        final ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && !matches.isEmpty()) {
            mIme.commitText(matches.get(0));
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
