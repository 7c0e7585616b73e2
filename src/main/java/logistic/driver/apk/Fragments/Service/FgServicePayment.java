/*
 * Lets the user pay for a previously chosen service: it reads the service, the requisites, the
 * category name, an optional preset amount and an optional origin from the fragment arguments. The
 * amount is typed on the custom keyboard. A text watcher enables the button only when the amount
 * is above zero and no higher than the profile balance. onResume loads translations, and their
 * callback runs init. A click checks that service and account are present, then doWithdraw runs
 * the verification check before withdraw posts the payment. The is_withdraw flag is shared by all
 * these steps and keeps a request in flight from being reset or sent twice.
 */
package logistic.driver.apk.Fragments.Service;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.Service;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostPaymentCreate;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumVerification;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Interfaces.IVerification;
import logistic.driver.apk.R;

public class FgServicePayment extends Fragment {

    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;

    private LinearLayout ll_back;
    private CmpTextView tv_title, tv_balance_amount, tv_service, tv_requisites, tv_currency;
    private EditText et_amount;
    private CmpButton btn_withdraw;

    /**
     * Default texts, replaced in loadTranslation when translations load; str_withdraw prefixes the
     * amount and currency on the button.
     */
    private String str_error = "Произошла ошибка. Попробуйте перезагрузить приложение";
    private String str_withdraw = "Вывести";
    /**
     * Requisites with spaces and parentheses removed; while it stays empty, a click shows
     * str_error instead of paying.
     */
    private String account = "";
    private Service service;
    /**
     * True only while the payment request is pending; init, the text watcher and withdraw all
     * check it.
     */
    boolean is_withdraw = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }
        View view = inflater.inflate(R.layout.fg_service_payment, container, false);
        ll_back = view.findViewById(R.id.ll_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_balance_amount = view.findViewById(R.id.tv_balance_amount);
        tv_service = view.findViewById(R.id.tv_service);
        tv_requisites = view.findViewById(R.id.tv_requisites);
        tv_currency = view.findViewById(R.id.tv_currency);
        et_amount = view.findViewById(R.id.et_amount);
        CmpKeyboard keyboard = view.findViewById(R.id.keyboard);
        btn_withdraw = view.findViewById(R.id.btn_withdraw);

        keyboard.initControl(mainActivity, et_amount, true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTranslation();
        // Hides the system keyboard so input goes only through the custom keyboard attached in
        // onCreateView.
        mainActivity.hideKeyboardFrom(requireContext(), et_amount);
    }

    private void init() {
        tv_currency.setText(mainActivity.settings.all.config.currency);
        // While a request is pending, the back targets set in withdraw stay in place.
        if (!is_withdraw) setBtnBack();
        if (getArguments() != null && getArguments().containsKey("service")) {
            service = (Service) getArguments().getSerializable("service");
            // Returning here also skips reading the account and attaching the listeners below, so
            // a pending request keeps its amount and button state.
            if (this.service == null || this.is_withdraw)
                return;
            tv_service.setText(service.name);
            tv_title.setText(getArguments().getString("service_category_name"));
            String balanceText = "Баланс: " + mainActivity.settings.profileInfo.balance + " " + mainActivity.settings.all.config.currency;
            tv_balance_amount.setText(balanceText);
            btn_withdraw.setText(str_withdraw + " " + 0 + " " + mainActivity.settings.all.config.currency);
            btn_withdraw.setDisable(true);
            // Starts from zero with the button disabled; a preset amount then overrides it, e.g.
            // amount "500" with balance 300 shows "500" on the button but leaves it disabled.
            et_amount.setText("0");
            if (getArguments().containsKey("amount")) {
                et_amount.setText(getArguments().getString("amount"));
                btn_withdraw.setText(str_withdraw + " " + getArguments().getString("amount") + " " + mainActivity.settings.all.config.currency);
                if (!et_amount.getText().toString().isEmpty()) {
                    if (Integer.parseInt(et_amount.getText().toString()) <= mainActivity.settings.profileInfo.balance) {
                        btn_withdraw.setDisable(false);
                    }
                }
            }
        }
        if (getArguments() != null && getArguments().containsKey("account")) {
            account = getArguments().getString("account");
            tv_requisites.setText(account);
            // Only the value sent to the API is cleaned, e.g. "(12) 34 5" becomes "12345", while
            // tv_requisites keeps the original text.
            account = account.replace(" ", "");
            account = account.replace("(", "");
            account = account.replace(")", "");
        }
        // Amount is entered only through the custom keyboard
        et_amount.setOnTouchListener((v, event) -> true);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (is_withdraw)
                    return;
                // The label is built before the empty check, so it briefly shows an empty amount
                // before setText("0") fires the watcher again with "0".
                btn_withdraw.setText(str_withdraw + " " + et_amount.getText().toString() + " " + mainActivity.settings.all.config.currency);
                if (et_amount.getText().toString().isEmpty()) et_amount.setText("0");
                // Example with balance 100: "150" disables the button, "0" disables it, "50"
                // enables it.
                if (Integer.parseInt(et_amount.getText().toString()) > mainActivity.settings.profileInfo.balance) {
                    btn_withdraw.setDisable(true);
                } else {
                    btn_withdraw.setDisable(Integer.parseInt(et_amount.getText().toString()) == 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_withdraw.setOnClickListener(v -> {
            if (service == null || account.isEmpty()) {
                mainActivity.showWarning(str_error, EnumColor.YELLOW);
                return;
            }
            doWithdraw();
        });
    }

    /**
     * Disables the button and shows its loader during the verification check. result re-enables it
     * and pays only if verified is true. verify pays when in_verification is false and otherwise
     * just re-enables the button.
     */
    private void doWithdraw() {
        btn_withdraw.setDisable(true);
        btn_withdraw.setLoadVisible(true);
        mainActivity.checkVerification(EnumVerification.service, service.id, new IVerification() {
            @Override
            public void result(Boolean verified) {
                btn_withdraw.setDisable(false);
                btn_withdraw.setLoadVisible(false);
                if (verified)
                    withdraw();
            }

            @Override
            public void verify(Boolean in_verification) {
                if (!in_verification)
                    withdraw();
                else {
                    btn_withdraw.setDisable(false);
                    btn_withdraw.setLoadVisible(false);
                }
            }
        });
    }

    public void withdraw() {
        // Guards against a second request while one is pending, e.g. when both verification
        // callbacks fire.
        if (is_withdraw)
            return;
        is_withdraw = true;
        btn_withdraw.setDisable(true);
        btn_withdraw.setLoadVisible(true);
        // Replaces the back targets from setBtnBack with the navigator's owner-only variants while
        // the request runs; the error path restores them through setBtnBack.
        fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back);
        // Sends the type "service", the amount as typed, the service id, the cleaned account and
        // the save_template flag set on the previous screen; the reply is parsed as Message.
        apiController.executeAPIRequest(apiController.apiInterface.apiPaymentCreate(
                        new PostPaymentCreate("service", et_amount.getText().toString(), service.id, account, service.save_template)),
                Message.class,
                (Message data) -> {
                    is_withdraw = false;
                    btn_withdraw.setDisable(false);
                    btn_withdraw.setLoadVisible(false);
                    mainActivity.showWarning(data.message, EnumColor.GREEN);
                    // On success the flag is cleared and the user is taken to FgMain, with the
                    // server message shown in green.
                    fragmentNavigator.navigateAsBack(new FgMain(), false);
                },
                error -> {
                    // On failure the back targets are restored before the flag is cleared, and all
                    // parsed API errors are joined into one yellow warning.
                    setBtnBack();
                    is_withdraw = false;
                    btn_withdraw.setDisable(false);
                    btn_withdraw.setLoadVisible(false);
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                });
    }

    /**
     * With "fragment" equal to "template", back leads to FgServiceCategory. If the key is present
     * with any other value, nothing is set. Without the key, back returns to FgServiceRequisites
     * with the same arguments.
     */
    private void setBtnBack() {
        if (getArguments() != null && getArguments().containsKey("fragment")) {
            if (Objects.equals(getArguments().getString("fragment"), "template")) {
                fragmentNavigator.setupBackNavigation(new FgServiceCategory(), getViewLifecycleOwner());
                fragmentNavigator.ll_back(ll_back, new FgServiceCategory(), getArguments());
            }
        } else {
            fragmentNavigator.setupBackNavigation(new FgServiceRequisites(), getArguments(), getViewLifecycleOwner());
            fragmentNavigator.ll_back(ll_back, new FgServiceRequisites(), getArguments());
        }
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        // The callback translates only when it receives false; init runs either way.
        mainActivity.getTranslate(error -> {
            if (error) {
                init();
                return;
            }
            str_error = translateManager.translate("str_error");
            str_withdraw = translateManager.translate("str_withdraw");
            // The button text set here is overwritten by init, which runs right after and writes
            // str_withdraw plus amount and currency when a service is present.
            translateManager.translate("str_withdraw", btn_withdraw);
            init();
        }, "fg_service_payment", translateManager);
    }
}
