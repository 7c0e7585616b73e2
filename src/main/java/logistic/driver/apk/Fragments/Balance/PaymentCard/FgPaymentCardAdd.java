/*
 * Collects a new payment card's details, checks the card prefix with the server, then registers
 * the card and returns to FgBalanceWithdraw. Pressing save clears field errors, locks the button
 * and calls detectIssuer. Only that request's success triggers addCard, so the two requests always
 * run in that order. addCard either hands a verification step to MainActivity or shows the server
 * message and moves on. A failure in either request unlocks the button, and errors from addCard
 * are shown on the matching inputs through errorHandler.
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
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PostCard;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.GET.Verification;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostSendPaymentCard;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgBalanceWithdraw;
import logistic.driver.apk.Interfaces.IVerification;
import logistic.driver.apk.R;

public class FgPaymentCardAdd extends Fragment {

    /**
     * Taken from the hosting MainActivity in onCreateView; later methods use these without
     * checking them again.
     */
    private APIController apiController;
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    /**
     * Kept as a field because the request callbacks still need it after onCreateView returns, to
     * clear focus and hide the keyboard.
     */
    private View this_view;

    private LinearLayout ll_back;
    private CmpTextView tv_title, tv_description;
    private CmpInputText cmp_card_name, cmp_card_number, cmp_first_name, cmp_last_name, cmp_passport;
    private CmpButton btn_save;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // onResume runs after this and sets a different status bar colour, so this setting lasts
        // only until the fragment resumes.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }

        this_view = inflater.inflate(R.layout.fg_payment_card_add, parent, false);

        ll_back = this_view.findViewById(R.id.ll_back);

        btn_save = this_view.findViewById(R.id.btn_save);

        cmp_card_name = this_view.findViewById(R.id.cmp_card_name);
        cmp_card_number = this_view.findViewById(R.id.cmp_card_number);
        cmp_first_name = this_view.findViewById(R.id.cmp_first_name);
        cmp_last_name = this_view.findViewById(R.id.cmp_last_name);
        cmp_passport = this_view.findViewById(R.id.cmp_passport);

        tv_title = this_view.findViewById(R.id.tv_title);
        tv_description = this_view.findViewById(R.id.tv_description);

        return this_view;
    }

    public void onResume() {
        super.onResume();

        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);

        // Both the system back action and the on-screen back row lead to a fresh
        // FgBalanceWithdraw.
        fragmentNavigator.setupBackNavigation(new FgBalanceWithdraw(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgBalanceWithdraw());

        cmp_card_name.initControl("Название карты");
        cmp_card_number.initControl("Номер карты");
        cmp_first_name.initControl("Имя (латиницей)");
        cmp_last_name.initControl("Фамилия (латиницей)");
        cmp_passport.initControl("Номер паспорта (латиницей)");

        // Inputs are emptied on every resume, so text typed before the fragment was paused is
        // discarded.
        cmp_card_name.setText("");
        cmp_card_number.setText("");
        cmp_first_name.setText("");
        cmp_last_name.setText("");
        cmp_passport.setText("");

        cmp_card_number.setCardNumberMask();
        btn_save.setText("Сохранить");
        // The button stays locked while the request chain runs; each end of the chain (issuer
        // error, addCard success or addCard error) unlocks it again.
        btn_save.setOnClickListener(view -> {
            resetView();
            mainActivity.hideKeyboardFrom(requireContext(), this_view);
            btn_save.setLoadVisible(true);
            btn_save.setDisable(true);
            detectIssuer();
        });

        // Runs after the default labels above, so a successful translation load replaces them.
        loadTranslation();
    }

    /**
     * Sends only the card's leading characters to the issuer check; the response body is ignored,
     * and success simply continues to addCard.
     */
    public void detectIssuer() {
        String fullCardNumber = cmp_card_number.getText();
        String cardNumberToSend;

        // Send at most the first six digits of the card number
        if (cmp_card_number.getText().length() >= 6) {
            // For example, the text "12345678" sends "123456"; text shorter than six characters,
            // including an empty one, is sent whole by the else branch.
            cardNumberToSend = fullCardNumber.substring(0, Math.min(fullCardNumber.length(), 6));
        } else {
            cardNumberToSend = fullCardNumber;
        }

        apiController.executeAPIRequest(
                apiController.apiInterface.apiCardsDetectIssuer(
                        new PostCard(cardNumberToSend)
                ),
                Message.class,
                result -> {
                    addCard();
                },
                error -> {
                    // A failed issuer check ends the chain: the button is unlocked and all errors
                    // are joined into one yellow warning instead of being mapped to fields.
                    btn_save.setLoadVisible(false);
                    btn_save.setDisable(false);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);
                }
        );
    }

    /**
     * The full card number and the card name are posted; the response is read as a Verification to
     * decide which branch follows.
     */
    public void addCard() {
        apiController.executeAPIRequest(
                apiController.apiInterface.apiCards(
                        new PostSendPaymentCard(
                                cmp_card_number.getText(),
                                cmp_card_name.getText()
                        )
                ),
                Verification.class,
                result -> {

                    // Focus and keyboard are dropped before either branch below navigates or
                    // starts verification.
                    this_view.clearFocus();
                    mainActivity.hideKeyboardFrom(requireContext(), this_view);

                    btn_save.setLoadVisible(false);
                    btn_save.setDisable(false);

                    // A response with a type goes to MainActivity.verificationCard; verify is
                    // ignored, and only result(true) navigates back, so a false result keeps the
                    // user on this screen.
                    if (result != null && result.type != null) {

                        mainActivity.verificationCard(result, new IVerification() {
                            @Override
                            public void verify(Boolean isSuccess) {
                            }

                            @Override
                            public void result(Boolean isSuccess) {
                                if (isSuccess) fragmentNavigator.navigateAsBack(new FgBalanceWithdraw());
                            }
                        });

                    } else {

                        // Without a type, the card counts as added: an optional message is shown
                        // in green and the user moves forward to FgBalanceWithdraw. A null result
                        // also lands in this branch.
                        if (result != null && result.message != null) {
                            mainActivity.showWarning(result.message, EnumColor.GREEN);
                        }
                        fragmentNavigator.navigate(new FgBalanceWithdraw());
                    }
                },
                error -> {
                    btn_save.setLoadVisible(false);
                    btn_save.setDisable(false);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    errorHandler(apiErrors);
                }
        );
    }

    /**
     * Requests the fg_payment_card_add translation set; on error the labels set in onResume stay.
     * Each key names the view it updates.
     */
    private void loadTranslation() {

        TranslateManager translateManager = new TranslateManager();

        mainActivity.getTranslate(error -> {

            if (error) {
                return;
            }

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_description", tv_description);
            translateManager.translate("cmp_card_name", cmp_card_name);
            translateManager.translate("cmp_card_number", cmp_card_number);
            translateManager.translate("cmp_first_name", cmp_first_name);
            translateManager.translate("cmp_last_name", cmp_last_name);
            translateManager.translate("cmp_passport", cmp_passport);
            translateManager.translate("btn_save", btn_save);

        }, "fg_payment_card_add", translateManager);
    }

    /**
     * Routes each server error to the input whose API field name matches; each unmatched error
     * raises its own yellow warning. A null or empty list does nothing.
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
     * Clears error states only, not text; called before each submission so old errors do not stay
     * next to new input.
     */
    private void resetView() {
        cmp_card_name.clearError();
        cmp_card_number.clearError();
        cmp_first_name.clearError();
        cmp_last_name.clearError();
        cmp_passport.clearError();
    }
}
