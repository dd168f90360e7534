/*
 * Shows the three password groups and the options menu of the main screen. Tapping a group starts
 * ListOfPasswords with a "group" extra that names the group. The menu items open sharing,
 * ChangePin or the privacy policy page. A tapped group row is made unclickable before its screen
 * starts, and onResume makes all three rows clickable again once the user comes back.
 */
package com.syrodex.passbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrodex.passbook.login.ChangePin;
import com.syrodex.passbook.passwords.ListOfPasswords;
import com.syrodex.passbook.utils.ShareUtil;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept as fields so onResume can re-enable whichever row onGroupClick disabled.
     */
    private LinearLayout personalLL, businessLL, othersLL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        personalLL = findViewById(R.id.personalLL);
        businessLL = findViewById(R.id.businessLL);
        othersLL = findViewById(R.id.othersLL);
    }

    public void onGroupClick(View view)
    {
        Intent intent = new Intent(this, ListOfPasswords.class);
        // Disabling the row first stops a second tap from starting ListOfPasswords twice. An id
        // outside the three cases leaves the view disabled until onResume.
        view.setClickable(false);
        switch (view.getId())
        {
            case R.id.personalLL:
                // ListOfPasswords receives the group as a string extra under the key "group":
                // "personal", "business" or "others".
                intent.putExtra("group", "personal");
                startActivity(intent);
                break;
            case R.id.businessLL:
                intent.putExtra("group", "business");
                startActivity(intent);
                break;
            case R.id.othersLL:
                intent.putExtra("group", "others");
                startActivity(intent);
                break;
        }
    }

    /**
     * Menu's
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.share:

                ShareUtil.share(this);
                break;

            case R.id.changePin:

                Intent intent = new Intent(this, ChangePin.class);
                startActivity(intent);
                break;

            case R.id.privacyPolicy:

                Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy"));
                startActivity(url);
                break;
        }
        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the rows that onGroupClick disabled, so each group can be opened again after
        // returning.
        if (!personalLL.isClickable()) personalLL.setClickable(true);
        if (!businessLL.isClickable()) businessLL.setClickable(true);
        if (!othersLL.isClickable()) othersLL.setClickable(true);
    }
}
