/*
 * Shows a row of banner images loaded by ImageLoader and acts on a tap according to the banner's
 * type. "content" opens the activity's bottom sheet with the banner's title, content and logo,
 * "redirect" hands its url to the activity's goToLink, and any other type does nothing.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgMain.Banners.Banner;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterBanner
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Banner> banners = new ArrayList<>();
    private final MainActivity mainActivity;

    public AdapterBanner(MainActivity mainActivity, List<Banner> banners) {
        this.mainActivity = mainActivity;

        // Replaces the empty default with the caller's list itself, so later changes to that list
        // show only after a notify call.
        this.banners = banners;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerView view = (BannerView) holder;

        Banner banner = this.banners.get(position);

        view.itemView.setOnClickListener((v) -> {
            // type must not be null, since equals is called on it. params is read only in the
            // branch that needs it.
            if (banner.type.equals("content")) {
                mainActivity.showBottomSheet(banner.params.title, banner.params.content, banner.logo);
            } else if (banner.type.equals("redirect")) {
                mainActivity.goToLink(banner.params.url);
            }
        });

        ImageLoader.loadImage(view.img_logo, banner.logo, null);
    }

    @Override
    public int getItemCount() {
        return this.banners.size();
    }

    static class BannerView extends RecyclerView.ViewHolder {

        ImageView img_logo;


        public BannerView(View itemView) {
            super(itemView);

            img_logo = itemView.findViewById(R.id.img_logo);
        }
    }
}
