/*
 * Shows an SMS-code entry panel over the screen, has a code sent, counts down until a resend is
 * allowed, and confirms the entered code with the server. A caller first passes its IVerification
 * to setVerification, which also fetches the API controller. It then opens the panel in one of two
 * ways: checkVerificationWithdraw asks the server whether a check is needed, and verificationCard
 * uses a Verification the caller already has. Both paths store that Verification in a shared field
 * and run initiate, which wires the keyboard, support dialog, resend link and confirm button,
 * sends the first code and starts the countdown. The outcome reaches the caller through verify or
 * result on the IVerification.
 */
package logistic.driver.apk.Components.CmpVerification;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Locale;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.GET.Verification;
import logistic.driver.apk.API.APIModel.POST.PostVerificationConfirm;
import logistic.driver.apk.API.APIModel.PUT.PutVerification;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputSMSCode;
import logistic.driver.apk.Dialogs.DialogSupport;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumVerification;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.IVerification;
import logistic.driver.apk.R;

/**
 * Receives OnCodeEntered calls from the code input, which enable the confirm button once enough
 * characters are typed.
 */
public class CmpVerification extends LinearLayout implements CmpInputSMSCode.onCodeEnter {

    private MainActivity main_activity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private IVerification iVerification;
    /**
     * Countdown of the current resend wait; it is cancelled when the panel is closed by the back
     * view or by a confirmed code.
     */
    private CountDownTimer resendTimer;

    /**
     * Sent with the check request and with every code send; stays null until setServiceId is
     * called.
     */
    private Integer service_id;

    /**
     * Starts as an empty Verification and is replaced by the server's or caller's data before
     * initiate reads count_chars, time_out, count_repeat and type from it.
     */
    private Verification verification = new Verification();

    private CmpKeyboard keyboard;
    private final CmpInputSMSCode cmp_sms_code;
    private final CmpButton btn_next;
    private final CmpTextView tv_title, tv_time, tv_resend, tv_support1, tv_support2;

    private LinearLayout ll_support;
    private View v_back;
    private CircularProgressBar pb_load;

    private RelativeLayout rl_support;

