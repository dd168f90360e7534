/*
 * Shows a strong-biometric prompt on the login screen only when all three BiometricUtils checks
 * pass, and otherwise returns without doing anything. The prompt's callbacks either start
 * MainActivity or write a message into the caller's TextView. The negative button is labelled with
 * the use-PIN string. Pressing it ends the session through onAuthenticationError, so its text
 * lands in errorTextView and entry by PIN remains the way in.
 */
package com.syrodex.passbook.login;

import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.syrodex.passbook.MainActivity;
import com.syrodex.passbook.R;

public class Biometrics {

    /**
     * Asks for the fingerprint where BiometricUtils says the device can. Success opens the main
     * screen; an error or a failure is written to errorTextView and the PIN fields stay usable.
     */
    public static void showBiometricPrompt(final AppCompatActivity activity, final TextView errorTextView) {
        // Any failed check ends here with no prompt built and nothing written to errorTextView.
        if (!BiometricUtils.isBiometricPromptAvailable() || !BiometricUtils.isPermissionGranted(activity) || !BiometricUtils.isHardwareSupported(activity))
            return;

        // The main executor runs the callbacks on the UI thread, where setting text and starting
        // an activity are allowed.
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors end the session, for example a lockout after too many tries or a tap on
                // the negative button, and the system's message is shown unchanged.
                errorTextView.setText(errString);
            }

            @Override
            public void onAuthenticationFailed() {
                // One unrecognised finger does not end the session; the prompt stays up for
                // another try.
                errorTextView.setText(R.string.fingerprint_not_recognized);
            }
        });
        // With only BIOMETRIC_STRONG allowed and no device credential, the library requires a
        // negative button text, so that call cannot be dropped.
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .setNegativeButtonText(activity.getString(R.string.use_pin))
                .build());
    }
}
