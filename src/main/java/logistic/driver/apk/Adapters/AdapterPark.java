/*
 * Shows a list of parks, one per Profile, and tracks the one the user taps. The constructor keeps
 * the caller's list itself rather than a copy, and replaces null with an empty list. A tap on an
 * unselected row clears every profile's flag, selects that profile and stores it in
 * selected_profile for the caller to read. It then rebinds, so the selected row gets the yellow
 * background and the rest the black one.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import logistic.driver.apk.API.APIModel.GET.FgAuthPhone.Profile;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterPark extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until the first tap on a row, which is the only place this class sets it.
     */
    public Profile selected_profile;
    private final ArrayList<Profile> parks;
    private final MainActivity mainActivity;

    public AdapterPark(ArrayList<Profile> parks, MainActivity mainActivity) {
        if (parks == null) parks = new ArrayList<>();
        this.mainActivity = mainActivity;
        this.parks = parks;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_park,parent,false);
        return new ParkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Profile profile = parks.get(position);
        ParkHolder parkHolder = (ParkHolder) holder;
        if(profile.isSelected()){
            parkHolder.ll_park.setBackground(AppCompatResources.getDrawable(mainActivity,R.drawable.bg_button_yellow));
        }else{
            parkHolder.ll_park.setBackground(AppCompatResources.getDrawable(mainActivity,R.drawable.bg_button_black));
        }
        parkHolder.tv_text.setText(profile.parkName);
        parkHolder.ll_park.setOnClickListener(view -> {
            // Re-tapping the selected park is ignored and leaves selected_profile unchanged.
            if(profile.isSelected())return;
            for(Profile other : parks){
                other.setSelected(false);
            }
            selected_profile = profile;
            profile.setSelected(true);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return parks.size();
    }

    static class ParkHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_park;
        CmpTextView tv_text;

        public ParkHolder(@NonNull View itemView) {
            super(itemView);
            ll_park = itemView.findViewById(R.id.ll_park);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Clears only the flags and redraws; selected_profile keeps the last tapped profile.
     */
    public void resetSelectedPark(){
        for(Profile profile : parks){
            profile.setSelected(false);
        }
        notifyDataSetChanged();
    }
}
