/*
 * Balance menu with four actions: withdraw, autopayments, charge and service payment. The
 * constructor takes the navigator and the API controller from the hosting MainActivity and binds
 * the views. initiate() must then be called once the activity's settings are loaded, because it
 * reads feature flags from them to enable or disable each item and attach its click handler.
 * Withdraw is the only item that asks the server first: it navigates only after the payment access
 * request succeeds.
 */
package logistic.driver.apk.Components.CmpBalance;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.POST.FgBalance.PostPaymentAccess;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Acquiring.FgAcquiringAmount;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.Autopayment.FgAutopaymentRules;
import logistic.driver.apk.Fragments.Balance.FgBalanceWithdraw;
import logistic.driver.apk.Fragments.Service.FgServiceCategory;
import logistic.driver.apk.R;

public class CmpBalanceMenu extends LinearLayout {

    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    private final APIController apiController;

    private final LinearLayout ll_withdraw, ll_autopayment, ll_charge, ll_service;
    private final CmpTextView tv_withdraw, tv_autopayment, tv_charge, tv_service;
    private final CircularProgressBar pb_load_withdraw;

    public CmpBalanceMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view must be hosted directly by MainActivity; any other context makes this cast
        // throw ClassCastException.
        this.mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();
        apiController = mainActivity.getApiController();

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_balance_menu, this, true);

        ll_withdraw = findViewById(R.id.ll_withdraw);
        ll_autopayment = findViewById(R.id.ll_autopayment);
        ll_charge = findViewById(R.id.ll_charge);
        ll_service = findViewById(R.id.ll_service);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_autopayment = findViewById(R.id.tv_autopayment);
        tv_charge = findViewById(R.id.tv_charge);
        tv_service = findViewById(R.id.tv_service);
        pb_load_withdraw = findViewById(R.id.pb_load_withdraw);
    }

    public void initiate() {

        //Вывод
        ll_withdraw.setOnClickListener(v -> canWithdraw());

        //Автоплатежи
        if (mainActivity.settings.all.definitions.isFunctionalAutoPayment) {
            setDisable(ll_autopayment, false);
            ll_autopayment.setOnClickListener(v -> {
                fragmentNavigator.navigate(new FgAutopaymentRules());
            });
        } else {
            setDisable(ll_autopayment, true);
        }

        //Пополнение
        if (mainActivity.settings.all.definitions.isFunctionalChargeButton) {
            setDisable(ll_charge, false);
            ll_charge.setOnClickListener(v -> {
                // Appends the profile phone with every '+' removed to the configured link, so a
                // phone of "+100" adds "100".
                String link = mainActivity.settings.all.config.linkChargeButton + mainActivity.settings.profileInfo.phone.replace("+", "");
                mainActivity.goToLink(link);
            });
        } else if (!mainActivity.settings.all.definitions.isFunctionalAcquiring) {
            setDisable(ll_charge, true);
        }

        // When both flags are set, this block runs after the link block and replaces its listener,
        // so the acquiring screen wins.
        if (mainActivity.settings.all.definitions.isFunctionalAcquiring) {
            setDisable(ll_charge, false);
            ll_charge.setOnClickListener(v -> {
                fragmentNavigator.navigate(new FgAcquiringAmount());
            });
        } else if (!mainActivity.settings.all.definitions.isFunctionalChargeButton) {
            setDisable(ll_charge, true);
        }

        //Оплата услуг
        if (mainActivity.settings.all.definitions.isFunctionalExternalServiceProvider) {
            setDisable(ll_service, false);
            ll_service.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_balance", true);
                fragmentNavigator.navigate(new FgServiceCategory(), bundle);
            });
        } else {
            setDisable(ll_service, true);
        }
    }

    /**
     * Disables the withdraw item and shows its spinner while the access request is in flight, so
     * repeated taps cannot start a second request. Both callbacks re-enable the item and hide the
     * spinner. On success the withdraw screen opens; on failure the server errors are joined into
     * one yellow warning and the user stays on this screen.
     */
    private void canWithdraw() {
        setDisable(ll_withdraw, true);
        pb_load_withdraw.setVisibility(VISIBLE);

        apiController.executeAPIRequest(
                apiController.apiInterface.apiPaymentsAccess(new PostPaymentAccess("withdraw")),
                null,
                response -> {
                    pb_load_withdraw.setVisibility(GONE);
                    setDisable(ll_withdraw, false);
                    fragmentNavigator.navigate(new FgBalanceWithdraw());
                },
                responseBody -> {
                    setDisable(ll_withdraw, false);
                    pb_load_withdraw.setVisibility(GONE);
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(responseBody);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    /**
     * A disabled view is shown at half opacity and made both not enabled and not clickable;
     * enabling restores all three.
     */
    private void setDisable(View view, boolean isDisable) {
        if (isDisable) {
            view.setAlpha(0.5f);
            view.setEnabled(false);
            view.setClickable(false);
        } else {
            view.setAlpha(1f);
            view.setEnabled(true);
            view.setClickable(true);
        }
    }

    public void setWithdrawText(String text) {
        tv_withdraw.setText(text);
    }

    public void setAutopaymentText(String text) {
        tv_autopayment.setText(text);
    }

    public void setChargeText(String text) {
        tv_charge.setText(text);
    }

    public void setServiceText(String text) {
        tv_service.setText(text);
    }
}
