/*
 * Shows the details of one bonus transaction taken from the serializable "bonus" argument: signed
 * amount with currency, direction, id, balances before and after, date, description and icon.
 * onCreateView fills the views. When translations arrive, the balance lines are rebuilt with
 * translated labels and the back button text is translated. The back button and system back both
 * return to FgBonus, wired in onResume.
 */
package logistic.driver.apk.Fragments.Balance.Bonus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import logistic.driver.apk.API.APIModel.GET.FgBonus.Bonus;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgBonusDetails extends Fragment {
    private FragmentNavigator fragmentNavigator;

    private MainActivity mainActivity;

    private CmpTextView tv_balance_before, tv_balance_after;

    private CmpButton btn_back;

    /**
     * Default labels used to build the balance lines until loadTranslation replaces them.
     */
    private String str_before = "Баланс до:", str_after = "Баланс после:";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_bonus_details, container, false);

        mainActivity = (MainActivity) getActivity();
        // The navigator is set only when an activity is attached; onResume uses it without a
        // check.
        if (mainActivity != null) fragmentNavigator = mainActivity.getFragmentNavigator();

        CmpTextView tv_amount = view.findViewById(R.id.tv_amount);
        CmpTextView tv_title = view.findViewById(R.id.tv_title);
        CmpTextView tv_id = view.findViewById(R.id.tv_id);
        tv_balance_before = view.findViewById(R.id.tv_balance_before);
        tv_balance_after = view.findViewById(R.id.tv_balance_after);
        CmpTextView tv_date_created = view.findViewById(R.id.tv_date_created);
        CmpTextView tv_description = view.findViewById(R.id.tv_description);
        btn_back = view.findViewById(R.id.btn_back);
        ImageView v_icon = view.findViewById(R.id.v_icon);
        CmpTextView tv_currency_before = view.findViewById(R.id.tv_currency_before);
        CmpTextView tv_currency_after = view.findViewById(R.id.tv_currency_after);

        btn_back.setText("Назад");

        // Without a bonus argument, every field keeps its layout text and no translations are
        // loaded.
        if (getArguments() != null && getArguments().containsKey("bonus")) {
            Bonus bonus = (Bonus) getArguments().getSerializable("bonus");

            String currency = mainActivity.settings.all.config.currency;

            if (bonus != null) {
                if (bonus.amount != null) {
                    // A type of "minus" gets a leading minus sign: an amount of 50 shows as "-50"
                    // followed by the currency. Any other type is shown unsigned, and the amount
                    // line is left unchanged when amount is null.
                    if (bonus.type.equals("minus")) {
                        tv_amount.setText("-" + bonus.amount + " " + mainActivity.settings.all.config.currency);
                    } else {
                        tv_amount.setText(bonus.amount + " " + currency);
                    }
                }
                tv_title.setText(bonus.direction);
                tv_id.setText("#" + bonus.id);

                // Each balance line is the current label, a space and the value, so a balance of
                // 120 shows as the label followed by " 120".
                String before_text = str_before + " " + bonus.balanceBefore;
                tv_balance_before.setText(before_text);
                String after_text = str_after + " " + bonus.balanceAfter;
                tv_balance_after.setText(after_text);
                tv_date_created.setText(bonus.date);
                tv_description.setText(bonus.description);

                // Replaces the icon only when the bonus carries a drawable resource id; otherwise
                // the layout's image stays.
                if (bonus.drawable_id != null) v_icon.setImageResource(bonus.drawable_id);
            }

            tv_currency_before.setText(currency);
            tv_currency_after.setText(currency);


            // Passes the bonus along so the translation callback can rebuild the balance lines
            // with translated labels.
            loadTranslation(bonus);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        fragmentNavigator.setupBackNavigation(new FgBonus(), getViewLifecycleOwner());
        // Set on each resume, so back always leads to a new FgBonus.
        btn_back.setOnClickListener(v -> {fragmentNavigator.navigateAsBack(new FgBonus());});

        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);
    }

    private void loadTranslation(Bonus bonus) {
        TranslateManager translate = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;

            // The labels are translated first because the balance lines below are rebuilt from
            // them; changing only the label fields would not update the text already on screen.
            str_before = translate.translate("str_before");
            str_after = translate.translate("str_after");

            String before_text = str_before + " " + bonus.balanceBefore;
            tv_balance_before.setText(before_text);

            String after_text = str_after + " " + bonus.balanceAfter;
            tv_balance_after.setText(after_text);

            translate.translate("btn_back", btn_back);
        }, "fg_bonus_details", translate);
    }
}
