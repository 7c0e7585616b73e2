/*
 * Lists team promotions and opens a bottom sheet with the full text when a row is tapped. Each row
 * shows the promotion's name, creation date and description rendered from HTML. The list passed to
 * the constructor is shared with the caller.
 */
package logistic.driver.apk.Adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgTeamPromotion.Promotion;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterTeamPromotion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty default is replaced in the constructor, so the caller's list is what the adapter
     * reads.
     */
    private List<Promotion> promotions = new ArrayList<>();

    private final MainActivity mainActivity;

    public AdapterTeamPromotion(List<Promotion> promotions,
                                MainActivity mainActivity) {

        this.mainActivity               = mainActivity;
        this.promotions                 = promotions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PromotionView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PromotionView promotionView = (PromotionView) holder;

        Promotion promotion = promotions.get(position);

        promotionView.tv_title.setText(promotion.name);
        promotionView.tv_date.setText(promotion.dateCreated);
        // The description is parsed as HTML in compact mode, so tags show as formatting rather
        // than as literal text.
        promotionView.tv_description.setText(Html.fromHtml(promotion.description, Html.FROM_HTML_MODE_COMPACT));

        // The bottom sheet receives the raw description string, not the parsed text shown in the
        // row.
        promotionView.itemView.setOnClickListener(v -> mainActivity.showBottomSheet(promotion.name, promotion.description));
    }



    @Override
    public int getItemCount() {
        return promotions.size();
    }

    /**
     * Holds the row's three text views, looked up once per inflated row and reused when the row is
     * recycled.
     */
    static class PromotionView extends RecyclerView.ViewHolder {

        CmpTextView tv_title;
        CmpTextView tv_description;
        CmpTextView tv_date;

        public PromotionView(@NonNull View itemView) {
            super(itemView);

            tv_title        = itemView.findViewById(R.id.tv_title);
            tv_description  = itemView.findViewById(R.id.tv_description);
            tv_date         = itemView.findViewById(R.id.tv_date);
        }
    }
}
