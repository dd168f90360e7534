/*
 * Static checks for biometric login: the platform level, the fingerprint permission, and whether
 * BiometricManager reports that strong biometrics or the device credential can be used.
 */
package com.syrodex.passbook.login;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityCompat;

public class BiometricUtils {
    public static boolean isBiometricPromptAvailable() {
        // True on Android 9 (API level P) and newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isPermissionGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs the biometric status of the device; true when the app can authenticate with it.
     */
    public static boolean isHardwareSupported(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Both authenticator classes are passed together, so either one may satisfy the check.
        switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG | DEVICE_CREDENTIAL)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e("MY_APP_TAG", "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                break;
        }
        // Every other result, including those not logged above, also gives false.
        return false;
    }
}
