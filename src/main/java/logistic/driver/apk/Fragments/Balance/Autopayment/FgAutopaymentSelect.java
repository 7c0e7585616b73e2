/*
 * Runs the first step of creating an autopayment rule: the user picks a linked bank card and
 * chooses between a sum-based and a day-based rule. Each onResume fetches the card list, refills
 * the card selector and enables Next only when at least one card arrives. Next puts the chosen
 * card's id into a bundle under "card_id" and opens FgAutopaymentSum or FgAutopaymentDay, which
 * require that key. Back leads to the rules list, and loadTranslation replaces the texts once
 * translations load.
 */
package logistic.driver.apk.Fragments.Balance.Autopayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpAutopayments.CmpAutopaymentRule;
import logistic.driver.apk.Components.CmpBalance.CmpCardSelector;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgAutopaymentSelect extends Fragment
{
    private LinearLayout ll_back;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;
    private CmpCardSelector cmp_card_selector;
    private CmpTextView tv_select_card;
    private CmpButton btn_next;
    private CmpAutopaymentRule cmp_autopayment_rule;
    private MainActivity mainActivity;
    /**
     * The inflated root is kept so onResume can pass it when hiding the soft keyboard.
     */
    private View this_view;
    private CmpTextView tv_title, tv_select_rule;
    /**
     * Defaults replaced by loadTranslation. They are read when the card response arrives, so a
     * translation loaded earlier is used.
     */
    private String str_select_card = "Выберите карту";
    private String str_empty_card = "У вас нет банковских карт";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this_view = inflater.inflate(R.layout.fg_balance_autopayment_rules_select, container, false);

        mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = this_view.findViewById(R.id.ll_back);
        cmp_card_selector = this_view.findViewById(R.id.cmp_card_selector);
        tv_select_card = this_view.findViewById(R.id.tv_select_card);
        btn_next = this_view.findViewById(R.id.btn_next);
        cmp_autopayment_rule = this_view.findViewById(R.id.cmp_autopayment_rule);
        tv_title = this_view.findViewById(R.id.tv_title);
        tv_select_rule = this_view.findViewById(R.id.tv_select_rule);

        return this_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the soft keyboard, which may still be open when returning from the amount input
        // on the next screen.
        mainActivity.hideKeyboardFrom(requireContext(), this_view);

        fragmentNavigator.setupBackNavigation(new FgAutopaymentRules(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgAutopaymentRules());

        // Next stays locked until cards arrive. Only the non-empty branch unlocks it, so it
        // remains disabled for an empty list or a failed request.
        btn_next.setLoadVisible(true);
        btn_next.setDisable(true);

        /* Отправка запроса на получение списка привязанных карт */
        apiController.executeAPIListRequest(apiController.apiInterface.apiCards(), new TypeToken<List<PaymentsCard>>(){}.getType(), cards -> {

            // The selector is cleared first, because this runs on every resume and would otherwise
            // add the cards again.
            cmp_card_selector.clearAll();

            if (!cards.isEmpty()) {//если список не пуст, карты выводятся в селектор
                tv_select_card.setText(str_select_card);
                cmp_card_selector.setVisibility(View.VISIBLE);
                cmp_card_selector.initiate(cards, false);

                btn_next.setLoadVisible(false);
                btn_next.setDisable(false);

            } else {
                // With no cards the selector is hidden and Next stays disabled, so no rule can be
                // started.
                tv_select_card.setText(str_empty_card);
                btn_next.setLoadVisible(false);
                cmp_card_selector.setVisibility(View.GONE);
            }
        }, throwable -> {
            // On failure only the spinner is removed. Next stays disabled, and the warning joins
            // all parsed errors.
            btn_next.setLoadVisible(false);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });

        // This default label may be replaced by loadTranslation under the "btn_next" key.
        btn_next.setText("Далее");

        btn_next.setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            // This runs only when Next is enabled, which requires a non-empty card list, so the
            // selector has cards to choose from.
            bundle.putInt("card_id", cmp_card_selector.getCurrentCard().id);

            // If the sum rule is selected, the sum screen opens; otherwise the weekday screen
            // opens. Both get the same bundle.
            if (cmp_autopayment_rule.isSumSelected())
                fragmentNavigator.navigate(new FgAutopaymentSum(), bundle);
            else
                fragmentNavigator.navigate(new FgAutopaymentDay(), bundle);
        });

        loadTranslation();
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();

        // An error keeps the default labels. A later cards response still reads whichever str_
        // fields are current.
        mainActivity.getTranslate(error -> {
            if (error) return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_select_rule", tv_select_rule);
            translateManager.translate("btn_next", btn_next);
            str_select_card = translateManager.translate("str_select_card");
            str_empty_card = translateManager.translate("str_empty_card");

            cmp_autopayment_rule.setTextDay(translateManager.translate("tv_day"));
            cmp_autopayment_rule.setTextSum(translateManager.translate("tv_sum"));

        }, "fg_balance_autopayment_rules_select", translateManager);
    }
}
