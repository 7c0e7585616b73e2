/*
 * Runs the password step of login, and is reused to confirm the password before a PIN reset when
 * its arguments contain "is_reset". onCreateView takes the navigator, API controller, preferences
 * and bus from MainActivity and binds the views, and onResume sets back navigation from the
 * arguments and wires the buttons. A six-digit entry either posts the password to the PIN-reset
 * call, or is stored as a Basic header built from driver id and password, sent to login, and
 * swapped for the returned Bearer token before routing by account status and setup flags. "Forgot
 * password" requests a new password and starts a 60-second cooldown that gates repeat requests
 * until it finishes or the view is destroyed.
 */
package logistic.driver.apk.Fragments.Auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Locale;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthPark.SetupLogin;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgAuthPark.PostSendPassword;
import logistic.driver.apk.API.APIModel.POST.FgAuthPassword.PostParkId;
import logistic.driver.apk.API.APIModel.POST.FgProfile.PostPassword;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPassword;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Events.EventAuthentication;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.Create.FgCreatePIN;
import logistic.driver.apk.Fragments.Auth.Create.FgCreatePassword;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Fragments.Profile.FgProfileSettings;
import logistic.driver.apk.R;

public class FgAuthPassword extends Fragment {

    private LinearLayout ll_back;
    private View ll_forgot_password;
    /**
     * Set to true in onResume when the arguments contain "is_reset", and nothing here sets it back
     * to false; it makes the next button call the PIN-reset endpoint instead of apiAuthPassword.
     */
    private boolean is_reset=false;

    private CmpInputPassword cmp_input_password;
    private CmpButton btn_next;
    private View v_back;