    /**
     * The context must be the MainActivity, since it is cast to it to reach the navigator, API
     * controller, settings and warnings.
     */
    public CmpVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_verification, this, true);
        this.main_activity = (MainActivity) getContext();
        this.fragmentNavigator = main_activity.getFragmentNavigator();
        keyboard = findViewById(R.id.keyboard);
        cmp_sms_code = findViewById(R.id.cmp_sms_code);
        btn_next = findViewById(R.id.btn_next);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_resend = findViewById(R.id.tv_resend);
        ll_support = findViewById(R.id.ll_support);
        tv_support1 = findViewById(R.id.tv_support1);
        tv_support2 = findViewById(R.id.tv_support2);
        v_back = findViewById(R.id.v_back);
        pb_load = findViewById(R.id.pb_load);
        rl_support = findViewById(R.id.rl_support);
        btn_next.setText("Готово");
    }

    /**
     * Must run before either opening method, because apiController is only assigned here and both
     * paths use it. The back view closes the panel, stops the countdown and reports result(false).
     */
    public void setVerification(IVerification iVerification) {
        this.iVerification = iVerification;
        this.v_back.setOnClickListener(v -> {
            setVisibility(GONE);
            if (resendTimer != null)
                resendTimer.cancel();
            iVerification.result(false);
        });
        this.apiController = main_activity.getApiController();
    }

    /**
     * When both withdraw and external-service verification are switched off in settings, reports
     * verify(false) without any request. Otherwise the server's answer decides: null means no
     * verification is needed, so verify(false) is sent and the panel hidden, while a Verification
     * opens the panel. An error only clears the button's loader and shows the messages, and the
     * caller gets no verify call.
     */
    public void checkVerificationWithdraw(EnumVerification verificationType) {
        if (!main_activity.settings.all.definitions.isFunctionalVerifyWithdraw && !main_activity.settings.all.definitions.isFunctionalVerifyExternalService) {
            iVerification.verify(false);
            return;
        }

        apiController.executeAPIRequest(apiController.apiInterface.apiCheckingVerification(new PutVerification(verificationType.name(), service_id)), Verification.class, result -> {
            if (result == null) {
                iVerification.verify(false);
                setVisibility(GONE);
                return;
            }
            btn_next.setDisable(false);
            btn_next.setLoadVisible(false);
            keyboard.setVisibility(VISIBLE);
            this.verification = result;
            // Adds one to the server's repeat count before the timer uses it, so a count of 0
            // still leaves one resend; verificationCard uses the count unchanged.
            result.count_repeat++;
            main_activity.showWarning(result.message, EnumColor.YELLOW);
            initiate();
        }, error -> {
            btn_next.setLoadVisible(false);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            main_activity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * Opens the panel with a Verification the caller already holds, skipping the settings and
     * server check.
     */
    public void verificationCard(Verification verification) {
        this.verification = verification;
        main_activity.showWarning(verification.message, EnumColor.YELLOW);
        initiate();
    }

    public void setServiceId(Integer service_id) {
        this.service_id = service_id;
    }

    /**
     * Resets the input to count_chars cells and keeps the confirm button disabled until
     * OnCodeEntered sees a full code. Calling it again replaces every click listener, so repeated
     * openings do not stack handlers.
     */
    private void initiate() {
        setVisibility(VISIBLE);
        cmp_sms_code.initiate(getContext(), keyboard, verification.count_chars);
        cmp_sms_code.setCodeEnter(this);
        cmp_sms_code.resetCode();
        btn_next.setDisable(true);
        btn_next.setLoadVisible(false);

        // A new support dialog is made on each opening and shown from the support row; the row is
        // visible only when is_support_button is set.
        final DialogSupport dialogSupport = new DialogSupport(getContext(), main_activity);
        if (verification.is_support_button) {
            rl_support.setVisibility(VISIBLE);
        } else {
            rl_support.setVisibility(View.GONE);
        }
        ll_support.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSupport.show();
            }
        });

        tv_time.setVisibility(VISIBLE);
        tv_resend.setVisibility(VISIBLE);

        // With no repeats left the resend link is hidden; startTimer hides it again, together with
        // the time, whenever the count is 0.
        if (verification.count_repeat == 0) {
            tv_resend.setVisibility(GONE);
        } else {
            tv_resend.setVisibility(VISIBLE);
        }

        tv_resend.setOnClickListener(v -> {
            resendCode(verification.type, false);
        });

        // Confirming disables the button and shows its loader until the server answers. Success
        // reports result(true), stops the countdown and hides the panel. An error reports
        // result(false) and re-enables the button so the code can be corrected.
        btn_next.setOnClickListener(v -> {
            btn_next.setDisable(true);
            btn_next.setLoadVisible(true);

            apiController.executeAPIRequest(apiController.apiInterface.apiVerificationConfirm(new PostVerificationConfirm(verification.type, cmp_sms_code.getCode())), Message.class, result -> {
                main_activity.showWarning(result.message, EnumColor.GREEN);
                if (iVerification != null) iVerification.result(true);
                if (resendTimer != null) resendTimer.cancel();
                setVisibility(GONE);
            }, error -> {
                if (iVerification != null) iVerification.result(false);
                btn_next.setDisable(false);
                btn_next.setLoadVisible(false);
                List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                main_activity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
            });
        });

        // The first code is requested with isStart true, so the server's message is not shown as a
        // warning; the countdown starts and the texts are translated right after.
        resendCode(verification.type, true);
        startTimer();
        loadTranslation();
    }

    /**
     * Asks the server to send a code for the given type. A later resend shows the server's
     * message. On success, a countdown that exists is cancelled and a new one started, so each
     * sent code gets a full timeout.
     */
    private void resendCode(String type, boolean isStart) {
        apiController.executeAPIRequest(apiController.apiInterface.apiVerificationLocal(new PutVerification(type, service_id)), Message.class, result -> {
            if (!isStart)
                main_activity.showWarning(result.message, EnumColor.GREEN);

            if (resendTimer != null) {
                resendTimer.cancel();
                startTimer();
            }
        }, error -> {
            btn_next.setDisable(false);
            btn_next.setLoadVisible(false);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            main_activity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * Locks the resend link in grey for time_out seconds, then onFinish makes it clickable in
     * black and uses up one repeat. Example: count_repeat is 1 after the increment; the first wait
     * ends and sets it to 0, the driver resends, and the restarted timer hides both the time and
     * the link.
     */
    private void startTimer() {
        tv_resend.setClickable(false);
        tv_resend.setTextColor(getContext().getColor(R.color.color_grey));

        if (verification.count_repeat == 0) {
            tv_time.setVisibility(GONE);
            tv_resend.setVisibility(GONE);
        }

        resendTimer = new CountDownTimer(verification.time_out * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For a time_out of 90, a tick with 65000 ms left gives 65 seconds, shown as 1:05;
                // with under a second left the text is blanked.
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                if (minutes == 0 && seconds == 0) {
                    tv_time.setText("");
                } else {
                    String timeLeft = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
                    tv_time.setText(timeLeft);
                }
            }

            @Override
            public void onFinish() {
                verification.count_repeat--;
                tv_time.setText("");
                tv_resend.setClickable(true);
                tv_resend.setTextColor(getContext().getColor(R.color.color_black));
            }
        };
        resendTimer.start();
    }

    @Override
    public void OnCodeEntered(String code) {
        if (verification.count_chars != null)
            btn_next.setDisable(code.length() < verification.count_chars);
    }

    /**
     * Replaces the fixed texts, including the button's label set in the constructor, with entries
     * from the translation set once it is loaded.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        main_activity.getTranslate(error -> {
            // An error leaves default texts; keys are read from the "fg_auth_verification"
            // set.
            if (error) return;
            translateManager.translate("btn_next", btn_next);
            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_resend", tv_resend);
            translateManager.translate("tv_support1", tv_support1);
            translateManager.translate("tv_support2", tv_support2);
            cmp_sms_code.setTitle(translateManager.translate("cmp_sms_code_title"));
            cmp_sms_code.setDescription(translateManager.translate("cmp_sms_code_description"));
        }, "fg_auth_verification", translateManager);
    }
}
