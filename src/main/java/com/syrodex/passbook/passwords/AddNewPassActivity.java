/*
 * Collects a new record for the group named by the "group" extra and stores it through the
 * repository. The save button and the back handler share onSaveClick. The flag isOnBackChecked
 * marks a save in progress or done, so when the back handler runs again after the insert it closes
 * the screen instead of asking to save. The spinner shows ColorsProvider's list, and the selected
 * position picks the stored color from that same list.
 */
package com.syrodex.passbook.passwords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.syrodex.passbook.R;
import com.syrodex.passbook.room.entities.PasswordEntity;
import com.syrodex.passbook.room.repositories.PasswordsRepository;

import java.util.Date;
import java.util.List;

public class AddNewPassActivity extends AppCompatActivity {
    private PasswordsRepository repository;
    private TextInputEditText titleTV, usernameTV, passwordTV, descTV;
    private Button saveButton;
    private String group;
    private Spinner colorsDropDown;
    private List<Integer> colors;
    /**
     * Set when a save starts from the dialog or succeeds, and reset when getEntity rejects the
     * input, so the next back press asks again.
     */
    private boolean isOnBackChecked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_pass);
        group = getIntent().getStringExtra("group");
        repository = new PasswordsRepository(getApplication());
        titleTV = findViewById(R.id.titleTV);
        usernameTV = findViewById(R.id.usernameTV);
        passwordTV = findViewById(R.id.passwordTV);
        descTV = findViewById(R.id.descTV);
        saveButton = findViewById(R.id.saveButton);
        colorsDropDown = findViewById(R.id.colorsDropDown);
        saveButton.setClickable(true);
        colors = ColorsProvider.getColors();
        // The adapter and the colors field share one list, so a spinner position maps straight to
        // colors.get(position) in getEntity.
        ColorsAdapter<Integer> adapter = new ColorsAdapter<Integer>(this,R.layout.color_item,colors);
        colorsDropDown.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setTitle(group.toUpperCase());
        }
    }

    public void onSaveClick(View view) {
        // Disabled while saving so a second tap cannot insert the record twice; re-enabled after
        // failed validation and in onResume.
        saveButton.setClickable(false);
        PasswordEntity entity = getEntity();
        if (entity!=null){
            long result = repository.insert(entity);
            // Only a positive insert result counts as success; the flag is set before
            // onBackPressed so the back handler skips its dialog and finishes.
            if (result>0){
                Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                isOnBackChecked =true;
                onBackPressed();
            }
        }else {
            isOnBackChecked =false;
            saveButton.setClickable(true);
        }


    }

    /**
     * Returns null after a toast when title, username or password is empty, or when any field's
     * text is null; otherwise builds the entity.
     */
    @Nullable
    private PasswordEntity getEntity() {
        if (isThereEmpty()){
            Toast.makeText(this, "Title field can not be empty!", Toast.LENGTH_SHORT).show();
        }else {
            // The new record's order is one past the group's current count, so a group holding 3
            // records gives the new one order 4.
            int count = repository.getCountForGroup(group);
            if (titleTV.getText() != null && usernameTV.getText() != null && passwordTV.getText() != null && descTV.getText() != null) {
                return new PasswordEntity(group, titleTV.getText().toString(), usernameTV.getText().toString(), passwordTV.getText().toString(), descTV.getText().toString(), new Date(System.currentTimeMillis()), count+1, colors.get(colorsDropDown.getSelectedItemPosition()));
            }
        }

        return null;
    }

    /**
     * True only when all three texts are non-null and at least one of title, username and password
     * is empty; the description may stay blank.
     */
    private boolean isThereEmpty() {
        return titleTV.getText()!=null && usernameTV.getText()!=null && passwordTV.getText()!=null && (titleTV.getText().toString().isEmpty() || usernameTV.getText().toString().isEmpty() ||   passwordTV.getText().toString().isEmpty());
    }

    /**
     * True only when title, username and password are all empty, which lets back leave with no
     * prompt.
     */
    private boolean isAllEmpty() {
        return titleTV.getText()!=null && usernameTV.getText()!=null && passwordTV.getText()!=null && titleTV.getText().toString().isEmpty() && usernameTV.getText().toString().isEmpty() &&  passwordTV.getText().toString().isEmpty();
    }

    @Override
    protected void onResume() {
        saveButton.setClickable(true);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The dialog appears when something was typed and no save has completed; Save sets the
        // flag and runs onSaveClick, whose success path calls back again and finishes.
        if (!isAllEmpty() && !isOnBackChecked){
            new AlertDialog.Builder(AddNewPassActivity.this)
                    .setTitle("You did not save new record.")
                    .setMessage("Do you want to save new record?")
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isOnBackChecked =true;
                            onSaveClick(null);
                        }
                    }).setNegativeButton("Do not save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AddNewPassActivity.super.onBackPressed();
                        }
                    }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .show();
        }else {
            super.onBackPressed();
        }
    }


}
