/*
 * Fills a leaderboard list from baiga.all, one row per driver with position, name, order count and
 * an optional prize. The isTotal flag chosen at construction decides the row marker. The total
 * table gets cups for the top three; otherwise a coloured trend circle is driven by item.icon.
 * Column titles come from the activity's translation manager once, in the constructor, and replace
 * the literal defaults.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import logistic.driver.apk.API.APIModel.GET.FgBaiga.All;
import logistic.driver.apk.API.APIModel.GET.FgBaiga.Baiga;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterBaiga extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TranslateManager translateManager;
    private final MainActivity mainActivity;
    private final Baiga baiga;
    private final boolean isTotal;
    /**
     * Fallback titles, overwritten by setTranslation before any row is bound.
     */
    private String strPriseTitle = "приз";
    private String strIncomeTitle = "заказов";

    public AdapterBaiga(Baiga baiga, MainActivity activity, boolean isTotal) {
        this.mainActivity = activity;
        this.isTotal = isTotal;
        this.baiga = baiga;

        this.translateManager = activity.getCurrentTranslateManager();
        this.setTranslation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaigaView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baiga, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaigaView view = (BaigaView) holder;
        All item = baiga.all.get(position);

        // String.valueOf shows the text "null" for a missing name rather than throwing.
        view.tv_name.setText(String.valueOf(item.driverName));
        view.tv_income.setText(String.valueOf(item.totalCount));
        view.tv_prise_title.setText(strPriseTitle);
        view.tv_income_title.setText(strIncomeTitle);

        // A row without a rank shows its one-based list position, so a null rank at position 0
        // reads 1. Otherwise the server's rank is shown, even if it differs from the position.
        if (item.rank == null) {
            view.tv_position.setText(String.valueOf(position + 1));
        } else {
            view.tv_position.setText(String.valueOf(item.rank));
        }
        // A null bonus hides the whole prize block. Visibility is set in both branches because
        // holders are recycled.
        if (item.bonus == null) {
            view.ll_prise.setVisibility(View.GONE);
        } else {
            view.ll_prise.setVisibility(View.VISIBLE);
            view.tv_prise.setText(String.valueOf(item.bonus));
        }

        if (isTotal) {
            view.v_circle.setVisibility(View.GONE);
            // Made visible first because the default case below hides it again, and a recycled row
            // may have hidden it earlier.
            view.v_cup.setVisibility(View.VISIBLE);

            // Ranks 1 to 3 get gold, silver and bronze cups; any other rank hides the cup. A row
            // without a rank goes by the position shown for it.
            switch (item.rank == null ? position + 1 : item.rank) {
                case 1:
                    view.v_cup.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_baiga_cup_gold));
                    break;
                case 2:
                    view.v_cup.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_baiga_cup_silver));
                    break;
                case 3:
                    view.v_cup.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_baiga_cup_bronze));
                    break;
                default:
                    view.v_cup.setVisibility(View.GONE);
            }
        } else {
            // Only one marker is shown per row, so the cup is hidden in trend mode.
            view.v_cup.setVisibility(View.GONE);
            view.v_circle.setVisibility(View.VISIBLE);

            // icon must not be null, since a switch on a null String throws. "up" is green,
            // "minus" grey and "down" red; any other value hides the circle.
            switch (item.icon) {
                case "up":
                    view.v_circle.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_baiga_circle_green));
                    break;
                case "minus":
                    view.v_circle.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_baiga_circle_grey));
                    break;
                case "down":
                    view.v_circle.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_baiga_circle_red));
                    break;
                default:
                    view.v_circle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, as there is no empty fallback here.
        return baiga.all.size();
    }

    static class BaigaView extends RecyclerView.ViewHolder {
        CmpTextView tv_position;
        CmpTextView tv_prise;
        CmpTextView tv_name;
        CmpTextView tv_income;
        CmpTextView tv_prise_title;
        CmpTextView tv_income_title;
        LinearLayout ll_prise;
        View v_cup;
        ImageView v_circle;

        public BaigaView(View view) {
            super(view);

            tv_position = view.findViewById(R.id.tv_position);
            tv_prise = view.findViewById(R.id.tv_prise);
            tv_name = view.findViewById(R.id.tv_name);
            tv_income = view.findViewById(R.id.tv_income);
            tv_prise_title = view.findViewById(R.id.tv_prise_title);
            tv_income_title = view.findViewById(R.id.tv_income_title);
            ll_prise = view.findViewById(R.id.ll_prise);
            v_cup = view.findViewById(R.id.v_cup);
            v_circle = view.findViewById(R.id.v_circle);
        }
    }

    /**
     * Keys are looked up through the translation manager and whatever it returns replaces the
     * defaults, so the titles are fixed for this adapter's lifetime.
     */
    private void setTranslation() {

        this.strPriseTitle = translateManager.translate("str_prise_title");
        this.strIncomeTitle = translateManager.translate("str_total");
    }
}
