/*
 * Runs the extra SMS verification step of sign-in. When the view is created it requests a code
 * from the server and starts a 60-second countdown that locks the resend row. The SMS input
 * component reports each entry back through OnCodeEntered. The Next button stays disabled until a
 * four-digit code is stored, then apiVerify posts it and navigates to whichever screen the server
 * response names. Both the back view and the system back action return to FgAuthPhone, and
 * resendTimer is kept so onDestroyView can cancel the running countdown.
 */
package logistic.driver.apk.Fragments.Auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Locale;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthVerification.VerificationNavigation;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgAuthVerification.PostCode;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputSMSCode;
import logistic.driver.apk.Dialogs.DialogSupport;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.Create.FgCreatePassword;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgAuthVerification extends Fragment implements CmpInputSMSCode.onCodeEnter {

    private CmpTextView tv_support1, tv_support2, tv_title, tv_resend, tv_time;
    private CmpInputSMSCode cmp_sms_code;
    private CmpButton btn_next;
    private LinearLayout ll_support;
    private View v_back;
    /**
     * Holds the last complete four-digit entry. Only a full code overwrites it, so a shorter later
     * entry leaves the old value here while the button is disabled.
     */
    private String code = "";
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private String str_resend = "Отправить код повторно", str_resend_wa = "Отправить код";
    private CountDownTimer resendTimer;
    /**
     * Countdown length in seconds. It is multiplied by 1000 for CountDownTimer, so 60 gives 60000
     * ms with one tick per second.
     */
    private final int resendDelay = 60;
    private RelativeLayout rl_resend;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The shared API controller and navigator come from the host activity and stay null when
        // no activity is attached.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            apiController = mainActivity.getApiController();
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }
        View view = layoutInflater.inflate(R.layout.fg_auth_verification, viewGroup, false);
        CmpKeyboard keyboard = view.findViewById(R.id.keyboard);
        cmp_sms_code = view.findViewById(R.id.cmp_sms_code);
        // The listener is set before initiate binds the input to the on-screen keyboard with a
        // length of 4, which matches the length checks in OnCodeEntered and the Next handler.
        cmp_sms_code.setCodeEnter(this);
        cmp_sms_code.initiate(getContext(), keyboard, 4);
        btn_next = view.findViewById(R.id.btn_next);
        tv_support1 = view.findViewById(R.id.tv_support1);
        tv_support2 = view.findViewById(R.id.tv_support2);
        tv_title = view.findViewById(R.id.tv_title);
        ll_support = view.findViewById(R.id.ll_support);
        v_back = view.findViewById(R.id.v_back);
        tv_resend = view.findViewById(R.id.tv_resend);
        tv_time = view.findViewById(R.id.tv_time);
        rl_resend = view.findViewById(R.id.rl_resend);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cmp_sms_code.setTitle("Необходима дополнительная\nверификация");
        cmp_sms_code.setDescription("На Ваш номер телефона\nбудет отправлен код для подтверждения");
        btn_next.setText("Готово");
        tv_resend.setText(str_resend);
        // Starts disabled; OnCodeEntered enables it once four digits are entered.
        btn_next.setDisable(true);
        DialogSupport dialogSupport = new DialogSupport(requireContext(), mainActivity);
        ll_support.setOnClickListener(v -> dialogSupport.show());
        v_back.setOnClickListener(v -> {
            fragmentNavigator.clearAll();
            fragmentNavigator.navigate(new FgAuthPhone(), false);
        });
        btn_next.setOnClickListener(v -> {
            if (code.length() == 4) {
                apiVerify(code);
            }
        });
        // A manual resend passes true, which hides the resend row after this send. The automatic
        // call below leaves the row visible but unclickable until the countdown ends.
        rl_resend.setOnClickListener(v -> startResendTimer(true));
        // Sends the first code as soon as the view exists, with no user action.
        startResendTimer(false);
        loadTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any partial entry each time the screen resumes.
        cmp_sms_code.resetCode();
        fragmentNavigator.setupBackNavigation(new FgAuthPhone(), getViewLifecycleOwner());
    }

    @Override
    public void OnCodeEntered(String code) {
        // Below four characters the button is disabled but the stored code is kept. At four
        // characters the code is saved and the button enabled.
        if (code.length() < 4) {
            btn_next.setDisable(true);
        } else {
            this.code = code;
            btn_next.setDisable(false);
        }
    }

    /**
     * Asks the server to send a new code. A success message is shown in green, and parsed API
     * errors are joined into one yellow warning.
     */
    public void apiSendCode() {
        apiController.executeAPIRequest(apiController.apiInterface.apiAuthVerification(), Message.class,
                result -> {
                    mainActivity.showWarning(result.message, EnumColor.GREEN);
                }, throwable -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                });
    }

    public void apiVerify(String code) {
        apiController.executeAPIRequest(apiController.apiInterface.apiAuthVerification(new PostCode(code)),
                VerificationNavigation.class,
                result -> {
                    mainActivity.showWarning(result.message, EnumColor.GREEN);
                    // Routes by the screen name returned in the response. Any value other than
                    // these two leaves the user on this screen after the green message.
                    switch (result.toFragment) {
                        case "FgMain":
                            fragmentNavigator.navigate(new FgMain());
                            break;
                        case "FgCreatePassword":
                            fragmentNavigator.navigate(new FgCreatePassword());
                            break;
                    }
                }, throwable -> {
                    // Marks the input as wrong before showing the same yellow error warning used
                    // by apiSendCode.
                    cmp_sms_code.setError();
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                });

    }

    /**
     * Each call both requests a new SMS and starts a fresh countdown. The resend row is greyed and
     * unclickable until onFinish restores it.
     */
    private void startResendTimer(boolean hideResend) {
        rl_resend.setClickable(false);
        tv_resend.setTextColor(requireContext().getColor(R.color.color_grey));
        apiSendCode();
        if (hideResend)
            rl_resend.setVisibility(View.GONE);
        resendTimer = new CountDownTimer(resendDelay * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder. For example, 59500 ms remaining gives 59
                // s, so minutes 0 and seconds 59, shown as "0:59"; the first tick at 60000 ms
                // shows "1:00".
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                String time = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
                tv_time.setText(time);
            }

            @Override
            public void onFinish() {
                // requireContext throws once the fragment is detached, so the timer has to be
                // cancelled in onDestroyView before it can finish.
                rl_resend.setClickable(true);
                tv_resend.setTextColor(requireContext().getColor(R.color.color_black));
                tv_time.setText("");
            }
        }.start();
    }

    private void cancelResendTimer() {
        // The null check lets this run before any timer was started, or twice in a row.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();

        // Runs once translations are loaded (error false). It overwrites the hard-coded texts
        // set in onViewCreated.
        mainActivity.getTranslate(error -> {
            if (!error) {
                translateManager.translate("btn_next", btn_next);
                translateManager.translate("tv_title", tv_title);
                translateManager.translate("tv_support1", tv_support1);
                translateManager.translate("tv_support2", tv_support2);
                // The resend label is stored as well as displayed, replacing the hard-coded
                // default.
                str_resend = translateManager.translate("tv_resend");
                str_resend_wa = translateManager.translate("tv_resend_wa");
                tv_resend.setText(str_resend);
                cmp_sms_code.setTitle(translateManager.translate("cmp_sms_code_title"));
                cmp_sms_code.setDescription(translateManager.translate("cmp_sms_code_description"));
            }
        }, "fg_auth_verification", translateManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks do not touch views or the context after the view is
        // gone.
        cancelResendTimer();
    }
}
