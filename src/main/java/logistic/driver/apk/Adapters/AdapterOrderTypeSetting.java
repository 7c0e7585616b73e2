/*
 * Lists the order types in a RecyclerView and marks the chosen one through each OrderType's own
 * isSelected flag. The caller fills it with addItem and may mark a type by id with setSelection. A
 * tap on an unselected row clears every flag, selects that row, reports it to the
 * DialogOrderType.OrderTypeSelectionListener and rebinds the whole list.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgProfileSettings.OrderType;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogOrderType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterOrderTypeSetting extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MainActivity mainActivity;
    private final ArrayList<OrderType> orderTypes = new ArrayList<>();
    private final DialogOrderType.OrderTypeSelectionListener listener;

    public AdapterOrderTypeSetting(MainActivity mainActivity, DialogOrderType.OrderTypeSelectionListener listener) {
        this.mainActivity = mainActivity;
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, unlike clear, so after adding items the caller must trigger the
     * refresh itself.
     */
    public void addItem(OrderType item) {
        orderTypes.add(item);
    }

    public void clear() {
        orderTypes.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_type_settings,parent,false);
        return new OrderTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderTypeHolder orderTypeHolder = (OrderTypeHolder) holder;
        OrderType orderType = orderTypes.get(position);
        orderTypeHolder.v_selected.setVisibility(orderType.isSelected()? View.VISIBLE:View.INVISIBLE);
        // The cashless type is the one row that shows its description and hides its divider line.
        // Every other id shows the line and hides the description.
        orderTypeHolder.v_line.setVisibility(orderTypes.get(position).id.equals("cashless")? View.GONE:View.VISIBLE);
        orderTypeHolder.tv_description.setVisibility(orderTypes.get(position).id.equals("cashless")? View.VISIBLE:View.GONE);
        orderTypeHolder.tv_description.setText(orderType.description);
        orderTypeHolder.tv_text.setText(orderType.name);
        orderTypeHolder.ll_order_type.setOnClickListener(view -> {
            // Tapping the already selected row does nothing, so the listener fires only when the
            // selection changes.
            if(orderType.isSelected())return;
            for(OrderType other : orderTypes){
                other.setSelected(false);
            }
            orderType.setSelected(true);
            listener.onOrderTypeSelected(orderType);
            notifyDataSetChanged();
        });
    }

    /**
     * Sets the flag on each type whose id matches and leaves every other flag as it is. It does
     * not notify, so rows show the change only on their next bind.
     */
    public void setSelection(String id) {
        for(OrderType orderType : orderTypes){
            if(orderType.id.equals(id)){
                orderType.setSelected(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderTypes.size();
    }

    static class OrderTypeHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_order_type;
        CmpTextView tv_text;
        View v_selected;
        View v_line;
        CmpTextView tv_description;

        public OrderTypeHolder(@NonNull View itemView) {
            super(itemView);
            ll_order_type = itemView.findViewById(R.id.ll_order_type);
            tv_text = itemView.findViewById(R.id.tv_text);
            v_selected = itemView.findViewById(R.id.v_selected);
            v_line = itemView.findViewById(R.id.v_line);
            tv_description = itemView.findViewById(R.id.tv_description);
        }
    }
}
