/*
 * Lets the user type an amount on an in-app keyboard and submit it as a team withdrawal.
 * onCreateView binds the views, sets the status bar, attaches the keyboard to et_amount and starts
 * loading translated strings. onResume sets back navigation to FgTeamProfile and calls init. init
 * resets the amount to "0", wires the listeners and shows the balance passed in the "balance"
 * argument. A successful submit shows the server message in green and goes back. Errors on the
 * "amount" field appear under the input; all other errors become yellow warnings.
 */
package logistic.driver.apk.Fragments.Team;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgTeamWithdraw.PostTeamWithdraw;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgTeamWithdraw extends Fragment {
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private APIController apiController;

    //DESIGN
    private LinearLayout ll_back;
    private CmpButton btn_withdraw;
    private CmpKeyboard keyboard;
    private CmpTextView tv_back, tv_balance_amount, tv_error, tv_currency, tv_title, tv_description;
    private EditText et_amount;
    /**
     * Russian defaults used until loadTranslation's callback replaces them. Every label built from
     * them reads the value current at that moment, so labels built before the translation arrives
     * keep the default text.
     */
    private String str_balance = "Баланс:",
            str_withdraw = "Вывести";

    public void onResume() {
        super.onResume();

        fragmentNavigator.setupBackNavigation(new FgTeamProfile(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgTeamProfile());
        // Runs on every resume, so the amount, the button label and the balance text are reset
        // each time the screen comes back.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_team_withdraw, container, false);

        // Оборачиваем инициализацию в условие проверки на null
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Безопасно используем mainActivity
            mainActivity.setStatusBarColor(R.color.color_white, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        // Инициализация контролов
        ll_back = view.findViewById(R.id.ll_back); // Кнопка назад
        keyboard = view.findViewById(R.id.keyboard);

        et_amount = view.findViewById(R.id.et_amount);//Ввод суммы
        btn_withdraw = view.findViewById(R.id.btn_withdraw); // Кнопка вывода

        tv_balance_amount = view.findViewById(R.id.tv_balance_amount);
        tv_error      = view.findViewById(R.id.tv_error);
        tv_currency   = view.findViewById(R.id.tv_currency);
        tv_back       = view.findViewById(R.id.tv_back);
        tv_title      = view.findViewById(R.id.tv_title);
        tv_description= view.findViewById(R.id.tv_description);
        keyboard.initControl(mainActivity, et_amount, true);

        loadTranslation();
        return view;
    }

    private void init() {
        // With the default string this gives "Вывести 0 " followed by the configured currency. The
        // button stays disabled until the amount changes from "0".
        btn_withdraw.setText(str_withdraw + " 0 " + mainActivity.settings.all.config.currency); //ставим дефолтное значение
        btn_withdraw.setDisable(true);
        et_amount.setText("0");

        tv_currency.setText(mainActivity.settings.all.config.currency);
        // Показываем свою клавиатуру вместо системной
        et_amount.setOnTouchListener((v,event)->{
            int oldInputType = et_amount.getInputType();
            et_amount.setInputType(InputType.TYPE_NULL);
            et_amount.onTouchEvent(event);
            et_amount.setInputType(oldInputType);
            keyboard.setVisibility(View.VISIBLE);
            return true;
        });
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the exact text "0" disables the button; an empty field or "00" leaves it
                // enabled. Typing "150" makes the label "Вывести 150" plus the currency.
                btn_withdraw.setDisable(et_amount.getText().toString().equals("0"));
                btn_withdraw.setText(
                        str_withdraw + " " + et_amount.getText().toString()+ " " + mainActivity.settings.all.config.currency
                );
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        btn_withdraw.setOnClickListener(v -> {
            tv_error.setVisibility(View.GONE);
            tv_error.setText("");
            // The loader and the disabled state block repeat taps while the request is in flight;
            // both callbacks enable the button again.
            btn_withdraw.setLoadVisible(true);
            btn_withdraw.setDisable(true);

            apiController.executeAPIRequest(
                    apiController.apiInterface.apiTeamsWithdraw(new PostTeamWithdraw(et_amount.getText().toString())),
                    Message.class,
                    message -> {
                        // Обработка успеха
                        btn_withdraw.setDisable(false);
                        btn_withdraw.setLoadVisible(false);
                        mainActivity.showWarning(message.message, EnumColor.GREEN);
                        // Goes back through the back control's click handling after a successful
                        // withdrawal.
                        ll_back.performClick();
                    },
                    error -> {
                        // Обработка ошибок
                        btn_withdraw.setDisable(false);
                        btn_withdraw.setLoadVisible(false);
                        List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                        errorHandler(apiErrors,error);
                    }
            );
        });

        tv_back.setOnClickListener(v-> ll_back.performClick());

        if (getArguments() != null) {
            if (getArguments().containsKey("balance")) {
                // Set only when the "balance" key is present; otherwise the layout's text stays.
                // The value is read as an int, so a balance of 500 shows "Баланс: 500" followed by
                // the currency.
                String str_balance_build = str_balance + " " + getArguments().getInt("balance") + " " + mainActivity.settings.all.config.currency;
                tv_balance_amount.setText(str_balance_build);
            }
        }
    }

    /**
     * When specific errors exist, each one with field "amount" goes into tv_error. If there are
     * several, the last one wins because setText overwrites the earlier ones. Errors on other
     * fields each become a separate yellow warning. When the list is null or empty, the errors are
     * built again from the throwable and joined into one yellow warning.
     */
    private void errorHandler(List<APIErrorHandler.APIError> apiErrors, Throwable throwable) {
        // Проверка есть ли конкретные ошибки
        if (apiErrors != null && !apiErrors.isEmpty()) {
            for (APIErrorHandler.APIError apiError : apiErrors) {
                if ("amount".equals(apiError.getField())) {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText(apiError.getErrorMessage());
                } else {
                    mainActivity.showWarning(apiError.getErrorMessage(), EnumColor.YELLOW);
                }
            }
        } else {
            List<APIErrorHandler.APIError> handlingErrors = APIErrorHandler.handleErrors(throwable);
            mainActivity.showWarning(APIErrorHandler.errorsToString(handlingErrors), EnumColor.YELLOW);
        }
    }

    private void loadTranslation() {
        TranslateManager localTranslate = new TranslateManager();
        // The translated labels and the two strings are applied only when no error is reported. If
        // this callback runs after init, the withdraw button keeps its default wording until the
        // amount next changes.
        mainActivity.getTranslate(error -> {
            if (!error) {
                localTranslate.translate("tv_title", tv_title);
                localTranslate.translate("tv_description", tv_description);
                localTranslate.translate("tv_back", tv_back);

                // The one-argument translate returns the string for the key instead of writing it
                // into a view.
                str_balance = localTranslate.translate("str_balance");
                str_withdraw = localTranslate.translate("str_withdraw");
            }
        }, "fg_team_withdraw", localTranslate);
    }
}
