/*
 * Shows promotions as cards, each with a collapsed and an expanded pane inflated from the same row
 * layout. onBindViewHolder fills both panes with the promotion's progress text and bar, fills the
 * title and details button inside the expanded pane, and always shows the collapsed pane first. A
 * tap on the card switches between the panes and records the state in the promotion's is_selected
 * field. The details button asks MainActivity to open a bottom sheet with the promotion's name and
 * description.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Default.Promotion;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterMainPromotions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    /**
     * Held by reference, so is_selected changes are made on the caller's Promotion objects.
     */
    private List<Promotion> promotions = new ArrayList<>();

    public AdapterMainPromotions(List<Promotion> promotions, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.promotions = promotions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PromotionView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PromotionView view = (PromotionView) holder;
        Promotion promotion = promotions.get(position);
        // The title view sits inside the expanded pane, so it can be seen only while expanded.
        view.tv_title.setText(promotion.name);

        // Both panes get the same text and value, so switching panes changes the layout but not
        // the data shown.
        view.tv_text_collapse.setText(promotion.progress.text);
        view.tv_text_expand.setText(promotion.progress.text);
        view.btn_details.setText("Детали");
        // The bar takes the value's intValue, so a fractional value such as 42.7 is drawn as 42.
        view.pb_promotion_collapse.setProgress(promotion.progress.progress.intValue());
        view.pb_promotion_expand.setProgress(promotion.progress.progress.intValue());

        // Every bind, first or after recycling, shows the collapsed pane regardless of the
        // promotion's is_selected value.
        view.inc_expand.setVisibility(View.GONE);
        view.inc_collapse.setVisibility(View.VISIBLE);

        // The listener captures this row's promotion, so each button opens the details of its own
        // card.
        view.btn_details.setOnClickListener(v -> mainActivity.showBottomSheet(promotion.name, promotion.description));
        // Each tap swaps the two panes and flips is_selected, which is true while expanded.
        view.itemView.setOnClickListener(v -> {
            if (!promotion.is_selected) {
                view.inc_expand.setVisibility(View.VISIBLE);
                view.inc_collapse.setVisibility(View.GONE);
                promotion.is_selected = true;
            } else {
                view.inc_expand.setVisibility(View.GONE);
                view.inc_collapse.setVisibility(View.VISIBLE);
                promotion.is_selected = false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    static class PromotionView extends RecyclerView.ViewHolder {

        View inc_expand;
        View inc_collapse;

        CmpTextView tv_text_collapse;
        CmpTextView tv_text_expand;
        CmpTextView tv_title;
        CmpButton btn_details;

        ProgressBar pb_promotion_expand;
        ProgressBar pb_promotion_collapse;

        public PromotionView(@NonNull View view) {
            super(view);
            inc_expand = view.findViewById(R.id.inc_expand);
            inc_collapse = view.findViewById(R.id.inc_collapse);


            // Both panes contain a tv_text and a pb_promotion, so each is found inside its own
            // pane; searching the whole row would return only the first one.
            tv_text_collapse = inc_collapse.findViewById(R.id.tv_text);
            tv_text_expand = inc_expand.findViewById(R.id.tv_text);
            // The title and the details button exist only in the expanded pane and are looked up
            // there.
            tv_title = inc_expand.findViewById(R.id.tv_title);
            btn_details = inc_expand.findViewById(R.id.btn_details);

            pb_promotion_expand = inc_expand.findViewById(R.id.pb_promotion);
            pb_promotion_collapse = inc_collapse.findViewById(R.id.pb_promotion);

        }
    }
}
