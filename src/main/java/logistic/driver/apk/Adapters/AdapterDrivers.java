/*
 * Fills a RecyclerView with team drivers, one row each, showing a 1-based rank, order count, name
 * and income. onCreateViewHolder inflates a row and DriversView looks up its four text views once,
 * then onBindViewHolder fills them from the Driver at that position. Tapping a row passes the
 * driver's id as "member_id" to the activity's fragment navigator, which opens
 * FgTeamProfileDriver.
 */
package logistic.driver.apk.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgTeamDrivers.Driver;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Team.FgTeamProfileDriver;
import logistic.driver.apk.R;

/**
 * The list is held by reference, not copied, so a change to the caller's list shows only after the
 * caller notifies this adapter.
 */
public class AdapterDrivers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    private ArrayList<Driver> drivers = new ArrayList<>();

    public AdapterDrivers(ArrayList<Driver> drivers, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.drivers = drivers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DriversView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_driver, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DriversView view = (DriversView) holder;
        Driver driver = drivers.get(position);
        // The rank is the list position plus one, so the first driver shows "1"; it follows list
        // order and does not sort the list.
        view.tv_position.setText(String.valueOf(position + 1));
        view.tv_orders.setText(String.valueOf(driver.totalOrder));
        // String.valueOf turns a null name into the text "null" rather than throwing.
        view.tv_name.setText(String.valueOf(driver.name));
        view.tv_income.setText(String.valueOf(driver.totalIncome));
        // The listener captures the driver bound at this moment, and a recycled row gets a new
        // listener each time it is bound, so a tap always opens the driver now shown.
        view.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("member_id", driver.id);
            mainActivity.getFragmentNavigator().navigate(new FgTeamProfileDriver(), bundle);
        });

    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    /**
     * Caches the four text views so binding does not search the row layout again for each item.
     */
    static class DriversView extends RecyclerView.ViewHolder {

        CmpTextView tv_position;
        CmpTextView tv_orders;
        CmpTextView tv_name;
        CmpTextView tv_income;

        public DriversView(@NonNull View view) {
            super(view);

            tv_position = view.findViewById(R.id.tv_position);
            tv_orders = view.findViewById(R.id.tv_orders);
            tv_name = view.findViewById(R.id.tv_name);
            tv_income = view.findViewById(R.id.tv_income);


        }
    }
}
