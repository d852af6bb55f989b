/*
 * Runs a speech recognition session on the platform recogniser and forwards sound level, partial,
 * final, error and close events to an OnDSListener. startDroidSpeechRecognition checks the
 * record-audio permission. If it is missing, a headless PermissionFragment asks for it and its
 * answer starts the session again. The start then reports the supported languages once and begins
 * listening. The active flag ties this together: callbacks that arrive after the session ended are
 * dropped, and final results, errors, refusals and closing all clear it. In continuous mode each
 * result or silence starts listening again on the same recogniser, and with verification on each
 * result first waits in a dialog.
 */
package in.rennetia.mobile.library.speechlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Speech-to-text over android.speech.SpeechRecognizer, reporting live and final text to an {@link OnDSListener}. */
public class DroidSpeech {

    private static final String PERMISSION_FRAGMENT_TAG = "DroidSpeech.permission";
    /**
     * Checked in PermissionFragment, so answers to any other permission request are ignored.
     */
    private static final int REQUEST_CODE_AUDIO = 4117;

    private final Context context;
    private final FragmentManager fragmentManager;
    private OnDSListener listener;
    /**
     * Created on first listen and reused for every later utterance; releaseRecognizer destroys it,
     * and the next listen creates a new one.
     */
    private SpeechRecognizer recognizer;
    /**
     * The open confirmation dialog, kept so that closing the session can dismiss it.
     */
    private AlertDialog verifyDialog;
    /**
     * True from start until the session ends by close, error, refused permission or a final result
     * outside continuous mode; every recognition callback checks it.
     */
    private boolean active;
    /**
     * Held per instance, so the language list is requested on the first start only.
     */
    private boolean languagesReported;

    private boolean showRecognitionProgressView;
    private int recognitionProgressMsgColor;
    private int[] recognitionProgressViewColors;
    private boolean oneStepResultVerify;
    private boolean continuousSpeechRecognition;
    private boolean offlineSpeechRecognition;

    /** The fragment manager hosts the short-lived fragment that asks for the audio permission. */
    public DroidSpeech(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Sets the listener of recognition events. When it also implements
     * {@link OnDSPermissionsListener} it is told the outcome of the permission request too.
     */
    public void setOnDroidSpeechListener(OnDSListener listener) {
        this.listener = listener;
    }

    /**
     * Kept for the caller's UI choice: this form draws no progress view of its own, so the
     * caller's overlay is what the user sees either way.
     */
    public void setShowRecognitionProgressView(boolean show) {
        this.showRecognitionProgressView = show;
    }

    /** When true each final result is shown for confirmation (OK delivers it, Retry listens again). */
    public void setOneStepResultVerify(boolean verify) {
        this.oneStepResultVerify = verify;
    }

    /** Text colour for a progress view; kept with the other progress view settings. */
    public void setRecognitionProgressMsgColor(int color) {
        this.recognitionProgressMsgColor = color;
    }

    /** When true listening starts again after each utterance until the session is closed. */
    public void setContinuousSpeechRecognition(boolean continuous) {
        this.continuousSpeechRecognition = continuous;
    }

    /** Bar colours for a progress view; kept with the other progress view settings. */
    public void setRecognitionProgressViewColors(int[] colors) {
        this.recognitionProgressViewColors = colors == null ? null : colors.clone();
    }

    /** When true the recogniser is asked to work on the device only. */
    public void setOfflineSpeechRecognition(boolean offline) {
        this.offlineSpeechRecognition = offline;
    }

    /**
     * Starts a session. Without the audio permission it is asked for first, and listening starts
     * once it is given. Must be called on the main thread.
     */
    public void startDroidSpeechRecognition() {
        // Set before the permission check, so the later permission answer knows a start is still
        // wanted.
        active = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; onAudioPermissionResult calls this method again once the permission
            // is granted.
            requestAudioPermission();
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            active = false;
            if (listener != null) {
                listener.onDroidSpeechError("Speech recognition is not available on this device");
            }
            return;
        }
        if (!languagesReported) {
            languagesReported = true;
            // Runs alongside listening; the answer arrives later through an ordered broadcast.
            requestSupportedLanguages();
        }
        startListening();
    }

    /** Ends the session: stops listening and frees the recogniser. */
    public void closeDroidSpeechOperations() {
        boolean wasActive = active;
        active = false;
        releaseRecognizer();
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        // Only a close that ends a running session is reported, so closing twice, or after an
        // error, tells the listener nothing.
        if (wasActive && listener != null) {
            listener.onDroidSpeechClosedByUser();
        }
    }

