/*
 * Shows the records of one group in a drag-reorderable list and opens the add and detail screens.
 * An observer on the view model's group query refills a list shared with the adapter. Dragging
 * swaps items through the adapter, and when the drag ends the reordered adapter data is written
 * back with viewModel.replaceAll.
 */
package com.syrodex.passbook.passwords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.syrodex.passbook.R;
import com.syrodex.passbook.interfaces.OnRecyclerItemClickListener;
import com.syrodex.passbook.room.entities.PasswordEntity;
import com.syrodex.passbook.room.viewModels.PasswordViewModel;

import java.util.ArrayList;
import java.util.List;

public class ListOfPasswords extends AppCompatActivity implements OnRecyclerItemClickListener {

    private ExtendedFloatingActionButton fab;
    private String group;
    private PasswordViewModel viewModel;
    private LiveData<List<PasswordEntity>> liveData;
    private RecyclerView passListRecyclerView;
    private PassListAdapter adapter;
    /**
     * Owned here and handed to the adapter; the observer changes it in place and passes it again.
     */
    private ArrayList<PasswordEntity> data;
    private TextView emptyListTV;
    /**
     * Set by onMove and cleared in clearView, so a drag that never swaps an item causes no
     * database write.
     */
    private boolean arraysChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_passwords);
        group = getIntent().getStringExtra("group");
        emptyListTV = findViewById(R.id.emptyListTV);
        fab = findViewById(R.id.fab);
        data = new ArrayList<>();
        passListRecyclerView = findViewById(R.id.passListRecyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        passListRecyclerView.setLayoutManager(lm);
        adapter = new PassListAdapter(this, this);
        adapter.setData(data);
        passListRecyclerView.setAdapter(adapter);

        // Mode 0 selects the branch in clearView that persists the new order.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(getSwipeCallback(0));
        itemTouchHelper.attachToRecyclerView(passListRecyclerView);

        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(PasswordViewModel.class);
        }
        liveData = viewModel.getGroup(group);
        liveData.observe(this, new Observer<List<PasswordEntity>>() {
            @Override
            public void onChanged(List<PasswordEntity> passwordEntities) {
                // Clearing before addAll keeps the list equal to the latest query result instead
                // of appending to the old rows.
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(passwordEntities);
                adapter.setData(data);
                // The empty-state text shows only when the group has no records.
                emptyListTV.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);

            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(group.toUpperCase());
        }


    }

    public void onFabClick(View view) {
        // The button stays disabled until onResume re-enables it, so quick repeated taps cannot
        // start several add screens.
        view.setClickable(false);
        Intent intent = new Intent(this, AddNewPassActivity.class);
        intent.putExtra("group", group);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        // Every field travels as an extra under the keys PasswordItemActivity reads; the date goes
        // as epoch milliseconds.
        Intent intent = new Intent(this, PasswordItemActivity.class);
        intent.putExtra("id", data.get(position).getId());
        intent.putExtra("group", data.get(position).getGroup());
        intent.putExtra("name", data.get(position).getName());
        intent.putExtra("username", data.get(position).getUsername());
        intent.putExtra("password", data.get(position).getPassword());
        intent.putExtra("desc", data.get(position).getDescription());
        intent.putExtra("date", data.get(position).getLastUpdate().getTime());
        intent.putExtra("color", data.get(position).getColor());
        intent.putExtra("order", data.get(position).getOrder());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        if (fab != null) {
            fab.setClickable(true);
        }
        super.onResume();
    }


    /**
     * rw chooses the mode: both values reorder the adapter, but only 0 writes the order to the
     * database in clearView.
     */
    public ItemTouchHelper.Callback getSwipeCallback(final int rw) {
        return new RecyclerMoveCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //get the viewHolder's and target's positions in your adapter data, swap them
                arraysChanged = true;
                if (rw == 0) {
                    adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                if (rw == 1) {
                    adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                // Returning false means ItemTouchHelper does not call onMoved; the swap has
                // already happened in the adapter above.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (arraysChanged) {
                    if (rw == 0) {
                        viewModel.replaceAll(adapter.getData());
                    }
                    arraysChanged = false;
                }

            }
        };
    }
}
