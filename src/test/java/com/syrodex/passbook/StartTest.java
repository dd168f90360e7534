/*
 * Finds the launcher activity through the package manager instead of naming it, so the test
 * follows whatever the manifest declares. It then starts that activity with empty preferences and
 * follows the intent it sends on to ChangePin.
 */
package com.syrodex.passbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syrodex.passbook.login.ChangePin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: the manifest's launcher activity, with no PIN stored yet, opens ChangePin
 * to set one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksToSetThePin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing launch gives the activity the same intent a launcher would send.
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

        // Robolectric gives every test fresh app data, so no PIN is stored here and the first
        // activity started must be ChangePin.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePin.class.getName(), next.getComponent().getClassName());
        // ChangePin is built from the very intent the launcher sent, so any extras it set reach
        // the screen.
        ChangePin changePin = Robolectric.buildActivity(ChangePin.class, next).setup().get();
        // With no stored PIN the title must read set_pin, not change_pin.
        assertEquals(changePin.getString(R.string.set_pin), ((TextView) changePin.findViewById(R.id.changePinTitleTW)).getText().toString());
    }
}
