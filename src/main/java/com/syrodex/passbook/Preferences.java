/*
 * Wraps the default shared preferences to store the visit count, the PIN and the flag that forces
 * a PIN change.
 */
package com.syrodex.passbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    /**
     * Static, so each new Preferences instance replaces the one reference that all instances read
     * from.
     */
    private static SharedPreferences prefs;

    public Preferences(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the total number of visits
     */
    public int getNumberOfVisits()
    {
        return prefs.getInt("number_of_visits", 0);
    }

    /**
     * Updates the total number of visits by 1
     */
    public void increaseVisits(int value)
    {
        // Writes value plus one, so callers pass the current count; for example, 4 stores 5.
        prefs.edit().putInt("number_of_visits", value + 1).apply();
    }

    /**
     * Sets the pin
     */
    public void setPin(String pin)
    {
        prefs.edit().putString("pin", pin).apply();
    }

    /**
     * Returns the pin
     */
    public String getPin()
    {
        // An empty string means no PIN has been set yet, which LoginActivity and ChangePin both
        // test for.
        return prefs.getString("pin", "");
    }

    /**
     * To know whether the user needs to change the pin ( when user enters recovery pin )
     */
    public void setForceChange(boolean forceChange)
    {
        prefs.edit().putBoolean("forceChange", forceChange).apply();
    }

    /**
     * True if user needs to change the pin.
     */
    public boolean isForceChange()
    {
        // Defaults to true, so the flag counts as set until something stores false.
        return prefs.getBoolean("forceChange", true);
    }


}
