/*
 * Shows service categories as rows with a name and a logo that loads with a circular shimmer.
 * Tapping a row opens FgServiceList with a new Bundle holding the category's id and name and the
 * adapter's from_main flag. The flag is fixed for the adapter's lifetime and is passed on
 * unchanged.
 */
package logistic.driver.apk.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgSerivce.ServiceCategoryList;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Service.FgServiceList;
import logistic.driver.apk.R;

public class AdapterServiceCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentNavigator fragmentNavigator;
    private List<ServiceCategoryList> serviceCategories = new ArrayList<>();
    /**
     * Set only in the constructor; the adapter passes it on to the next screen and never reads it
     * otherwise.
     */
    private boolean from_main = false;

    public AdapterServiceCategory(List<ServiceCategoryList> serviceCategories, MainActivity activity, boolean from_main) {
        this.fragmentNavigator = activity.getFragmentNavigator();
        // Unlike the promo code adapter, getItemCount does not check for null here, so the list
        // must be non-null.
        this.serviceCategories = serviceCategories;
        this.from_main = from_main;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceTypeView(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_category,
                        parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServiceTypeView serviceTypeView = (ServiceTypeView) holder;
        ServiceCategoryList category = serviceCategories.get(position);

        serviceTypeView.tv_title.setText(category.name);
        ImageLoader.loadImage(serviceTypeView.img_logo, category.logo, EnumShimmerType.circle);

        serviceTypeView.itemView.setOnClickListener(view -> {
            // A new Bundle on each tap means navigations never share or overwrite each other's
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putInt("id", category.id);
            bundle.putString("service_category_name", category.name);
            bundle.putBoolean("from_main", from_main);
            this.fragmentNavigator.navigate(new FgServiceList(), bundle);
        });
    }

    @Override
    public int getItemCount() {
        return serviceCategories.size();
    }

    static class ServiceTypeView extends RecyclerView.ViewHolder {
        CmpTextView tv_title;
        ImageView img_logo;
        LinearLayout ll_circle;

        /**
         * Only the title and logo are used when binding.
         */
        public ServiceTypeView(@NonNull View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.img_logo = itemView.findViewById(R.id.img_logo);
            this.ll_circle = itemView.findViewById(R.id.ll_circle);
        }
    }
}