    /**
     * Russian defaults that stay in use until loadTranslation replaces them; str_password_format
     * is the warning for a wrong-length entry and str_resend is the label prefix the countdown
     * appends its time to.
     */
    private String str_password_format="Введите пароль из 6 цифр";
    private String str_resend="Отправить код повторно";
    boolean is_resend = false;
    boolean is_timer=false;
    private CountDownTimer resendTimer;
    private MainActivity mainActivity;
    private RxBus rxBus;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private UserPreferences userPreferences;
    private CmpTextView tv_title, tv_resend, tv_forgot_password_reset, tv_forgot_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without an activity the collaborators below stay null; onResume fetches the navigator
        // again if it is still null.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity!=null) {

            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
            userPreferences = mainActivity.getUserPreferences();
            rxBus = mainActivity.getRxBus();
        }

        View view = inflater.inflate(R.layout.fg_auth_password, container, false);

        ll_back = view.findViewById(R.id.ll_back);
        v_back = view.findViewById(R.id.v_back);
        ll_forgot_password = view.findViewById(R.id.ll_forgot_password);

        cmp_input_password = view.findViewById(R.id.cmp_input_password);
        btn_next = view.findViewById(R.id.btn_next);

        // Linked both ways: the keyboard types into the input's et_password and the input holds
        // the keyboard.
        CmpKeyboard keyboard = view.findViewById(R.id.keyboard);
        keyboard.initControl(mainActivity, cmp_input_password.et_password);
        cmp_input_password.setKeyboard(keyboard);

        tv_title = view.findViewById(R.id.tv_title);
        tv_forgot_password = view.findViewById(R.id.tv_forgot_password);
        tv_forgot_password_reset = view.findViewById(R.id.tv_forgot_password_reset);
        tv_resend = view.findViewById(R.id.tv_resend);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Single-event subscription. Any authentication event clears the inline error. The main
        // screen opens only when getFragment is "fgAuthPassword", the same key this fragment passes
        // to FgAuthPIN.
        rxBus.subscribeForSingleEvent(event -> {

            if (event instanceof EventAuthentication) {

                if (fragmentNavigator != null) {

                    if (cmp_input_password != null) {

                        cmp_input_password.clearError();
                    }

                    if (((EventAuthentication) event).getFragment().equals("fgAuthPassword")) {

                        fragmentNavigator.navigate(new FgMain());

                    }

                }
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the case where onCreateView ran while getActivity returned null.
        if (fragmentNavigator== null) {

            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        // Each resume starts with an empty, error-free field, so a screen returned to never shows
        // a previous entry.
        if (cmp_input_password!=null){

            cmp_input_password.clearError();
            cmp_input_password.setText("");
        }

        // With any arguments, back uses the navigator's default handling and v_back is hidden;
        // with none, back and ll_back go to a new FgAuthPhone.
        if (getArguments() != null) {

            v_back.setVisibility(View.GONE);

            fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
            fragmentNavigator.ll_back(ll_back);

        } else {

            v_back.setVisibility(View.VISIBLE);

            fragmentNavigator.setupBackNavigation(new FgAuthPhone(), getViewLifecycleOwner(), false);
            fragmentNavigator.ll_back(ll_back, new FgAuthPhone(), false);
        }


        // Runs after the branch above, so a reset launch overrides its back target with
        // FgProfileSettings and shows v_back again.
        if (getArguments()!=null&&getArguments().containsKey("is_reset")){

            v_back.setVisibility(View.VISIBLE);

            is_reset=true;

            fragmentNavigator.setupBackNavigation(new FgProfileSettings(),null, getViewLifecycleOwner(), false);
            fragmentNavigator.ll_back(ll_back, new FgProfileSettings(), false);

        }


        // Fixed Russian texts that loadTranslation, called at the end, may overwrite by key.
        btn_next.setText("Далее");
        cmp_input_password.setTitle("Введите ваш пароль");

        // The forgot-password row and the resend label share resendPassword, whose flags drop taps
        // made while a request or countdown is active.
        ll_forgot_password.setOnClickListener(v -> {

            resendPassword();

        });

        tv_resend.setOnClickListener(v -> {

            resendPassword();
        });

        btn_next.setOnClickListener(v -> {

            // Only the length is checked; for example "12345" shows the yellow str_password_format
            // warning and sends nothing.
            if (cmp_input_password.getPassword().length() == 6) {

                // The button stays disabled with its spinner until a success or error callback
                // re-enables it, here or in apiAuthPassword.
                btn_next.setLoadVisible(true);
                btn_next.setDisable(true);

                if (is_reset){

                    // Success shows the server message in green and opens FgCreatePIN; errors put
                    // "password" field messages under the input via errorHandler.
                    apiController.executeAPIRequest(apiController.apiInterface.apiProfilesResetPIN(new PostPassword(cmp_input_password.getPassword())), Message.class,
                            success -> {
                                btn_next.setDisable(false);
                                btn_next.setLoadVisible(false);
                                mainActivity.showWarning(success.message, EnumColor.GREEN);
                                fragmentNavigator.navigate(new FgCreatePIN());
                            },
                            error -> {
                                btn_next.setDisable(false);
                                btn_next.setLoadVisible(false);
                                List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                                errorHandler(apiErrors);
                            });

                }else {
                    apiAuthPassword();
                }
            } else mainActivity.showWarning(str_password_format, EnumColor.YELLOW);
        });

        loadTranslation();

    }


    private void apiAuthPassword() {

        cmp_input_password.clearError();

        //   Базовый заголовок
        userPreferences.setToken(generateBasicAuthHeader(userPreferences.getDriverId(), cmp_input_password.getPassword()));

        apiController.executeAPIRequest(apiController.apiInterface.apiAuthLogin(new PostParkId(userPreferences.getParkId())), SetupLogin.class, login -> {

            btn_next.setLoadVisible(false);
            btn_next.setDisable(false);

            userPreferences.setToken("Bearer " + login.token);
            userPreferences.setRefreshToken(login.refresh_token);

            // Account status is checked first and returns early, so for "need_confirm"
            // (FgAuthVerification) or "need_confirm_by_operator" (FgAuthBlocked) the setup flags
            // and PIN step are skipped.
            if (login.accountStatus.equals("need_confirm")) {

                fragmentNavigator.navigate(new FgAuthVerification());

                return;
            }

            if (login.accountStatus.equals("need_confirm_by_operator")) {

                fragmentNavigator.navigate(new FgAuthBlocked());

                return;
            }

            // Password setup wins: when both flags are true, FgCreatePassword opens and the PIN is
            // not set up here.
            if (login.needSetupPassword || login.needSetupPin) {

                btn_next.setLoadVisible(false);

                if (login.needSetupPassword) {

                    fragmentNavigator.navigate(new FgCreatePassword());

                } else {

                    if (login.needSetupPin) {

                        fragmentNavigator.navigate(new FgCreatePIN());

                    }

                }

            } else {

                // With no PIN stored locally, FgAuthPIN opens as a back navigation with "fragment"
                // set to "fgAuthPassword"; with a PIN, FgMain opens directly, as a back navigation
                // when arguments exist.
                if (userPreferences.getPin().isEmpty()) {

                    Bundle bundle = new Bundle();
                    bundle.putString("fragment", "fgAuthPassword");
                    fragmentNavigator.navigateAsBack(new FgAuthPIN(), bundle, false);

                } else {

                    if (getArguments() != null) {
                        fragmentNavigator.navigateAsBack(new FgMain()); // Возврат на предыдущий фрагмент

                    } else {

                        fragmentNavigator.navigate(new FgMain());
                    }
                }

            }

        }, error -> {
            // Errors re-enable the button and are split by errorHandler into inline password
            // errors and yellow warnings.
            btn_next.setDisable(false);
            btn_next.setLoadVisible(false);
            List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
            errorHandler(apiErrors);
        });


    }



    // Повторно отправить код
    public void resendPassword() {

        // is_resend blocks a second request while one is in flight, and is_timer blocks new
        // requests during the 60 s cooldown. Both callbacks clear is_resend; onFinish and
        // cancelResendTimer clear is_timer.
        if (!is_resend && !is_timer) {

            // Set before the settings fetch so a second tap during that fetch is ignored too.
            is_resend = true;

            // The field is emptied and the forgot row swapped for tv_resend, which startTimer then
            // greys out and counts down.
            cmp_input_password.setText("");
            ll_forgot_password.setVisibility(View.GONE);
            tv_resend.setVisibility(View.VISIBLE);
            startTimer();

            // preferredAuthMethod from settings selects how the password is sent; Integer.parseInt
            // throws NumberFormatException if the stored park id is not numeric.
            mainActivity.getSettings(settings -> {

                PostSendPassword postSendCode = new PostSendPassword();
                postSendCode.is_activate    = false;
                postSendCode.method         = settings.config.preferredAuthMethod;
                postSendCode.park_id        = Integer.parseInt(userPreferences.getParkId());
                postSendCode.driver_id      = userPreferences.getDriverId();

                apiController.executeAPIRequest(apiController.apiInterface.apiAuthSendPassword(postSendCode), Message.class, response -> {

                    is_resend = false;
                    btn_next.setLoadVisible(false);
                    mainActivity.showWarning(response.message, EnumColor.GREEN);

                }, error -> {

                    is_resend = false;
                    btn_next.setLoadVisible(false);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);
                });

            });
        }
    }


    // Таймер отправки кода
    private void startTimer() {

        // Any running timer is cancelled first so only one countdown writes to tv_resend.
        is_timer = true;

        tv_resend.setClickable(false);
        tv_resend.setTextColor(requireContext().getColor(R.color.color_grey));

        if (resendTimer != null) {

            resendTimer.cancel();
        }

        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division drops the remainder: 59 800 ms gives 59 s, minutes 0, and the
                // label reads str_resend followed by "0:59".
                int totalSeconds = (int) (millisUntilFinished / 1000);

                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;

                // When truncation reaches 0 s the plain label is shown instead of "0:00".
                if (minutes == 0 && seconds == 0) {

                    tv_resend.setText(str_resend);

                } else {

                    String formattedTime = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
                    String textWithTime = str_resend + " " + formattedTime;

                    tv_resend.setText(textWithTime);

                }
            }

            @Override
            public void onFinish() {

                // Restores the label, clickability and black colour, and clearing is_timer lets
                // resendPassword accept the next request.
                tv_resend.setText(str_resend);
                tv_resend.setClickable(true);
                tv_resend.setTextColor(requireContext().getColor(R.color.color_black));

                is_timer = false;
            }

        }.start();
    }



    // Обработчик ошибок
    private void errorHandler(List<APIErrorHandler.APIError> apiErrors) {
        // A "password" field error is shown on the input, and with several such errors the last
        // one is what remains shown; every other error becomes its own yellow warning.
        if (apiErrors != null && !apiErrors.isEmpty()) {
            for (APIErrorHandler.APIError apiError : apiErrors) {
                if ("password".equals(apiError.getField())) {
                    cmp_input_password.setError(apiError.getErrorMessage());
                } else {
                    mainActivity.showWarning(apiError.getErrorMessage(), EnumColor.YELLOW);
                }
            }
        }
    }


    /**
     * Encodes "username:password" with NO_WRAP so the header value has no line break; for example
     * driver id "7" with password "123456" encodes "7:123456".
     */
    private String generateBasicAuthHeader(String username, String password) {
        String credentials = username + ":" + password;
        byte[] credentialsBytes = credentials.getBytes();
        String base64Credentials = Base64.encodeToString(credentialsBytes, Base64.NO_WRAP);
        return "Basic " + base64Credentials;
    }


    // Загрузка перевода
    private void loadTranslation() {

        // On a translation error the defaults and fixed texts stay; str_password_format passes its
        // current value as the fallback.
        TranslateManager tm = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) {
                return;
            }

            tm.translate("cmp_input_password", cmp_input_password);
            tm.translate("btn_next", btn_next);

            tm.translate("tv_title", tv_title);
            tm.translate("tv_forgot_password", tv_forgot_password);
            tm.translate("tv_forgot_password_reset", tv_forgot_password_reset);

            this.str_resend = tm.translate("str_resend_pass");
            this.str_password_format = tm.translate("str_phone_format", str_password_format);

        }, "fg_auth_password", tm);

    }



    // Уничтожение таймера при выходе из фрагмента
    private void cancelResendTimer() {

        // Clearing is_timer lets a recreated view send a request at once; is_resend is not touched
        // here.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        is_timer = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its callbacks no longer update tv_resend or call requireContext
        // after the view is gone.
        super.onDestroyView();

        cancelResendTimer();
    }

}
