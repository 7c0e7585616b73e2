/*
 * Lets the user enter an amount for an automatic payment on the card passed in the fragment
 * arguments, then posts it to the server. onCreateView only inflates and configures the views.
 * onResume points back navigation at FgAutopaymentSelect, clears the input and, when a card_id
 * argument exists, installs the save handler. A successful request turns the save button into a
 * back button and points both back paths at FgAutopaymentRules. On failure, errors for the
 * "amount" field go to the input and all other errors become warnings.
 */
package logistic.driver.apk.Fragments.Balance.Autopayment;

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
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgAutoPayment.PostPaymentsAutoPayment;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgAutopaymentSum extends Fragment {
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    private MainActivity mainActivity;
    private LinearLayout ll_back;
    private CmpButton btn_save;
    private CmpInputText cmp_input_text;
    private CmpKeyboard keyboard;

    private CmpTextView tv_title, tv_description1, tv_description2;

    /**
     * Default texts shown until loadTranslation overwrites them. They are fields rather than
     * constants so the translation callback can replace them, and the click and error handlers
     * read whatever value they hold when they run.
     */
    private String str_error = "Произошла ошибка. Попробуйте перезагрузить приложение.",
            str_format_sum = "Заполните сумму", str_back = "Назад";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_balance_autopayment_rules_sum, container, false);

        // getActivity can return null, so the navigator and API controller are fetched only when a
        // host activity exists; onResume uses them without a check.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);

        btn_save = view.findViewById(R.id.btn_save);
        btn_save.setText("Сохранить");

        keyboard = view.findViewById(R.id.keyboard);

        cmp_input_text = view.findViewById(R.id.cmp_input_text);
        // Caps the input at six characters, so the text later passed to Integer.valueOf is at most
        // six characters long.
        cmp_input_text.setMaxLength(6);
        cmp_input_text.initControl("Введите сумму", "Введите сумму");
        // Binds the input to the layout's on-screen keyboard view, which the success handler hides
        // once saving is done.
        cmp_input_text.setKeyboard(keyboard);
        cmp_input_text.setInputType(EnumKeyboardType.DIGITAL);

        tv_title = view.findViewById(R.id.tv_title);
        tv_description1 = view.findViewById(R.id.tv_description1);
        tv_description2 = view.findViewById(R.id.tv_description2);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until a save succeeds, both system back and the header back control lead to
        // FgAutopaymentSelect.
        fragmentNavigator.setupBackNavigation(new FgAutopaymentSelect(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgAutopaymentSelect());

        // Clears any amount left over from a previous visit each time the fragment resumes.
        if (cmp_input_text != null) cmp_input_text.setText("");

        // без card_id сохранить автоплатёж нельзя
        if (getArguments() == null || !getArguments().containsKey("card_id")) {
            // Without a card the button stays disabled and the generic error is shown; no click
            // listener is installed in this branch.
            btn_save.setDisable(true);
            mainActivity.showWarning(str_error, EnumColor.YELLOW);
        } else {
            btn_save.setOnClickListener(v -> {
                // Clears earlier validation or server errors before each attempt, so only the
                // current result is shown.
                cmp_input_text.clearError();
                if (cmp_input_text.getText().isEmpty()) {
                    cmp_input_text.setError(str_format_sum);
                    return;
                }

                // Showing the loader and disabling the button stops a second tap from sending a
                // duplicate request while this one is pending. Both response callbacks enable it
                // again.
                btn_save.setLoadVisible(true);
                btn_save.setDisable(true);
                // Builds the request from the card_id argument and the typed amount parsed as an
                // Integer; the other constructor arguments are fixed values.
                apiController.executeAPIRequest(apiController.apiInterface.apiPaymentAutoPayment(
                                new PostPaymentsAutoPayment(2, true, getArguments().getInt("card_id"), Integer.valueOf(cmp_input_text.getText()), null, null)
                        ),
                        Message.class,
                        result -> {
                            btn_save.setDisable(false);
                            btn_save.setLoadVisible(false);

                            mainActivity.showWarning(result.message, EnumColor.GREEN);

                            // After success the form is finished: the keyboard is hidden and the
                            // same button is reused to go back to FgAutopaymentRules, replacing
                            // the save listener.
                            keyboard.setVisibility(View.GONE);
                            btn_save.setText(str_back);
                            btn_save.setOnClickListener(view -> {fragmentNavigator.navigateAsBack(new FgAutopaymentRules());});

                            // Registers back navigation again, so system back and the header
                            // control now also lead to FgAutopaymentRules instead of
                            // FgAutopaymentSelect.
                            fragmentNavigator.setupBackNavigation(new FgAutopaymentRules(), getViewLifecycleOwner());
                            fragmentNavigator.ll_back(ll_back, new FgAutopaymentRules());
                        },
                        error -> {
                            btn_save.setDisable(false);
                            btn_save.setLoadVisible(false);

                            // Errors whose field is "amount" appear under the input. Every other
                            // error becomes its own yellow warning, so several errors can produce
                            // several warnings.
                            List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                            if (!errorList.isEmpty()) {
                                for (APIErrorHandler.APIError apiError : errorList) {
                                    if ("amount".equals(apiError.getField())) {
                                        cmp_input_text.setError(apiError.getErrorMessage());
                                        continue;
                                    }

                                    mainActivity.showWarning(apiError.getErrorMessage(), EnumColor.YELLOW);
                                }
                            } else {
                                // When no structured errors come back, the warning text comes from
                                // errorsToString of the empty list.
                                mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
                            }
                        });
            });
        }

        // Translations are requested on every resume; the default texts stay until they arrive.
        loadTranslation();
    }

    private void loadTranslation() {
        TranslateManager translate = new TranslateManager();
        // If the error flag is set, every view keeps its current text. Otherwise each view is
        // translated by its key, and the input also takes its hint from the same key.
        mainActivity.getTranslate(error -> {
            if (error) return;

            translate.translate("tv_title", tv_title);
            translate.translate("tv_description1", tv_description1);
            translate.translate("tv_description2", tv_description2);
            translate.translate("btn_save", btn_save);
            translate.translate("cmp_input_text", cmp_input_text);
            cmp_input_text.setHint(translate.translate("cmp_input_text"));

            // Replacing the message fields here makes later validation and failure messages use
            // the translated text.
            str_error = translate.translate("str_error");
            str_format_sum = translate.translate("str_format_sum");
            str_back = translate.translate("str_back");
        }, "fg_balance_autopayment_rules_sum", translate);
    }
}
