/*
 * Lets the user rename a saved payment card that arrives as the "paymentCard" argument, and sends
 * the change with a PUT keyed by the card's id. onResume fills the inputs from that argument and
 * disables every input except the card name. All five input values still go into the request.
 * Success shows the server message and goes back; failure maps field errors onto inputs through
 * errorHandler. Labels set in code may be replaced by loadTranslation.
 */
package logistic.driver.apk.Fragments.Balance.PaymentCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.PUT.FgPaymentCard.PutPaymentCard;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgBalanceWithdraw;
import logistic.driver.apk.R;

public class FgPaymentCardEdit extends Fragment {

    private APIController apiController;
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;

    private LinearLayout ll_back;
    private CmpTextView tv_title, tv_description;
    private CmpInputText cmp_card_name, cmp_card_number, cmp_first_name, cmp_last_name, cmp_passport;
    private CmpButton btn_save;
    /**
     * Starts as an empty object and is replaced in onResume by the deserialized argument; the save
     * click reads its id, so the argument must supply a card that has one.
     */
    private PaymentsCard paymentsCard = new PaymentsCard();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }
        // Held only locally, since no callback here needs the root view after creation.
        View this_view = inflater.inflate(R.layout.fg_payment_card_edit, parent, false);

        ll_back = this_view.findViewById(R.id.ll_back);

        btn_save = this_view.findViewById(R.id.btn_save);

        cmp_card_name = this_view.findViewById(R.id.cmp_card_name);
        cmp_card_number = this_view.findViewById(R.id.cmp_card_number);
        cmp_first_name = this_view.findViewById(R.id.cmp_first_name);
        cmp_last_name = this_view.findViewById(R.id.cmp_last_name);
        cmp_passport = this_view.findViewById(R.id.cmp_passport);

        tv_title = this_view.findViewById(R.id.tv_title);
        tv_description = this_view.findViewById(R.id.tv_description);

        // Applied once at view creation, before onResume writes the stored number into this input.
        cmp_card_number.setCardNumberMask();

        return this_view;
    }

    public void onResume() {
        super.onResume();

        // Both back paths return to a fresh FgBalanceWithdraw.
        fragmentNavigator.setupBackNavigation(new FgBalanceWithdraw(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgBalanceWithdraw());

        // Inputs are refilled from the argument on each resume; if the key is missing or maps to
        // null, they keep whatever text they already show.
        if (getArguments() != null) {
            if (getArguments().containsKey("paymentCard")) {
                paymentsCard = (PaymentsCard) getArguments().getSerializable("paymentCard");

                if (paymentsCard != null) {
                    cmp_card_name.setText(paymentsCard.title);
                    cmp_card_number.setText(paymentsCard.number);
                    cmp_passport.setText(paymentsCard.passportNumber);
                    cmp_first_name.setText(paymentsCard.firstName);
                    cmp_last_name.setText(paymentsCard.lastName);
                }
            }
        }

        cmp_card_name.initControl("Название карты");
        cmp_card_number.initControl("Номер карты");
        cmp_first_name.initControl("Имя (латиницей)");
        cmp_last_name.initControl("Фамилия (латиницей)");
        cmp_passport.initControl("Номер паспорта (латиницей)");

        // Only the card name stays editable; the other four show the stored values and are still
        // read back when the request is built.
        cmp_card_number.setDisable(true);
        cmp_first_name.setDisable(true);
        cmp_last_name.setDisable(true);
        cmp_passport.setDisable(true);

        btn_save.setText("Сохранить");
        // Old errors are cleared first, and only the loading indicator marks the running request;
        // it is hidden again on both success and error.
        btn_save.setOnClickListener(view -> {
            resetView();
            btn_save.setLoadVisible(true);
            // The card's id is unboxed to an int and passed along with a body built from the
            // current text of all five inputs.
            apiController.executeAPIRequest(
                apiController.apiInterface.apiCards(
                        paymentsCard.id.intValue(),
                        new PutPaymentCard(
                                cmp_card_name.getText(),
                                cmp_card_number.getText(),
                                cmp_first_name.getText(),
                                cmp_last_name.getText(),
                                cmp_passport.getText()
                        )
                ),
                Message.class,
                result -> {
                    // Success shows the server message in green and leaves through handle_back
                    // rather than building a new FgBalanceWithdraw.
                    mainActivity.showWarning(result.message, EnumColor.GREEN);
                    fragmentNavigator.handle_back(true);
                    btn_save.setLoadVisible(false);
                },
                error -> {
                    btn_save.setLoadVisible(false);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    errorHandler(apiErrors);
                }
            );
        });

        loadTranslation();
    }

    private void loadTranslation() {

        TranslateManager translateManager = new TranslateManager();

        // Loads the fg_payment_card_edit translation set; on error the labels set in onResume
        // remain.
        mainActivity.getTranslate(error -> {

            if (error) {
                return;
            }

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("cmp_card_name", cmp_card_name);
            translateManager.translate("cmp_card_number", cmp_card_number);
            translateManager.translate("cmp_first_name", cmp_first_name);
            translateManager.translate("cmp_last_name", cmp_last_name);
            translateManager.translate("cmp_passport", cmp_passport);
            translateManager.translate("btn_save", btn_save);

            translateManager.translate("tv_description", tv_description);

        }, "fg_payment_card_edit", translateManager);
    }

    /**
     * Each error whose field name matches an input is shown on that input; the others become
     * separate yellow warnings. A null or empty list changes nothing.
     */
    private void errorHandler(List<APIErrorHandler.APIError> apiErrors) {
        if (apiErrors != null && !apiErrors.isEmpty()) {
            for (APIErrorHandler.APIError error : apiErrors) {
                if ("number".equals(error.getField())) {
                    cmp_card_number.setError(error.getErrorMessage());

                } else if ("title".equals(error.getField())) {
                    cmp_card_name.setError(error.getErrorMessage());

                } else if ("first_name".equals(error.getField())) {
                    cmp_first_name.setError(error.getErrorMessage());

                } else if ("last_name".equals(error.getField())) {
                    cmp_last_name.setError(error.getErrorMessage());
                } else if ("passport_number".equals(error.getField())) {
                    cmp_passport.setError(error.getErrorMessage());

                } else {
                    mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
                }
            }
        }
    }

    /**
     * Clears error states only, not text; run at the start of each save.
     */
    private void resetView() {
        cmp_card_name.clearError();
        cmp_card_number.clearError();
        cmp_first_name.clearError();
        cmp_last_name.clearError();
        cmp_passport.clearError();
    }
}
