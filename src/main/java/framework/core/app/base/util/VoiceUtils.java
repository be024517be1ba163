/*
 * Holds one shared TextToSpeech engine. init starts it from the application context; once the
 * engine reports success, it sets Chinese, applies the chosen voice and speaks any waiting text.
 * speak keeps its text in pending until the engine accepts it. release shuts the engine down, so a
 * later init starts a new one.
 */
package framework.core.app.base.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Speaks the payment receipts through Android's TextToSpeech. The speaker id ("0", "1", "3", "4")
 * picks one of the engine's Chinese voices, the first one when it has fewer.
 */
public class VoiceUtils {
    private static TextToSpeech tts;
    private static String speaker = "0";
    private static String pending;

    public static void init(Context context) {
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), status -> {
                // The null check skips setup if release ran before the engine finished starting.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINA);
                    applySpeaker();
                    if (pending != null) {
                        speak(pending);
                    }
                }
            });
        }
    }

    public static void setSpeaker(String speakerId) {
        speaker = speakerId;
        applySpeaker();
    }

    private static void applySpeaker() {
        Set<Voice> voices = tts == null ? null : tts.getVoices();
        // The engine may list no voices before it is ready; the success callback applies the
        // speaker again then.
        if (voices == null || voices.isEmpty()) {
            return;
        }
        List<Voice> chinese = new ArrayList<>();
        for (Voice voice : voices) {
            Locale locale = voice.getLocale();
            if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
                chinese.add(voice);
            }
        }
        if (chinese.isEmpty()) {
            return;
        }
        Voice[] all = chinese.toArray(new Voice[0]);
        int index;
        try {
            // The id wraps around the Chinese voices found, so id "3" with two voices picks index
            // 1. An id that isn't a number falls back to the first voice.
            index = Integer.parseInt(speaker) % all.length;
        } catch (NumberFormatException e) {
            index = 0;
        }
        tts.setVoice(all[index]);
    }

    /** Speaks now, or as soon as the engine is ready. */
    public static void speak(String text) {
        pending = text;
        // The text stays in pending when there is no engine yet or speak does not return SUCCESS,
        // and the init callback speaks it later.
        if (tts != null && tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "receipt") == TextToSpeech.SUCCESS) {
            pending = null;
        }
    }

    public static void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
