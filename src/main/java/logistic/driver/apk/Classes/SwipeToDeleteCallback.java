/*
 * Lets a row be swiped away in either horizontal direction, handing its position to the adapter's
 * delete.
 */
package logistic.driver.apk.Classes;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import logistic.driver.apk.Adapters.AdapterAutopaymentRules;

/**
 * Swiping an autopayment rule left or right asks the server to delete it. Rows cannot be dragged.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final AdapterAutopaymentRules adapter;

    public SwipeToDeleteCallback(AdapterAutopaymentRules adapter) {
        // Zero drag directions, so long-press reordering never starts.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // NO_POSITION appears when the row is already leaving the adapter, and then no delete is
        // requested.
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION)
            adapter.deleteItem(position);
    }
}
