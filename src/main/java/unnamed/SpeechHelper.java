package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import tk.lorratro.iatext.OcrActivity;

// Reads a text aloud with a new TextToSpeech engine, in the given language once the engine is up.
public final class SpeechHelper implements TextToSpeech.OnInitListener {
    public final Locale locale;
    public final String text;
    public TextToSpeech engine;

    public SpeechHelper(Locale locale, String text) {
        this.locale = locale;
        this.text = text;
    }

    public static TextToSpeech speak(Context context, Locale locale, String text) {
        SpeechHelper helper = new SpeechHelper(locale, text);
        helper.engine = new TextToSpeech(context, helper);
        return helper.engine;
    }

    // Stops the one-image screen's reading.
    public static void stop() {
        if (OcrActivity.tts != null) {
            OcrActivity.tts.stop();
        }
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            engine.setLanguage(locale);
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "iatext");
        }
    }
}
