/*
 * Drives a row of four single-character PIN fields. It moves focus forward as digits are typed,
 * colors each field by whether it holds a digit, and clears the whole row on backspace or on a tap
 * of the dummy view. One instance is the text watcher of every field in its row, so
 * afterTextChanged first works out which field changed. When the last field fills and acting on it
 * is enabled, it either checks the digits against the stored PIN and opens the next screen, or
 * hands off to a PinComparable. Callers set the mode flags and then call setTextWatchers.
 */
package com.syrodex.passbook.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.syrodex.passbook.MainActivity;
import com.syrodex.passbook.Preferences;
import com.syrodex.passbook.R;
import com.syrodex.passbook.interfaces.PinComparable;

import java.util.ArrayList;

public class PinHandler implements TextWatcher {

    /**
     * Passed Values from activities calling the PinHandler: They are initialized once
     */
    private final ArrayList<EditText> pinFields;
    private final Context context;
    private final LinearLayout dummyView;
    private final TextView errorTextView;

    /**
     * For whatever reason the user is changing his pin (first time or clicked change settings menu, so change the value of this boolean
     * accordingly.
     */
    private boolean changingPin;
    /**
     * Built once in the constructor; the in-focus shape marks a field that holds a digit, the
     * other shape marks an empty one.
     */
    private final Drawable inFocusDrawable, notInFocusDrawable;
    /**
     * When false, filling the fourth field only recolors it; ChangePin uses this for the new-PIN
     * row.
     */
    private boolean actOnLastField;
    /**
     * Turned off while fields are cleared in code, so the resulting empty-text events neither move
     * focus nor trigger a PIN check.
     */
    private boolean CHANGE_LISTENER_ACTIVE = true;
    private PinComparable pinComparable;
    private final Preferences preferences;


    /**
     * True makes a filled last field call the PinComparable; false makes it run checkPin.
     */
    public void setChangingPin(boolean changingPin) {
        this.changingPin = changingPin;
    }

    //Because I can exclude the last element from changeWatchListener
    public void setActOnLastField(boolean actOnLastField) {
        this.actOnLastField = actOnLastField;
    }


    //To be called if pin and confirm pin are equal ( that check is done in ChangePin, which has access to both pin handlers)
    public void setPinComparable(PinComparable pinComparable)
    {
        this.pinComparable = pinComparable;
    }

