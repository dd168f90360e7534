/*
 * Base drag callback for the password list: items may be dragged up or down, and zero swipe flags
 * turn swiping off, leaving onMove and onSwiped to subclasses.
 */
package com.syrodex.passbook.passwords;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

abstract class RecyclerMoveCallback  extends ItemTouchHelper.Callback {
    public RecyclerMoveCallback() {
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,0);
    }
}
