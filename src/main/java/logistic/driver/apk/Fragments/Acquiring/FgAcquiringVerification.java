/*
 * Second step of the acquiring payment: the user types a six-digit SMS code on the in-layout
 * keyboard and confirms it against the bank transaction id from the previous step. The code input
 * reports each change through OnCodeEntered, which enables the button only at full length. The
 * click sends the code with the transaction id. Success shows the server message in green and
 * navigates to FgMain; failure shows all errors as one yellow warning. The click listener exists
 * only when the arguments carry "bank_transaction_id", and back returns to FgAcquiringRequisite
 * with the same arguments.
 */
package logistic.driver.apk.Fragments.Acquiring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIErrorHandler.APIError;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgAcquiringVerification.PostSMSCode;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputSMSCode;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Interfaces.ILoadTranslate;
import logistic.driver.apk.R;

public class FgAcquiringVerification extends Fragment implements CmpInputSMSCode.onCodeEnter{
    //api
    private APIController apiController;
    //main
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private CmpButton btn_next;
    //components
    private CmpTextView tv_title, tv_amount_title, tv_amount;
    private CmpInputSMSCode cmp_sms_code;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if(mainActivity != null) {
            apiController = mainActivity.getApiController();
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }
        View this_view = inflater.inflate(R.layout.fg_acquiring_verification, container, false);

        CmpKeyboard keyboard = this_view.findViewById(R.id.keyboard);
        cmp_sms_code = this_view.findViewById(R.id.cmp_sms_code);
        // Registers this fragment to receive OnCodeEntered calls. The length of 6 given to
        // initiate must match the threshold in OnCodeEntered, or the button could never be
        // enabled.
        cmp_sms_code.setCodeEnter(this);
        cmp_sms_code.initiate(getContext(), keyboard, 6);
        btn_next = this_view.findViewById(R.id.btn_next);
        tv_title = this_view.findViewById(R.id.tv_title);
        tv_amount_title = this_view.findViewById(R.id.tv_amount_title);
        tv_amount = this_view.findViewById(R.id.tv_amount);

        return this_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cmp_sms_code.setTitle("Введите код с смс");
        cmp_sms_code.setDescription("На указанный вами номер телефона\nбыл отправлен код для подтверждения");
        btn_next.setText("Готово");
        // Starts disabled; OnCodeEntered enables it once six characters are entered.
        btn_next.setDisable(true);

        if(getArguments() != null) {
            if(getArguments().containsKey("amount")){
                String amount = getArguments().getString("amount");
                String amountWithCurrency = amount + " " + mainActivity.settings.all.config.currency;
                tv_amount.setText(amountWithCurrency);
            }
        }
        if(getArguments() != null) {
            // Without a transaction id no click listener is attached, so the button does nothing
            // even when enabled.
            if(getArguments().containsKey("bank_transaction_id")) {
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_next.setDisable(true);
                        btn_next.setLoadVisible(true);
                        if (getArguments() == null) return;
                        // Uses the same apiPaymentsAcquiring call as the requisite step but with a
                        // PostSMSCode body, and parses the reply as Message.
                        apiController.executeAPIRequest(
                                apiController.apiInterface.apiPaymentsAcquiring(
                                        new PostSMSCode(cmp_sms_code.getCode(), getArguments().getString("bank_transaction_id"))
                                ),
                                Message.class, (message) -> {
                                    mainActivity.showWarning(message.message, EnumColor.GREEN);
                                    fragmentNavigator.navigateAsBack(new FgMain(), false);
                                    btn_next.setDisable(false);
                                    btn_next.setLoadVisible(false);
                                }, (error) -> {
                                    btn_next.setDisable(false);
                                    btn_next.setLoadVisible(false);
                                    List<APIError> errors = APIErrorHandler.handleErrors(error);
                                    // Unlike the requisite step, errors are not mapped to fields
                                    // but joined into one warning.
                                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                                }
                        );
                    }
                });
            }
        }

        loadTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back returns to the requisite form with the bundle that now holds the transaction id;
        // that form clears its inputs on resume.
        fragmentNavigator.setupBackNavigation(new FgAcquiringRequisite(), getArguments(), getViewLifecycleOwner());
        // The entered code is cleared on every resume, which also brings the code length back
        // under six.
        cmp_sms_code.resetCode();
    }

    @Override
    public void OnCodeEntered(String code) {
        // Example: five characters keep the button disabled, six enable it, and deleting one
        // disables it again.
        btn_next.setDisable(code.length() < 6);
    }


    /**
     * Translations come from the "fg_auth_verification" group; on failure the Russian defaults
     * from onViewCreated remain.
     */
    private void loadTranslation(){
        final TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(new ILoadTranslate() {
            @Override
            public void onTranslate(Boolean data_fail) {
                if (data_fail) return;
                translateManager.translate("btn_next", btn_next);
                translateManager.translate("tv_title", tv_title);
                translateManager.translate("str_amount", tv_amount_title);

                cmp_sms_code.setTitle(translateManager.translate("cmp_sms_code_title"));
                cmp_sms_code.setDescription(translateManager.translate("cmp_sms_code_description"));
            }
        }, "fg_auth_verification", translateManager);
    }
}
