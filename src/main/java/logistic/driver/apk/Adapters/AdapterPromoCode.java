/*
 * Shows promo codes as rows with a title, a short description, optional expiry text, a "new"
 * marker and a colored status label, and opens the details screen for a code when it is tapped.
 * The first tap on an unviewed code marks it viewed locally, hides the marker and reports the view
 * through apiPutPromoCode. The item list is the caller's own; getItems returns it and clearAll
 * empties it and redraws.
 */
package logistic.driver.apk.Adapters;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgPromoCode.PromoCode;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.PromoCode.FgPromoCodeDetails;
import logistic.driver.apk.R;

public class AdapterPromoCode extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    private final APIController apiController;
    private ArrayList<PromoCode> items = new ArrayList<>();

    public AdapterPromoCode(MainActivity mainActivity, ArrayList<PromoCode> items) {
        this.mainActivity = mainActivity;
        this.fragmentNavigator = mainActivity.getFragmentNavigator();
        this.apiController = mainActivity.getApiController();
        // Stores the caller's reference, so clearAll also empties the caller's list. getItemCount
        // treats a null list as empty.
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PromoCodeHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_promocode, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PromoCodeHolder promoCodeHolder = (PromoCodeHolder) holder;
        PromoCode promocode = items.get(position);
        promoCodeHolder.tv_title.setText(promocode.title);
        promoCodeHolder.tv_description.setText(promocode.shortDescription);
        if(promocode.expire != null){
            promoCodeHolder.tv_term.setText(promocode.expire.text);
            promoCodeHolder.tv_term.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row height the same whether or not there is an
            // expiry. VISIBLE is restored above because holders are recycled.
            promoCodeHolder.tv_term.setVisibility(View.INVISIBLE);
        }

        // Both branches set the visibility because a recycled row may still show the previous
        // code's marker state.
        if(promocode.isView){
            promoCodeHolder.rl_new.setVisibility(View.INVISIBLE);
        }else{
            promoCodeHolder.rl_new.setVisibility(View.VISIBLE);
        }

        // setPadding takes raw pixels, so the label's padding is the same pixel count on every
        // screen density. It is reapplied on every bind.
        promoCodeHolder.tv_status.setPadding(40, 25, 40, 25);
        promoCodeHolder.tv_status.setText(promocode.button.text);

        // button and its color must be non-null, because a string switch on null throws. A color
        // other than the three below leaves whatever background and text color the view already
        // had.
        switch (promocode.button.color){
            case "green":
                promoCodeHolder.tv_status.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.bg_promocode_status_green));
                promoCodeHolder.tv_status.setTextColor(this.mainActivity.getColor(R.color.color_promocode_status_green));
                break;

            case "gray":
                promoCodeHolder.tv_status.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.bg_promocode_status_grey));
                promoCodeHolder.tv_status.setTextColor(this.mainActivity.getColor(R.color.color_promocode_status_grey));
                break;

            case "yellow":
                promoCodeHolder.tv_status.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.bg_promocode_status_yellow));
                promoCodeHolder.tv_status.setTextColor(this.mainActivity.getColor(R.color.color_promocode_status_yellow));
                break;
        }

        promoCodeHolder.itemView.setOnClickListener(view -> {
            // The flag is set locally before the request, so the marker stays hidden even if the
            // request fails. The error path only shows a warning.
            if(!promocode.isView){
                promocode.isView = true;
                promoCodeHolder.rl_new.setVisibility(View.INVISIBLE);
                apiReadPromoCode(promocode);
            }
            Bundle bundle = new Bundle();
            // The details screen receives only the id under "promo_id", not the PromoCode object.
            bundle.putInt("promo_id", promocode.id);
            this.fragmentNavigator.navigate(new FgPromoCodeDetails(), bundle);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The success callback ignores the parsed PromoCode. Failures are turned into a list of API
     * errors and shown as a yellow warning.
     */
    private void apiReadPromoCode(PromoCode promocode) {
        this.apiController.executeAPIRequest(
                this.apiController.apiInterface.apiPutPromoCode(promocode.id),
                PromoCode.class,
                response -> {
                },
                error -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    this.mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect what the adapter shows.
     */
    public ArrayList<PromoCode> getItems() {
        return items;
    }

    /**
     * notifyDataSetChanged redraws every row, which fits a full clear; the annotation silences the
     * lint warning about this.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * tv_term is declared apart from the other text views but is cached the same way.
     */
    static class PromoCodeHolder extends RecyclerView.ViewHolder {
        CmpTextView tv_title, tv_description, tv_status;
        RelativeLayout rl_new;
        CmpTextView tv_term;

        public PromoCodeHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.tv_description = itemView.findViewById(R.id.tv_description);
            this.tv_status = itemView.findViewById(R.id.tv_status);
            this.rl_new = itemView.findViewById(R.id.rl_new);
            this.tv_term = itemView.findViewById(R.id.tv_term);
        }
    }
}
