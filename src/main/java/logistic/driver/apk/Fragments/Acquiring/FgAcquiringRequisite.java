/*
 * Collects the card number, card expiry month and year, and phone number for an acquiring payment,
 * then posts them with the amount taken from the fragment arguments. On success, the returned bank
 * transaction id is written into that same arguments bundle, and the bundle is handed to
 * FgAcquiringVerification. On failure, field errors are routed onto the matching inputs.
 * onCreateView binds every view field that onViewCreated, onResume and the error helpers later
 * use, so it must run before them. loadTranslation replaces the built-in Russian captions once
 * translations arrive.
 */
package logistic.driver.apk.Fragments.Acquiring;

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
import logistic.driver.apk.API.APIErrorHandler.APIError;
import logistic.driver.apk.API.APIModel.GET.FgAcquiringRequisite.BankTransactionId;
import logistic.driver.apk.API.APIModel.POST.FgAcquiringRequisite.PostAcquiringRequisite;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.TimeHandler;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpSpinnerDate;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPhone;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Models.Acquiring.Months;
import logistic.driver.apk.Models.Acquiring.Years;
import logistic.driver.apk.R;

public class FgAcquiringRequisite extends Fragment {
    //api
    private APIController apiController;
    //main
    private View this_view;
    /**
     * Set in onCreateView; apiController and fragmentNavigator are read from it only when the cast
     * activity is non-null.
     */
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private CmpButton btn_next;
    private LinearLayout ll_back;
    //components
    private CmpTextView tv_title, tv_expire, tv_amount_title, tv_amount;
    private CmpInputPhone cmp_ip_phone;
    private CmpInputText cmp_card_number;
    private CmpSpinnerDate cmp_sp_month, cmp_sp_year;


