/*
 * Lets the user set a first PIN or replace the current one by typing it twice, into two rows of
 * four single-digit fields. Each row has its own PinHandler, and both share one error text view.
 * Only the confirm row acts on its last field, and it then calls back here to compare both rows.
 * When they match, the confirm handler saves the PIN and clears the forced-change flag, and a
 * dialog leads to MainActivity; otherwise an error is shown.
 */
package com.syrodex.passbook.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syrodex.passbook.MainActivity;
import com.syrodex.passbook.Preferences;
import com.syrodex.passbook.R;
import com.syrodex.passbook.interfaces.PinComparable;

import java.util.ArrayList;

public class ChangePin extends AppCompatActivity {

    private Preferences preferences;
    private TextView changePinTitleTW;
    private PinHandler newPinHandler, confPinHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        preferences = new Preferences(this);
        changePinTitleTW = findViewById(R.id.changePinTitleTW);
        // An empty stored PIN means a first-time user, so the title reads set_pin instead of
        // change_pin.
        changePinTitleTW.setText(getString(preferences.getPin().equals("") ? R.string.set_pin : R.string.change_pin));

        LinearLayout dummyView = findViewById(R.id.dummyView);
        LinearLayout confDummyView = findViewById(R.id.dummyView2);
        TextView errorTextView = findViewById(R.id.errorTextView);

        /**
         * Fill the pin fields for the new pin and confirm pin
         */
        ArrayList<EditText> pinFields = new ArrayList<>();
        pinFields.add(findViewById(R.id.pin1));
        pinFields.add(findViewById(R.id.pin2));
        pinFields.add(findViewById(R.id.pin3));
        pinFields.add(findViewById(R.id.pin4));

        ArrayList<EditText> confPinFields = new ArrayList<>();
        confPinFields.add(findViewById(R.id.confPin1));
        confPinFields.add(findViewById(R.id.confPin2));
        confPinFields.add(findViewById(R.id.confPin3));
        confPinFields.add(findViewById(R.id.confPin4));

        newPinHandler = new PinHandler(this, pinFields, dummyView, errorTextView);
        // Both handlers run in changing mode, so a filled last field calls the PinComparable
        // instead of checking against the stored PIN.
        newPinHandler.setChangingPin(true);

        /**
         * You can't listen (textChangeWatcher) to every type change on pin' last field, because if we first click and empty the pin fields ( when they are full of numbers) we receive the change as well since we are going from
         * num to empty String.
         */
        newPinHandler.setActOnLastField(false);
        newPinHandler.setTextWatchers();

        confPinHandler = new PinHandler(this, confPinFields, confDummyView, errorTextView);
        // Only the confirm row triggers the comparison, once its fourth field is filled.
        confPinHandler.setActOnLastField(true);
        confPinHandler.setChangingPin(true);
        confPinHandler.setTextWatchers();
        // Must be set before the user types, because the confirm handler calls it directly when
        // its last field fills.
        confPinHandler.setPinComparable(new PinComparable() {
            @Override
            public void retypedPinEquals() {

                //If both added pins are equal update the shared preferences, if not show an error:
                if (getPasswordFromPinFields(pinFields).equals(getPasswordFromPinFields(confPinFields)))
                {
                    // For example, rows 1,2,3,4 and 1,2,3,4 both give "1234", so the PIN is saved;
                    // a confirm row of 1,2,4,3 gives "1243" and the different_pins error instead.
                    // The confirm handler stores its own digits, which equal the new row's here.
                    confPinHandler.changeUserPin(); /// Triggers from confirm pin Pin handler to change user's pin

                    new AlertDialog.Builder(ChangePin.this)
                            .setTitle(R.string.info)
                            .setMessage(R.string.pin_change_conf)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clicking OK also dismisses the dialog, so finishChangePin
                                    // runs twice on that path.
                                    finishChangePin();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Covers closing the dialog without OK, such as with back or a
                                    // touch outside it.
                                    finishChangePin();
                                }
                            })
                            .show();
                }
                else errorTextView.setText(R.string.different_pins);    //PIN's are not equal
            }
        });
    }

    /**
     * Go to main activity once (OK also dismisses the dialog) and close this screen:
     */
    private void finishChangePin()
    {
        // The second call, made after finish() has run, returns here, so MainActivity starts only
        // once.
        if (isFinishing()) return;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes 4 numbers in a String builder to create a real pin:
     */
    private String getPasswordFromPinFields(ArrayList<EditText> pinFields)
    {
        StringBuilder password = new StringBuilder();
        for (EditText pinField : pinFields) {

            // Fields are joined in list order; an empty field adds nothing, so the result can be
            // shorter than four characters.
            password.append(pinField.getText().toString());
        }
        return password.toString();
    }

    public void onClick(View view)
    {
        // Public with a single View parameter, the form Android needs for a layout onClick
        // handler; it acts like the back button.
        onBackPressed();
    }
}
