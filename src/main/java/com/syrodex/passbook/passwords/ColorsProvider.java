/*
 * Builds a fresh list of seven Android color ints in a fixed order; spinner positions in both
 * editing screens index into it, so reordering changes which color a position stores.
 */
package com.syrodex.passbook.passwords;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorsProvider {
    public static List<Integer> getColors() {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.WHITE);
        colors.add(Color.LTGRAY);
        colors.add(Color.MAGENTA);
        colors.add(Color.BLUE);
        colors.add(Color.GREEN);
        colors.add(Color.CYAN);
        colors.add(Color.YELLOW);
        return colors;
    }
}