    //param
    private String str_expire = "Дата истечения срока карты";
    /**
     * Posted as is when the arguments carry no "amount" key.
     */
    private String amount = "0";
    /**
     * Placeholder texts passed to the month and year spinners each time they are initialised.
     */
    private final String str_mm = "ММ", str_yyyy = "ГГГГ";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if(mainActivity != null) {
            apiController = mainActivity.getApiController();
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        this_view = inflater.inflate(R.layout.fg_acquiring_requisite, container, false);
        btn_next = this_view.findViewById(R.id.btn_next);
        ll_back = this_view.findViewById(R.id.ll_back);
        tv_title = this_view.findViewById(R.id.tv_title);
        tv_expire = this_view.findViewById(R.id.tv_expire);

        cmp_sp_month = this_view.findViewById(R.id.cmp_sp_month);
        cmp_sp_year = this_view.findViewById(R.id.cmp_sp_year);
        cmp_ip_phone = this_view.findViewById(R.id.cmp_ip_phone);
        cmp_card_number = this_view.findViewById(R.id.cmp_card_number);
        tv_amount_title = this_view.findViewById(R.id.tv_amount_title);
        tv_amount = this_view.findViewById(R.id.tv_amount);


        return this_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The card input is emptied before the card-number mask is applied to it.
        cmp_card_number.setText("");
        cmp_card_number.setCardNumberMask();
        btn_next.setText("Готово");
        cmp_card_number.setTitle("Номер карты");
        cmp_card_number.setHint("Введите номер карты");
        cmp_ip_phone.setTitle("Номер телефона");
        cmp_ip_phone.initControl(null);
        cmp_ip_phone.setDefaultMask(true);
        cmp_ip_phone.setTextSize(12);
        cmp_ip_phone.phone.setText("");

        // onResume repeats this same delayed initialisation, so on first display the spinners are
        // filled twice and are reset on every later resume.
        TimeHandler.delay(200, new Runnable() {
            @Override
            public void run() {
                cmp_sp_month.initControl("", str_mm, Months.generateMonthsList());
                cmp_sp_year.initControl("", str_yyyy, Years.generateYearsList());
            }
        });

        cmp_sp_month.setHideTitle(true);
        cmp_sp_year.setHideTitle(true);

        if(getArguments() != null) {
            if(getArguments().containsKey("amount")){
                amount = getArguments().getString("amount");
                // Appends the configured currency, e.g. amount "1500" with currency "RUB" shows
                // "1500 RUB".
                String amountWithCurrency = amount + " " + mainActivity.settings.all.config.currency;
                tv_amount.setText(amountWithCurrency);
            }
        }

        btn_next.setOnClickListener((v) -> {
            // The button stays disabled and shows its loader until either callback re-enables it,
            // so a second tap cannot send a duplicate request.
            btn_next.setDisable(true);
            btn_next.setLoadVisible(true);
            // Clears error marks left by a previous attempt before the new request.
            resetError();
            // String concatenation with the month id first, e.g. month "05" and year "2027" give
            // "052027".
            String card_expire = cmp_sp_month.getCurrentId() + cmp_sp_year.getCurrentId();

            // Posts the amount, the phone with spaces removed, the card number and the expiry; a
            // successful reply is parsed into BankTransactionId.
            apiController.executeAPIRequest(
                    apiController.apiInterface.apiPaymentsAcquiring(
                            new PostAcquiringRequisite(amount,
                                    cmp_ip_phone.getPhoneWithoutSpaces(),
                                    cmp_card_number.getText(),
                                    card_expire
                            )
                    ),
                    BankTransactionId.class, (item) -> {
                        btn_next.setDisable(false);
                        btn_next.setLoadVisible(false);
                        // Without an arguments bundle there is nowhere to store the transaction
                        // id, so the fragment stays here with the button re-enabled.
                        if(getArguments() == null) return;
                        // Stored in the same bundle that already holds "amount", so the
                        // verification step reads both from its arguments.
                        getArguments().putString("bank_transaction_id", item.bank_transaction_id);
                        mainActivity.hideKeyboardFrom(requireContext(), this_view);
                        fragmentNavigator.navigate(new FgAcquiringVerification(), getArguments());
                    }, (error) -> {
                        btn_next.setDisable(false);
                        btn_next.setLoadVisible(false);
                        // Turns the failure into a list of field errors that errorHandler places
                        // on the form.
                        List<APIError> errors = APIErrorHandler.handleErrors(error);
                        errorHandler(errors);
                    }
                    );
        });

        loadTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The on-screen back control and the system back both return to FgAcquiringAmount with the
        // current arguments, which may by now also contain bank_transaction_id.
        fragmentNavigator.ll_back(ll_back, new FgAcquiringAmount(), getArguments());
        fragmentNavigator.setupBackNavigation(new FgAcquiringAmount(), getArguments(), getViewLifecycleOwner());
        // Inputs are emptied on every resume, so coming back from verification shows a blank form.
        cmp_card_number.setText("");
        cmp_ip_phone.phone.setText("");
        TimeHandler.delay(200, () -> {
            cmp_sp_month.initControl("", str_mm, Months.generateMonthsList());
            cmp_sp_year.initControl("", str_yyyy, Years.generateYearsList());
        });
    }
    /**
     * Routes each error by field: "account" to the phone input, "card_number" to the card input,
     * and "card_expire" to the expiry label, which turns red, and both spinners. Any other field
     * becomes its own yellow warning. A null or empty list changes nothing.
     */
    private void errorHandler(List<APIError> errors) {
        if(errors == null || errors.isEmpty()) return;
        for (APIError error : errors) {
            if("account".equals(error.getField())) cmp_ip_phone.setError(error.getErrorMessage());
            else if("card_number".equals(error.getField())) cmp_card_number.setError(error.getErrorMessage());
            else if("card_expire".equals(error.getField())){
                tv_expire.setText(error.getErrorMessage());
                tv_expire.setTextColor(requireContext().getColor(R.color.color_red));
                // Spinners are only flagged with an empty message because the error text itself is
                // shown in tv_expire.
                cmp_sp_month.setError("");
                cmp_sp_year.setError("");
            } else mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
        }
    }

    /**
     * Undoes every mark errorHandler can set, restoring the grey expiry caption from str_expire.
     */
    private void resetError(){
        tv_expire.setText(str_expire);
        tv_expire.setTextColor(requireContext().getColor(R.color.color_grey));
        cmp_ip_phone.clearError();
        cmp_card_number.clearError();
        cmp_sp_month.clearError();
        cmp_sp_year.clearError();
    }

    private void loadTranslation(){
        final TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(data_fail -> {
            // On a failed translation load the Russian defaults set in onViewCreated stay in
            // place.
            if(data_fail) return;
            translateManager.translate("btn_next", btn_next);
            translateManager.translate("cmp_card_number", cmp_card_number);
            translateManager.translate("tv_title", tv_title);
            translateManager.translate("cmp_ip_phone", cmp_ip_phone);
            translateManager.translate("str_amount", tv_amount_title);
            // Kept in the field so that resetError later restores the translated caption rather
            // than the default one.
            str_expire = translateManager.translate("tv_expire");
            tv_expire.setText(str_expire);

            cmp_card_number.setHint(translateManager.translate("str_card_number_hint"));
            cmp_sp_month.setHint(translateManager.translate("sp_mm"));
            cmp_sp_year.setHint(translateManager.translate("sp_yyyy"));
        }, "fg_acquiring_requisite", translateManager);
    }
}
