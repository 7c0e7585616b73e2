/*
 * Shows the form for an autopayment rule that runs on chosen weekdays: the user enters an amount
 * or ticks the withdraw-all box, picks days and saves. onCreateView binds the views and sets up
 * the digit-only amount input. Each onResume resets the form and points back navigation at the
 * card and rule selection screen. It installs the checkbox and save listeners only when the
 * arguments carry "card_id"; otherwise it disables saving and shows a warning. After a successful
 * save, the save button and back navigation lead to the rules list instead, and loadTranslation
 * replaces labels and messages once translations arrive.
 */
package logistic.driver.apk.Fragments.Balance.Autopayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgAutoPayment.PostPaymentsAutoPayment;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpAutopayments.CmpAutopaymentDays;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgAutopaymentDay extends Fragment {
    private LinearLayout ll_back;
    private CmpKeyboard keyboard;
    private CmpInputText cmp_input_text;
    private CmpButton btn_save;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;
    private MainActivity mainActivity;
    /**
     * Used as the amount hint and title. Being final, it is never replaced by loadTranslation,
     * unlike the strings below.
     */
    private final String str_input_text = "Введите сумму";
    /**
     * Defaults that loadTranslation may overwrite. The listeners read these fields when they fire,
     * so translated text is used once it has loaded.
     */
    private String str_error = "Произошла ошибка. Попробуйте перезагрузить приложение.";
    private String str_input_format = "Заполните сумму";
    private String str_back = "Назад";
    private CheckBox cb_withdraw_all;
    private CmpAutopaymentDays cmp_autopayment_days;
    private CmpTextView tv_amount_description;
    private CmpTextView tv_description;
    private CmpTextView tv_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fg_balance_autopayment_rules_day, container, false);

        // The cast yields null when the fragment is not attached. Then the navigator, API
        // controller and status bar setup are all skipped.
        mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedscroll);

        cb_withdraw_all = view.findViewById(R.id.cb_withdraw_all);
        tv_amount_description = view.findViewById(R.id.tv_amount_description);
        tv_description = view.findViewById(R.id.tv_description);
        tv_title = view.findViewById(R.id.tv_title);
        ll_back = view.findViewById(R.id.ll_back);
        keyboard = view.findViewById(R.id.keyboard);
        cmp_input_text = view.findViewById(R.id.cmp_input_text);
        cmp_autopayment_days = view.findViewById(R.id.cmp_autopayment_days);

        cmp_input_text.setMaxLength(6);//ограничение до 999 999
        cmp_input_text.initControl("", str_input_text);
        cmp_input_text.setNestedScrollView(nestedScrollView);
        // Together with the six-character limit above, this keeps any accepted text parseable as
        // an int in the save handler.
        cmp_input_text.setInputType(EnumKeyboardType.DIGITAL);

        // The custom keyboard starts hidden and is hidden again after a successful save.
        keyboard.setVisibility(View.GONE);

        btn_save = view.findViewById(R.id.btn_next);

        btn_save.setText("Сохранить");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, because a successful save retargets back navigation to the rules
        // list and returning here must restore the selection screen as the target.
        fragmentNavigator.setupBackNavigation(new FgAutopaymentSelect(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgAutopaymentSelect());

        // The form is cleared on each resume, so coming back to this screen always starts with no
        // amount, no days and withdraw-all unticked.
        if (cmp_input_text != null)
            cmp_input_text.setText("");

        cmp_autopayment_days.unCheckAll();
        cb_withdraw_all.setChecked(false);

        // "card_id" is put into the bundle by FgAutopaymentSelect. Without it, no save listener is
        // installed and the button stays disabled.
        if (getArguments() != null && getArguments().containsKey("card_id")) {
            // Ticking withdraw-all empties and locks the amount field, because the amount is then
            // not sent. Unticking unlocks the field and restores the hint.
            cb_withdraw_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    cmp_input_text.setText("");
                    cmp_input_text.setDisable(true);
                    cmp_input_text.setHint("");
                }
                else {
                    cmp_input_text.setText("");
                    cmp_input_text.setDisable(false);
                    cmp_input_text.setHint(str_input_text);
                }
            });

            btn_save.setOnClickListener(v ->
            {
                cmp_input_text.clearError();

                // The amount is required only when withdraw-all is off. For example, an empty
                // field with the box unticked shows str_input_format and stops. An empty field
                // with the box ticked goes on and sends a null amount.
                if (cmp_input_text.getText().isEmpty() && !cb_withdraw_all.isChecked()) {
                    cmp_input_text.setError(str_input_format);
                    return;
                }

                // The button is locked while the request runs, so repeated taps cannot send
                // duplicate rules. Both callbacks unlock it.
                btn_save.setLoadVisible(true);
                btn_save.setDisable(true);

                // An empty text maps to null. Otherwise, the six-digit limit keeps the value at
                // most 999999, well inside Integer range.
                Integer amount = !cmp_input_text.getText().isEmpty() ? Integer.valueOf(cmp_input_text.getText()) : null;

                cmp_input_text.setTitle(str_input_text);

                // The request body carries the constants 1 and true, the card id from the
                // arguments, the amount or null, the withdraw-all flag and the days ticked in the
                // day selector.
                apiController.executeAPIRequest(apiController.apiInterface.apiPaymentAutoPayment(new PostPaymentsAutoPayment(1, true, getArguments().getInt("card_id"), amount, cb_withdraw_all.isChecked(), cmp_autopayment_days.getCheckedDays())), Message.class, message -> {
                    btn_save.setDisable(false);
                    btn_save.setLoadVisible(false);
                    // On success, the server's own message is shown in green.
                    mainActivity.showWarning(message.message, EnumColor.GREEN);

                    keyboard.setVisibility(View.GONE);
                    // The save button becomes a back button to the rules list. It uses str_back as
                    // translated at this moment.
                    btn_save.setText(str_back);
                    btn_save.setOnClickListener(view -> fragmentNavigator.navigateAsBack(new FgAutopaymentRules()));

                    // Both the system back action and the header back link now lead to the rules
                    // list, matching the button.
                    fragmentNavigator.setupBackNavigation(new FgAutopaymentRules(), getViewLifecycleOwner());
                    fragmentNavigator.ll_back(ll_back, new FgAutopaymentRules());
                }, throwable -> {

                    btn_save.setDisable(false);
                    btn_save.setLoadVisible(false);

                    // Errors for the "amount" field are shown on the input itself. Every other
                    // error becomes a separate yellow warning. When no errors are parsed, the text
                    // errorsToString gives for the empty list is shown.
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                    if (!errors.isEmpty()) {
                        for (APIErrorHandler.APIError error : errors) {
                            if ("amount".equals(error.getField()))  {
                                cmp_input_text.setError(error.getErrorMessage());
                                cmp_input_text.performClick();
                            } else {
                                mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
                            }
                        }
                    } else mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                });

            });

        } else {
            // Saving is impossible without a card id, so the button is locked and the generic
            // error is shown.
            btn_save.setDisable(true);
            mainActivity.showWarning(str_error, EnumColor.YELLOW);
        }

        loadTranslation();
    }

    /**
     * Fetches the translation set for this layout. On error it keeps the default texts. On success
     * it relabels the views, the seven day checkboxes and the withdraw-all box, and replaces the
     * mutable message strings.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();

        mainActivity.getTranslate(error -> {
            if (error) return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_description", tv_description);
            translateManager.translate("tv_amount_description", tv_amount_description);
            translateManager.translate("cmp_input_text", cmp_input_text);
            translateManager.translate("btn_save", btn_save);

            // The hint is set explicitly here in addition to the translated component text.
            cmp_input_text.setHint(translateManager.translate("cmp_input_text"));
            str_error = translateManager.translate("str_error");
            str_input_format = translateManager.translate("str_input_format");
            str_back = translateManager.translate("str_back");
            cb_withdraw_all.setText(translateManager.translate("cb_withdraw_all"));
            cmp_autopayment_days.setCbMonday(translateManager.translate("cb_monday"));
            cmp_autopayment_days.setCbTuesday(translateManager.translate("cb_tuesday"));
            cmp_autopayment_days.setCbWednesday(translateManager.translate("cb_wednesday"));
            cmp_autopayment_days.setCbThursday(translateManager.translate("cb_thursday"));
            cmp_autopayment_days.setCbFriday(translateManager.translate("cb_friday"));
            cmp_autopayment_days.setCbSaturday(translateManager.translate("cb_saturday"));
            cmp_autopayment_days.setCbSunday(translateManager.translate("cb_sunday"));

        }, "fg_balance_autopayment_rules_day", translateManager);
    }
}
