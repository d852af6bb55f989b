/*
 * Lock screen shown over the app that opens the system authentication prompt as soon as it is
 * created and again whenever the unlock button is pressed. The prompt's callback ties the outcome
 * to the activity's lifetime: success finishes only this activity, while a user cancel or the
 * prompt's negative button ends the whole task. Back does the same, so the screens beneath can be
 * reached only through a successful prompt. Other prompt errors leave the lock showing, so the
 * user can retry with the button.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

/**
 * The app lock: covers the home screen until the user confirms with a fingerprint or the screen
 * lock. Success uncovers it; cancelling or backing out leaves the app. Unlock asks again.
 */
public class Biometric_Check extends AppCompatActivity {

    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate and wraps the base context in the stored language, so the prompt's
        // title and description strings resolve in that language; it needs
        // ApplicationCalss.onCreate to have run first.
        super.attachBaseContext(CommonFunctions.changeLocale(newBase, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_check);
        biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only these two codes close the app; every other error, such as a lockout or
                // missing hardware, keeps this screen up for another try.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    finishAffinity();
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Finishing only this activity uncovers the screen started beneath it.
                finish();
            }
        });
        // As in the settings: from API 30 a strong biometric or the device credential.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.f_shield))
                    .setDescription(getString(R.string.f_description1))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    .build();
        } else {
            // On API 28–29 the androidx library does not accept a strong biometric combined with
            // the device credential as allowed authenticators, so the older device-credential flag
            // is used there instead.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.f_shield))
                    .setDescription(getString(R.string.f_description1))
                    .setDeviceCredentialAllowed(true)
                    .build();
        }
        // Lets the user bring the prompt back after an error that did not close the app.
        findViewById(R.id.unlock).setOnClickListener(v -> biometricPrompt.authenticate(promptInfo));
        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onBackPressed() {
        // Ends every activity in the task, not just this one, so backing out cannot reveal the
        // locked screen.
        finishAffinity();
    }
}
