/*
 * Robolectric tests of ChangePin and LoginActivity, driven as a user would drive them: taps on the
 * dummy views, digits typed into whichever field holds focus, a delete key, dialog buttons and
 * biometric results. storePin writes the stored PIN and the force-change flag through Preferences
 * before a screen is built. Results are read from the error TextView, the four PIN fields, the
 * intents started and the dialogs shown. Each test gets fresh app data, so no PIN is stored unless
 * storePin runs.
 */
package com.syrodex.passbook.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrodex.passbook.MainActivity;
import com.syrodex.passbook.Preferences;
import com.syrodex.passbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setting the PIN, logging in with it, and logging in with a fingerprint. Digits are
 * typed one at a time into the focused field, as the PinHandler moves the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Built on the application, so it reads and writes the same stored values as the activities.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /**
     * Appends one digit at a time to whatever view holds focus, so the screen's own focus moves
     * decide which field gets each digit; the cast throws if focus is on something other than an
     * EditText.
     */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            ((EditText) activity.getWindow().getDecorView().findFocus()).append(String.valueOf(digit));
        }
    }

    private static String error(Activity activity) {
        return ((TextView) activity.findViewById(R.id.errorTextView)).getText().toString();
    }

    /**
     * Joins pin1 to pin4 in order, so an empty result means all four fields are blank.
     */
    private static String pinFields(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4}) {
            text.append(((EditText) activity.findViewById(id)).getText());
        }
        return text.toString();
    }

    /**
     * Takes the oldest started intent; it throws NullPointerException if nothing was started.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A true forceChange stands for the state after a recovery code, in which the right PIN leads
     * to ChangePin instead of MainActivity.
     */
    private void storePin(String pin, boolean forceChange) {
        preferences.setPin(pin);
        preferences.setForceChange(forceChange);
    }

    @Test
    public void setAndChangePin() {
        ChangePin changePin = Robolectric.buildActivity(ChangePin.class).setup().get();
        // dummyView starts entry in the first row of four fields, and dummyView2 in the
        // confirmation row.
        changePin.findViewById(R.id.dummyView).performClick();
        type(changePin, "1234");
        changePin.findViewById(R.id.dummyView2).performClick();
        type(changePin, "1243");
        // Rows that differ, 1234 against 1243, show different_pins and store nothing, so getPin
        // stays empty.
        assertEquals(changePin.getString(R.string.different_pins), error(changePin));
        assertEquals("", preferences.getPin());

        // Only the second row is typed again; the first row still holds 1234.
        changePin.findViewById(R.id.dummyView2).performClick();
        type(changePin, "1234");
        // The fourth matching digit saves the PIN and clears the force-change flag on its own,
        // with no save button pressed.
        assertEquals("1234", preferences.getPin());
        assertFalse(preferences.isForceChange());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's work is posted, so the main looper is drained before checking what
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted(changePin));
        // Exactly one activity is started, and ChangePin then finishes itself.
        assertNull(shadowOf(changePin).getNextStartedActivity());
        assertTrue(changePin.isFinishing());

        // From the main menu: the PIN exists, so the title asks to change it
        changePin = Robolectric.buildActivity(ChangePin.class).setup().get();
        // Once a PIN is stored, the title reads change_pin.
        assertEquals(changePin.getString(R.string.change_pin), ((TextView) changePin.findViewById(R.id.changePinTitleTW)).getText().toString());
        changePin.findViewById(R.id.dummyView).performClick();
        type(changePin, "5678");
        changePin.findViewById(R.id.dummyView2).performClick();
        type(changePin, "5678");
        assertEquals("5678", preferences.getPin());
        // Calling the activity's onClick directly, with no view, must finish it after a change.
        changePin.onClick(null);
        assertTrue(changePin.isFinishing());
    }

    @Test
    public void logInWithPin() {
        storePin("1234", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.dummyView).performClick();
        InputMethodManager imm = login.getSystemService(InputMethodManager.class);
        // Tapping dummyView must also raise the soft keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        type(login, "1299");
        // A wrong four-digit PIN shows wrong_pin and empties all four fields for a new try.
        assertEquals(login.getString(R.string.wrong_pin), error(login));
        assertEquals("", pinFields(login));

        type(login, "12");
        // One delete key after two digits clears every entered digit, not only the last one.
        login.getWindow().getDecorView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", pinFields(login));
        type(login, "12");
        // Tapping dummyView again also clears partial input.
        login.findViewById(R.id.dummyView).performClick();
        assertEquals("", pinFields(login));
        type(login, "1234");
        // The correct fourth digit starts MainActivity, with no button involved.
        assertEquals(MainActivity.class.getName(), nextStarted(login));

        // After a recovery code the PIN must be changed: the right one opens ChangePin
        storePin("1234", true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With forceChange set, enter_recovery_code is already in the error field before any
        // input.
        assertEquals(login.getString(R.string.enter_recovery_code), error(login));
        login.findViewById(R.id.dummyView).performClick();
        type(login, "1234");
        // While forceChange is set, the right PIN opens ChangePin instead of MainActivity.
        assertEquals(ChangePin.class.getName(), nextStarted(login));
    }

    @Test
    public void logInWithFingerprint() {
        storePin("1234", false);
        // Both the permission and the platform BiometricManager shadow must allow it, or
        // Biometrics.showBiometricPrompt returns before any prompt exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Completes the prompt LoginActivity showed during setup; its callback is posted, hence
        // the idle that follows.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted(login));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A lockout error must land its message text unchanged in errorTextView.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts.");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Too many attempts.", error(login));
        // After the prompt fails, entry by PIN must still open MainActivity.
        login.findViewById(R.id.dummyView).performClick();
        type(login, "1234");
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }
}
