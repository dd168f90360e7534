/*
 * Robolectric tests of MainActivity. Each of the three group tiles must start ListOfPasswords with
 * its own group key. The menu items must start, in turn, a share chooser, ChangePin and an
 * ACTION_VIEW of the privacy policy. Nothing is really launched: started intents are taken back
 * from the activity's shadow in the order they were sent.
 */
package com.syrodex.passbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syrodex.passbook.login.ChangePin;
import com.syrodex.passbook.passwords.ListOfPasswords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The group tiles and the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void groupTileOpensItsList() {
        // setup() runs create, start, resume and visible, so the layout and its click listeners
        // exist before any tile is clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // tiles and groups are parallel arrays: the tile at index i must send groups[i].
        int[] tiles = {R.id.personalLL, R.id.businessLL, R.id.othersLL};
        String[] groups = {"personal", "business", "others"};
        for (int i = 0; i < tiles.length; i++) {
            View tile = main.findViewById(tiles[i]);
            tile.performClick();
            // A tapped tile turns itself unclickable and stays that way until the activity
            // resumes.
            assertFalse(tile.isClickable());
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ListOfPasswords.class.getName(), intent.getComponent().getClassName());
            assertEquals(groups[i], intent.getStringExtra("group"));
        }
        // A pause and resume run onResume again, and that must make the tiles clickable again;
        // businessLL was disabled in the loop, so it shows this.
        controller.pause().resume();
        assertTrue(main.findViewById(R.id.businessLL).isClickable());
    }

    @Test
    public void menu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.share);
        // getNextStartedActivity takes the oldest started intent off the queue, so each check uses
        // up exactly one.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the tail is checked: the shared text must end with the application id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.syrodex.passbook"));

        shadowOf(main).clickMenuItem(R.id.changePin);
        assertEquals(ChangePin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.privacyPolicy);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy.example/policy", policy.getDataString());
    }
}
