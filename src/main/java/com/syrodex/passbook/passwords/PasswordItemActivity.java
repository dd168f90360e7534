/*
 * Record fields arrive as intent extras and are kept in fields that also act as the saved
 * baseline. onBackPressed compares the edit boxes with them, and onEditSaveClick refreshes them
 * before writing, so the closing back call after a save sees no changes. The hold button shows the
 * password only while pressed.
 */
package com.syrodex.passbook.passwords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.syrodex.passbook.R;
import com.syrodex.passbook.room.entities.PasswordEntity;
import com.syrodex.passbook.room.repositories.PasswordsRepository;

import java.util.Date;
import java.util.List;

/**
 * Shows one record built from intent extras. It can switch to an edit layout, delete the record by
 * id, or update it by id.
 */
public class PasswordItemActivity extends AppCompatActivity {
    private String group;
    /**
     * id defaults to -1 and color and order to 0 when the extras are absent; order is passed
     * through unchanged on update.
     */
    private int id, color, order;
    private String name, username, password, desc;
    private TextInputEditText titleTV, usernameTV, passwordTV, descTV, lastEditTV;
    private long date;
    private Button holdToViewButton;
    private PasswordsRepository repository;
    /**
     * Set once the edit layout is shown; back presses compare fields only in this mode.
     */
    private boolean isEditMode = false;
    private List<Integer> colors;
    private Spinner colorsDropDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_item);

        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        group = intent.getStringExtra("group");
        name = intent.getStringExtra("name");
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        desc = intent.getStringExtra("desc");
        // A missing date extra falls back to the current time, so the last-edit line then shows
        // when the screen opened.
        date = intent.getLongExtra("date", System.currentTimeMillis());
        color = intent.getIntExtra("color", 0);
        order = intent.getIntExtra("order", 0);

        titleTV = findViewById(R.id.titleTV);
        usernameTV = findViewById(R.id.usernameTV);
        passwordTV = findViewById(R.id.passwordTV);
        descTV = findViewById(R.id.descTV);
        lastEditTV = findViewById(R.id.lastEditTV);

        holdToViewButton = findViewById(R.id.holdToViewButton);
        setHoldButtonAction();

        titleTV.setText(name);
        usernameTV.setText(username);
        passwordTV.setText(password);
        descTV.setText(desc);
        lastEditTV.setText(new Date(date).toString());
        repository = new PasswordsRepository(getApplication());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(group.toUpperCase());
        }
        // Replaces the real password set above; the value stays in the password field for the hold
        // button and the edit layout.
        passwordTV.setText("********");

    }

    private void setHoldButtonAction() {
        // Bottom padding is read once and used as the base for all four sides, so releasing sets
        // every side to that one value.
        int padding = holdToViewButton.getPaddingBottom();
        holdToViewButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Pressing shows the password and grows the padding by 10 on each side; lifting
                // masks it again and restores the base padding.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    passwordTV.setText(password);
                    holdToViewButton.setPadding(padding + 10, padding + 10, padding + 10, padding + 10);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    passwordTV.setText("********");
                    holdToViewButton.setPadding(padding, padding, padding, padding);
                }

                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_item_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // Deletion happens only on the positive button; cancel just dismisses the dialog.
                new AlertDialog.Builder(PasswordItemActivity.this)
                        .setTitle(R.string.delete_record)
                        .setMessage(getString(R.string.sure_to_delete) + name)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletion goes by the record's id, so records sharing its title stay.
                                repository.delete(id);
                                Toast.makeText(PasswordItemActivity.this, "Record: " + name + " deleted.", Toast.LENGTH_SHORT).show();
                                // After a delete, back leaves the screen; outside edit mode that
                                // is a plain close.
                                onBackPressed();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
                break;
            case R.id.edit:
                // Replacing the layout discards the old views, so each reference is looked up
                // again and refilled from the stored fields, this time with the password in clear
                // text.
                setContentView(R.layout.activity_pass_item_edit);
                isEditMode = true;

                titleTV = findViewById(R.id.titleTV);
                usernameTV = findViewById(R.id.usernameTV);
                passwordTV = findViewById(R.id.passwordTV);
                descTV = findViewById(R.id.descTV);
                colorsDropDown= findViewById(R.id.colorsDropDown);
                // Each call returns a new list in the same order used when the record was created,
                // so indexOf(color) finds its spinner position; a color absent from the list gives
                // -1.
                colors = ColorsProvider.getColors();
                ColorsAdapter<Integer> adapter = new ColorsAdapter<Integer>(this,R.layout.color_item,colors);
                colorsDropDown.setAdapter(adapter);
                colorsDropDown.setSelection(colors.indexOf(color));

                titleTV.setText(name);
                usernameTV.setText(username);
                passwordTV.setText(password);
                descTV.setText(desc);


                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Outside edit mode, or when any text is null, back simply closes.
        if (titleTV.getText() != null && usernameTV.getText() != null && passwordTV.getText() != null && descTV.getText() != null && isEditMode) {
            // Matching the stored values means nothing changed, so the screen closes without
            // asking.
            if (titleTV.getText().toString().equals(name) && usernameTV.getText().toString().equals(username) && passwordTV.getText().toString().equals(password) && descTV.getText().toString().equals(desc)) {
                super.onBackPressed();
            } else {
                new AlertDialog.Builder(PasswordItemActivity.this)
                        .setTitle("You have made changes.")
                        .setMessage("Do you want to save changes?")
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // After saving, onEditSaveClick calls back again; the refreshed
                                // fields now match, so that call closes directly.
                                onEditSaveClick(null);
                            }
                        }).setNegativeButton("Do not save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PasswordItemActivity.super.onBackPressed();
                            }
                        }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .show();

            }

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the baseline fields from the boxes, then writes an entity with the current time
     * and the original order, and setId ties it to the record that was opened.
     */
    public void onEditSaveClick(View view) {

        if (titleTV.getText() != null && usernameTV.getText() != null && passwordTV.getText() != null && descTV.getText() != null) {
            name = titleTV.getText().toString();
            username = usernameTV.getText().toString();
            password = passwordTV.getText().toString();
            desc = descTV.getText().toString();
            // colors and colorsDropDown are set only in the edit branch of the menu handler, so
            // this method needs edit mode first.
            PasswordEntity entity = new PasswordEntity(group, titleTV.getText().toString(), usernameTV.getText().toString(), passwordTV.getText().toString(), descTV.getText().toString(), new Date(System.currentTimeMillis()), order, colors.get(colorsDropDown.getSelectedItemPosition()));
            entity.setId(id);
            repository.update(entity);
            Toast.makeText(this, "Record: " + titleTV.getText().toString() + " updated.", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }


    }
}
