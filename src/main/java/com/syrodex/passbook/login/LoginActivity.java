/*
 * Entry screen that checks the user's PIN. It wires four digit fields to a PinHandler in login
 * mode, then routes by stored state. With no stored PIN it opens ChangePin; with the forced-change
 * flag set it asks for the recovery code in the same fields; otherwise it starts the biometric
 * prompt. The action bar title shows the installed version name.
 */
package com.syrodex.passbook.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syrodex.passbook.Preferences;
import com.syrodex.passbook.R;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity {

    private Preferences preferences;
    private PinHandler pinHandler;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        preferences = new Preferences(this);

        errorTextView = findViewById(R.id.errorTextView);


        //DummyViewTrigger: Needed to communicate to PinHandler that we need showing the keyboard: called from PinHandler instance
        LinearLayout dummyView = findViewById(R.id.dummyView);

        /**
         * Add the fields (numbers) together in an array list,
         *  - Initialize PinHandler by passing the arrayList aforementioned.
         */
        ArrayList<EditText> pinFields = new ArrayList<>();
        pinFields.add(findViewById(R.id.pin1));
        pinFields.add(findViewById(R.id.pin2));
        pinFields.add(findViewById(R.id.pin3));
        pinFields.add(findViewById(R.id.pin4));

        pinHandler = new PinHandler(this, pinFields, dummyView, errorTextView);
        // In login mode, a filled fourth field makes the handler compare the four digits with the
        // stored PIN rather than call a PinComparable.
        pinHandler.setChangingPin(false);
        pinHandler.setActOnLastField(true);
        pinHandler.setTextWatchers();


        /**
         * New or existing user
         */
        if (preferences.getPin().equals(""))
            setNewUserScreen();             //New User (pin is empty)
        else setExistingUserScreen();       //Existing User (Already entered pins)


        // Setting App version in Action bar:
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then the title is
        // skipped.
        if (actionBar != null)
        {
            PackageManager manager = this.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(this.getPackageName(), 0);
                // For example, a version name of 3.0 gives the title "Pass Book 3.0".
                if (info != null) actionBar.setTitle("Pass Book " + info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Falls back to the plain name if the package lookup fails.
                actionBar.setTitle("Pass Book");
            }
        }
    }

    /**
     * New user, makes the user enter and confirm pin
     */
    private void setNewUserScreen()
    {
        //Clear error text
        errorTextView.setText("");

        // ChangePin starts on top without finishing this screen, so backing out of ChangePin
        // returns here.
        Intent intent = new Intent(this, ChangePin.class);
        startActivity(intent);
    }

    /**
     * Existing user, so check the authentication through native systems.
     */
    private void setExistingUserScreen()
    {
        /**
         * If the user has to change the pin, ask for the recovery code instead of a normal authentication
         */
        if (preferences.isForceChange())
        {
            // PinHandler.checkPin compares the typed code with the stored PIN; a match while the
            // flag is still set opens ChangePin.
            errorTextView.setText(R.string.enter_recovery_code);
        }
        else    //User already set his pin
        {
            //Clear error text:
            errorTextView.setText("");

            // Authentication is handed to Biometrics, which receives this activity and the error
            // view for its messages.
            Biometrics.showBiometricPrompt(this, errorTextView);
        }
    }

}