    private void startListening() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(recognitionListener);
        }
        // A fresh intent for each listen picks up the current default locale and the offline
        // setting.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Only the best match is requested, which is all that firstResult reads.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, offlineSpeechRecognition);
        recognizer.startListening(intent);
    }

    private void releaseRecognizer() {
        if (recognizer != null) {
            // Cancel stops any listening in progress before the recogniser is destroyed.
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    private static String currentLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    private void requestSupportedLanguages() {
        Intent detailsIntent = RecognizerIntent.getVoiceDetailsIntent(context);
        if (detailsIntent == null) {
            detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        }
        // The initial extras are null, so getResultExtras(true) returns an empty bundle when no
        // receiver filled it, and the listener then gets an empty list.
        context.sendOrderedBroadcast(detailsIntent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Bundle extras = getResultExtras(true);
                List<String> languages = extras.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                if (languages == null) {
                    languages = Collections.emptyList();
                }
                // Without a preference from the service, the device's default locale is reported
                // instead.
                String preferred = extras.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
                if (listener != null) {
                    listener.onDroidSpeechSupportedLanguages(preferred != null ? preferred : currentLanguage(), languages);
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }

    private void requestAudioPermission() {
        // A missing fragment manager, or one whose state is already saved, cannot add the
        // fragment, so this counts as a refusal straight away.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            onAudioPermissionResult(false);
            return;
        }
        if (fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG) != null) {
            // A request already in progress will deliver the answer, so no second request is
            // started.
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The owner link is a plain field, so a fragment that the system recreates comes back
        // without it.
        fragment.owner = this;
        fragmentManager.beginTransaction().add(fragment, PERMISSION_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    void onAudioPermissionResult(boolean granted) {
        OnDSPermissionsListener permissionsListener = null;
        // The recognition listener takes priority; the context is used only when the listener
        // doesn't implement the permission interface.
        if (listener instanceof OnDSPermissionsListener) {
            permissionsListener = (OnDSPermissionsListener) listener;
        } else if (context instanceof OnDSPermissionsListener) {
            permissionsListener = (OnDSPermissionsListener) context;
        }
        String message = granted ? null : "Audio permission was not given";
        if (permissionsListener != null) {
            permissionsListener.onDroidSpeechAudioPermissionStatus(granted, message);
        }
        // The status is reported even after the session was closed, but nothing more happens then.
        if (!active) {
            return;
        }
        if (granted) {
            // The whole start runs again, so availability is checked and the languages are
            // requested if that hasn't been done yet.
            startDroidSpeechRecognition();
        } else {
            active = false;
            if (listener != null) {
                listener.onDroidSpeechError(message);
            }
        }
    }

    private void deliverFinalResult(String result) {
        if (listener != null) {
            listener.onDroidSpeechFinalResult(result);
        }
        listenAgainOrEnd();
    }

    private void listenAgainOrEnd() {
        // The listener may have closed the session while handling the result.
        if (active && continuousSpeechRecognition) {
            startListening();
        } else {
            active = false;
        }
    }

    private void verifyResult(final String result) {
        // Without a live Activity there is no window for the dialog, so the result is delivered
        // without confirmation.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            deliverFinalResult(result);
            return;
        }
        // Not cancelable, so only OK or Retry closes it; either one does nothing more if the
        // session ended meanwhile.
        verifyDialog = new AlertDialog.Builder(context)
                .setMessage(result)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        verifyDialog = null;
                        if (active) {
                            deliverFinalResult(result);
                        }
                    }
                })
                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        verifyDialog = null;
                        if (active) {
                            // Retry listens again on the same recogniser and drops the rejected
                            // text.
                            startListening();
                        }
                    }
                })
                .show();
    }

    private static String firstResult(Bundle results) {
        if (results == null) {
            return null;
        }
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Missing or whitespace-only text counts as no result.
        if (matches == null || matches.isEmpty() || matches.get(0) == null) {
            return null;
        }
        String text = matches.get(0).trim();
        return text.isEmpty() ? null : text;
    }

    private static String errorMessage(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Client side error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Insufficient permissions";
            case SpeechRecognizer.ERROR_NETWORK:
                return "Network error";
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network timeout";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognition service busy";
            case SpeechRecognizer.ERROR_SERVER:
                return "Error from server";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech input";
            default:
                // Unknown codes keep their number in the message.
                return "Speech recognition error " + error;
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (active && listener != null) {
                listener.onDroidSpeechRmsChanged(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            if (!active) {
                return;
            }
            // Example: with continuous mode on, a speech timeout just starts listening again; with
            // it off, the session ends and the listener gets "No speech input".
            boolean nothingHeard = error == SpeechRecognizer.ERROR_NO_MATCH
                    || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT;
            if (nothingHeard && continuousSpeechRecognition) {
                // Silence is not an error while listening continuously.
                startListening();
                return;
            }
            active = false;
            // The recogniser is freed on a real error, so the next start creates a new one.
            releaseRecognizer();
            if (listener != null) {
                listener.onDroidSpeechError(errorMessage(error));
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (!active) {
                return;
            }
            String text = firstResult(results);
            if (text == null) {
                // An empty result follows the no-match path: listening resumes in continuous mode,
                // otherwise the session ends with "No match".
                onError(SpeechRecognizer.ERROR_NO_MATCH);
            } else if (oneStepResultVerify) {
                verifyResult(text);
            } else {
                deliverFinalResult(text);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = firstResult(partialResults);
            // Partial text is forwarded only while the session is active and only when it is
            // non-empty after trimming.
            if (active && text != null && listener != null) {
                listener.onDroidSpeechLiveResult(text);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    /**
     * Headless fragment that asks for the audio permission and hands the answer back. It must be
     * public with a public constructor for the fragment manager; one restored without its owner
     * removes itself.
     */
    public static class PermissionFragment extends Fragment {

        /**
         * Set by requestAudioPermission before the fragment is added, and cleared once the answer
         * is passed on, so each answer reaches it at most once.
         */
        DroidSpeech owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored after recreation has no owner to answer, so it removes itself
            // without asking.
            if (owner == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_AUDIO);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE_AUDIO) {
                return;
            }
            // An empty result array, as when the request is interrupted, counts as refused.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            DroidSpeech speech = owner;
            owner = null;
            // Removal is skipped when the fragment is no longer added to a manager.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (speech != null) {
                speech.onAudioPermissionResult(granted);
            }
        }
    }
}
