/*
 * Backs a group's record list. setData swaps in the whole list and redraws it, and
 * onBindViewHolder paints each row from the PasswordEntity at that position. A tap passes the
 * row's adapter position to the listener, which can look the record up through getData. During a
 * drag, onItemMove edits that same list object in place and renumbers order, so the list can later
 * be written back as it stands.
 */
package com.syrodex.passbook.passwords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.passbook.R;
import com.syrodex.passbook.interfaces.OnRecyclerItemClickListener;
import com.syrodex.passbook.room.entities.PasswordEntity;

import java.util.Collections;
import java.util.List;

/**
 * Shows a group's records, each title beside its color, and reports a tapped row's position.
 */
public class PassListAdapter extends RecyclerView.Adapter<PassListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final OnRecyclerItemClickListener listener;
    /**
     * Null until setData is first called, and getItemCount treats that as an empty list; the list
     * given to setData is kept and changed in place, not copied.
     */
    private List<PasswordEntity> data;

    public PassListAdapter(Context context, OnRecyclerItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setData(List<PasswordEntity> data) {
        this.data = data;
        // Rebinds every row, since nothing here tells which entries changed.
        notifyDataSetChanged();
    }

    public List<PasswordEntity> getData() {
        return data;
    }

    /**
     * Moves a dragged row one step and keeps each record's order equal to its position + 1.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping matches the one-step moves ItemTouchHelper reports: dragging row 0 onto row 1
        // in [A, B, C] gives [B, A, C].
        Collections.swap(data, fromPosition, toPosition);
        // Renumbers the whole list, not just the two swapped rows: B gets 1, A gets 2 and C gets
        // 3, and these are the values a later save stores.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setOrder(i + 1);
        }
        // Only animates the move, since the content of each row is unchanged and needs no rebind.
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.pass_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The color is a packed ARGB int used directly as the background of the swatch.
        holder.colorView.setBackgroundColor(data.get(position).getColor());
        holder.nameTV.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View colorView;
        private final TextView nameTV;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            nameTV = itemView.findViewById(R.id.nameTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it follows rows that were dragged after
                    // they were bound.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
