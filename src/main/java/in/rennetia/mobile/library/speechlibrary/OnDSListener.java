package in.rennetia.mobile.library.speechlibrary;

import java.util.List;

/** Receives the events of a {@link DroidSpeech} recognition session. */
public interface OnDSListener {

    /** The recogniser's languages, with the one in use; reported once, on the first start. */
    void onDroidSpeechSupportedLanguages(String currentSpeechLanguage, List<String> supportedSpeechLanguages);

    /** The loudness of the input changed (dB as reported by the recogniser). */
    void onDroidSpeechRmsChanged(float rmsChangedValue);

    /** The text recognised so far in the current utterance. */
    void onDroidSpeechLiveResult(String liveSpeechResult);

    /** The recognised text of a finished utterance. */
    void onDroidSpeechFinalResult(String finalSpeechResult);

    /** A running session was ended through closeDroidSpeechOperations. */
    void onDroidSpeechClosedByUser();

    /** Recognition stopped on an error; the session is over. */
    void onDroidSpeechError(String errorMsg);
}