    /**
     * The constructor, sets all values and calls setKeyListener and setDummyView clicked
     */
    public PinHandler(Context context, final ArrayList<EditText> pinFields, LinearLayout dummyView, TextView errorTextView)
    {
        this.pinFields = pinFields;
        this.context = context;
        this.dummyView = dummyView;
        this.errorTextView = errorTextView;
        preferences = new Preferences(context);
        inFocusDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_for_pin_in_focus_merged, context.getTheme());
        notInFocusDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_for_pin_not_in_focus, context.getTheme());
        // Key and click listeners are set here, but text watchers are added only when the caller
        // calls setTextWatchers, after it has set the mode flags.
        setKeyListeners();
        setDummyViewClickListener();
    }

    /**
     * sets the color wanted for a number
     */
    private void setPinInFocus(boolean inFocus, int fieldPosition)
    {
        pinFields.get(fieldPosition).setBackground(inFocus ? inFocusDrawable : notInFocusDrawable);
    }

    /**
     * Creates the new user's pin by getting the 4 numbers he just added.
     */
    public void changeUserPin()
    {
        // Saves this row's digits as the PIN and clears the forced-change flag, so LoginActivity
        // then takes the biometric path.
        preferences.setPin(getPasswordFromPinFields());
        preferences.setForceChange(false);
    }

    /**
     * Clicking the dummy view clears the pin fields and shows the keyboard for the first field;
     * if no input method service is available the dummy view is hidden.
     */
    private void setDummyViewClickListener()
    {
        dummyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing fires afterTextChanged on every field, so the flag is dropped first and
                // restored afterwards.
                CHANGE_LISTENER_ACTIVE = false;
                clearPinFields();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Without an input method manager, the dummy view is hidden instead of opening the
                // keyboard.
                if (imm != null)
                    imm.showSoftInput(pinFields.get(0), InputMethodManager.SHOW_IMPLICIT);
                else dummyView.setVisibility(View.GONE);

                CHANGE_LISTENER_ACTIVE = true;
            }
        });
    }

    /**
     * Fills pinFields with empty strings:
     */
    private void clearPinFields()
    {
        for (EditText pinField : pinFields) {

            pinField.setText("");
            pinField.setBackground(notInFocusDrawable);
        }
        // Focus returns to the first field so that typing restarts at the first digit.
        pinFields.get(0).requestFocus();
    }

    /**
     * Key listeners for all the arrayList (that was passed from caller) to communicate with changeListeners.
     * ***NOTE: that we have implements textWatcher of the class so that the change listeners communicate directly with them.
     */
    private void setKeyListeners()
    {
        for (int i = 0; i < pinFields.size(); i++) {

            pinFields.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    // Any delete key event wipes the whole row, not just one digit, and puts focus
                    // back on the first field.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace

                        CHANGE_LISTENER_ACTIVE = false;
                        for (EditText pinField : pinFields) {

                            pinField.setText("");
                            pinField.setBackground(notInFocusDrawable);
                        }
                        pinFields.get(0).requestFocus();
                        CHANGE_LISTENER_ACTIVE = true;
                    }
                    // Returning false leaves the key event unconsumed, so the default handling
                    // still runs.
                    return false;
                }
            });
        }
    }

    /**
     * sets in all the fields we got from calling activity a textWatcherListener
     */
    public void setTextWatchers()
    {
        for (int i = 0; i < pinFields.size(); i++) {

            // The same instance watches every field, which is why afterTextChanged must identify
            // the field itself.
            pinFields.get(i).addTextChangedListener(this);
        }
    }

    /**
     * Takes 4 numbers in a String builder to create a real pin:
     */
    private String getPasswordFromPinFields()
    {
        StringBuilder password = new StringBuilder();
        for (EditText pinField : pinFields) {

            password.append(pinField.getText().toString());
        }
        return password.toString();
    }

    /**
     * If the added pin is equal to preferences' pin open the main activity (or ChangePin if a pin change is forced),
     * otherwise show an error and clear the fields.
     */
    private void checkPin()
    {
        // Compares the joined digits with the stored PIN as strings; for example, a stored "1234"
        // matches fields 1,2,3,4.
        if (preferences.getPin().equals(getPasswordFromPinFields()))
        {
            // A forced change, set after a recovery code, leads to ChangePin rather than the main
            // screen.
            if (preferences.isForceChange())
            {
                Intent intent = new Intent(context, ChangePin.class);
                context.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        }
        else    //Wrong
        {
            errorTextView.setText(R.string.wrong_pin);
            // Clearing also puts focus back on the first field for another try, while the error
            // text stays.
            clearPinFields();
        }
    }

    /**
     * Override methods:
     *      -beforeTextChanged and onTextChanged are unused.
     *      -afterTextChanged: handles the field changes.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {


        /*
        We need to do in afterTextChanged two things:
            - Change color according to text changed (or backspace) for all the fields.
            - Optionally act on the last field's change (actOnLastField): when entering the pin to log in, a filled last field
            triggers the pin check; when setting a new pin the last field of the new pin is not acted upon, because clearing and
            retyping it would otherwise be taken as a finished pin.
         */


        /**
         * In the first three fields: if the field received an input, focus moves to the next field.
         * Changes are ignored while the fields are cleared programmatically (CHANGE_LISTENER_ACTIVE is false).
         */


        /**
         * First Field;
         */
        if (editable.hashCode() == pinFields.get(0).getText().hashCode())
        {
            // The changed Editable is matched to a field by comparing its hash code with that
            // field's current text. The first three checks pick fields 0 to 2, and anything else
            // is treated as the fourth field.
            if (CHANGE_LISTENER_ACTIVE)
            {
                // A non-empty field gets the in-focus shape and passes focus to the next field; an
                // empty one gets the other shape.
                setPinInFocus(editable.length() != 0, 0);
                if (editable.length() != 0)
                    pinFields.get(1).requestFocus();
                else {
                    // Reapplies the not-in-focus shape from a freshly loaded drawable, the same
                    // shape setPinInFocus has just set.
                    pinFields.get(0).setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_for_pin_not_in_focus, context.getTheme()));
                }
            }
        }

        /**
         * Second Field;
         */
        else if (editable.hashCode() == pinFields.get(1).getText().hashCode())
        {
            // The second and third fields follow the same rule, moving focus on to fields 2 and 3.
            if (CHANGE_LISTENER_ACTIVE)
            {
                setPinInFocus(editable.length() != 0, 1);
                if (editable.length() != 0)
                    pinFields.get(2).requestFocus();
            }
        }

        /**
         * Third field;
         */
        else if (editable.hashCode() == pinFields.get(2).getText().hashCode())
        {
            if (CHANGE_LISTENER_ACTIVE)
            {
                setPinInFocus(editable.length() != 0, 2);
                if (editable.length() != 0)
                    pinFields.get(3).requestFocus();
            }
        }

        /**
         * Last Field;
         */
        else
        {
            // Unlike the other fields, the last one is recolored even while CHANGE_LISTENER_ACTIVE
            // is false.
            setPinInFocus(editable.length() != 0, 3);
            if (CHANGE_LISTENER_ACTIVE)
            {
                //Changing pin:
                if (actOnLastField && editable.length() != 0)
                {
                    // Login mode runs checkPin; changing mode calls pinComparable, which ChangePin
                    // sets on this handler beforehand.
                    if (changingPin) pinComparable.retypedPinEquals();
                    else checkPin();
                }
            }
        }
    }
}
