/*
 * Draws each item as a plain view of the given layout whose background is the item's color, the
 * same way for the closed spinner and for its drop-down list.
 */
package com.syrodex.passbook.passwords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner adapter over ColorsProvider's colors: each one shows as a swatch of the given layout.
 */
public class ColorsAdapter<T> extends ArrayAdapter<T> {

    /**
     * Layout inflated for every swatch, in both the closed view and the drop-down rows.
     */
    private final int resource;

    public ColorsAdapter(Context context, int resource, List<T> colors) {
        super(context, resource, colors);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The closed spinner reuses the drop-down drawing, so the selected entry looks like its
        // row.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused as it is and only its background changes, so the layout must
        // hold no content that varies per item.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // Items must be Integer color values such as Color.BLUE; the cast throws for anything
        // else.
        view.setBackgroundColor((Integer) getItem(position));
        return view;
    }
}
