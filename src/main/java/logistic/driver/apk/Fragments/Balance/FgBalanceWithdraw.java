/*
 * Lets the user withdraw balance to one of their payment cards. A custom keyboard fills the amount
 * field, and once typing pauses for a second the server is asked for the bank commission, whose
 * answer decides whether the withdraw button is enabled. Pressing the button runs the activity's
 * verification check: a direct pass calls doPayment, while a PIN check goes through FgAuthPIN and
 * comes back as an EventAuthentication on the RxBus. doPayment uses the shared
 * settings.can_withdraw flag to block a second submission and leaves for FgMain on success. Each
 * onResume reloads the card list, resets the amount unless a payment or pause is pending, and
 * applies translations over the default Russian labels.
 */
package logistic.driver.apk.Fragments.Balance;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.Commission;
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostCalculateCommission;
import logistic.driver.apk.API.APIModel.POST.FgBalanceWithdraw.PostPaymentCreate;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Classes.TimeHandler;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpBalance.CmpCardSelector;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumCommission;
import logistic.driver.apk.Enums.EnumVerification;
import logistic.driver.apk.Events.EventAuthentication;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthPIN;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Interfaces.IVerification;
import logistic.driver.apk.R;

public class FgBalanceWithdraw extends Fragment
{

    // Штуки
    private MainActivity mainActivity;
    /**
     * Root view, kept so onResume can hide the soft keyboard from it.
     */
    private View this_view;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    // Тулзы
    private RxBus rxBus;
    /**
     * Subscription waiting for the PIN-authentication event; replaced on each button press and
     * disposed in onDestroy.
     */
    private Disposable disposable;

    // Кнопки
    private CmpButton btn_withdraw;
    private LinearLayout ll_back;

    // TextViews
    private CmpTextView tv_balance_amount, tv_commission, tv_title;

    // EditText
    private EditText et_amount;

    // Loads
    private CircularProgressBar pb_load, pb_load_commission;

    // Card Selector
    private CmpCardSelector cmp_card_selector;

    // Переменные

    private String str_withdraw = "Вывести";
    /**
     * These default labels, like str_withdraw above, are overwritten by loadTranslation; labels
     * are built by concatenation when shown, so text set before the translation arrives keeps the
     * default wording.
     */
    private String str_commission = "Комиссия банка:";
    private String str_balance = "Баланс:";
    private String str_min_sum = "Минимальная сумма вывода:";

    /**
     * Handler and runnable debounce the commission request: each text change cancels the pending
     * runnable and posts a new one 1000 ms later, so only the amount left after a pause reaches
     * apiCommission.
     */
    private final Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Captured in sendDataToWithdraw before any navigation, so doPayment sends the card chosen
     * when the button was pressed.
     */
    private Integer selected_card_id;

    /**
     * is_do_payment stops onResume from resetting the amount while a payment is pending; is_pause
     * marks a return from onPause so the typed amount survives that one resume.
     */
    private boolean is_do_payment = false, is_pause = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this_view = inflater.inflate(R.layout.fg_balance_withdraw, container, false);

        this.mainActivity = (MainActivity) getActivity();

        if (this.mainActivity != null)
        {
            this.mainActivity.setStatusBarColor(R.color.color_background, true);
            this.mainActivity.showStatusBar(true);

            this.fragmentNavigator = this.mainActivity.getFragmentNavigator();
            this.apiController = this.mainActivity.getApiController();
            this.rxBus = this.mainActivity.getRxBus();
        }

        this.tv_balance_amount = this_view.findViewById(R.id.tv_balance_amount);
        this.et_amount = this_view.findViewById(R.id.et_amount);
        this.btn_withdraw = this_view.findViewById(R.id.btn_withdraw);
        this.pb_load = this_view.findViewById(R.id.pb_load);
        this.pb_load_commission = this_view.findViewById(R.id.pb_load_commission);
        CmpKeyboard cmp_keyboard = this_view.findViewById(R.id.keyboard);
        this.ll_back = this_view.findViewById(R.id.ll_back);
        this.cmp_card_selector = this_view.findViewById(R.id.cmp_card_selector);
        this.tv_commission = this_view.findViewById(R.id.tv_commission);
        this.tv_title = this_view.findViewById(R.id.tv_title);
        CmpTextView tvCurrency = this_view.findViewById(R.id.tv_currency);

        // CmpKeyboard is the only way to type into et_amount, because touches on the field itself
        // are consumed in onViewCreated.
        cmp_keyboard.initControl(this.mainActivity, this.et_amount, true);

        // Currency comes from the app config in the activity's settings and is also appended to
        // the button, balance and commission labels.
        tvCurrency.setText(mainActivity.settings.all.config.currency);

        return this_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The button stays disabled until apiCommission accepts an amount; the selector calls
        // reloadCard whenever it asks for the card list to be refetched.
        this.btn_withdraw.setDisable(true);
        this.cmp_card_selector.initiate(new ArrayList<>(), true);
        this.cmp_card_selector.setInterface(this::reloadCard);

        // Returning true consumes every touch on the field, so the system keyboard never opens
        // from it and input comes only from CmpKeyboard.
        this.et_amount.setOnTouchListener((v, motionEvent) -> true);

        this.et_amount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any edit disables the button until the new amount's commission is checked; the
                // label shows the raw text, e.g. "Вывести 250" followed by the currency.
                btn_withdraw.setDisable(true);
                btn_withdraw.setText(str_withdraw + " " + et_amount.getText().toString() + " " + mainActivity.settings.all.config.currency);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                handler.removeCallbacks(runnable);

                runnable = () ->
                {
                    try
                    {
                        // Empty text, such as after deleting every digit, throws
                        // NumberFormatException and its message shows as a yellow warning; an
                        // amount of 0 sends no request and leaves the button disabled.
                        int amount = Integer.parseInt(s.toString());
                        if (amount != 0)
                        {
                            apiCommission(amount);
                        }
                    } catch (NumberFormatException exception)
                    {
                        mainActivity.showWarning(exception.toString(), EnumColor.YELLOW);
                    }

                };
                handler.postDelayed(runnable, 1000);
            }
        });

        this.pb_load.setVisibility(View.VISIBLE);

        this.btn_withdraw.setOnClickListener(v ->
        {
            // The press acts only when the card adapter reports more than one item; otherwise
            // nothing happens.
            if (cmp_card_selector.adapterCard.getItemCount() > 1)
            {
                // An earlier press's subscription is dropped so one authentication cannot start
                // two payments.
                if (disposable != null && !disposable.isDisposed())
                {
                    disposable.dispose();
                }

                btn_withdraw.setDisable(true);
                btn_withdraw.setLoadVisible(true);

                // checkVerification answers through two callbacks: result with success starts the
                // payment at once, and verify with false sends the user to FgAuthPIN with a tag
                // that the event subscription below matches when they return.
                mainActivity.checkVerification(EnumVerification.withdraw, new IVerification()
                {
                    @Override
                    public void result(Boolean isSuccess)
                    {
                        btn_withdraw.setDisable(false);
                        btn_withdraw.setLoadVisible(false);

                        if (isSuccess)
                        {
                            sendDataToWithdraw(false);
                        }
                    }

                    @Override
                    public void verify(Boolean isSuccess)
                    {
                        if (!isSuccess)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_withdraw", true);
                            bundle.putString("fragment", "fgBalanceWithdraw");
                            fragmentNavigator.navigate(new FgAuthPIN(), bundle, false);
                        } else
                        {
                            btn_withdraw.setDisable(false);
                            btn_withdraw.setLoadVisible(false);
                        }
                    }
                });

                // Only an EventAuthentication whose getFragment() equals the tag given to FgAuthPIN
                // continues the payment, with isVerify true.
                disposable = rxBus.subscribeForSingleEvent(event ->
                {
                    if (event instanceof EventAuthentication)
                    {
                        if (((EventAuthentication) event).getFragment().equals("fgBalanceWithdraw"))
                        {
                            sendDataToWithdraw(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * With isVerify true, the user arrives from PIN authentication. A new FgBalanceWithdraw is
     * placed with navigateAsBack, and the request is sent once that page change has settled.
     */
    private void sendDataToWithdraw(boolean isVerify)
    {
        btn_withdraw.setDisable(true);
        btn_withdraw.setLoadVisible(true);
        // Stays true until doPayment's response arrives; while set, onResume keeps et_amount
        // instead of resetting it to 0.
        this.is_do_payment = true;
        this.selected_card_id = cmp_card_selector.getCurrentCard().id;

        if (isVerify)
        {
            fragmentNavigator.navigateAsBack(new FgBalanceWithdraw(), null, false);
            // The payment waits until the navigator's 500 ms page-change lock is over, so its
            // success can still leave for FgMain.
            TimeHandler.delay(500, this::doPayment);
            return;
        }

        doPayment();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.mainActivity.hideKeyboardFrom(requireContext(), this_view);

        if (!this.is_do_payment && !this.is_pause)
        {
            if (this.btn_withdraw != null)
            {
                this.btn_withdraw.setLoadVisible(false);
                this.et_amount.setText("0");
                this.btn_withdraw.setText(str_withdraw + " 0 " + mainActivity.settings.all.config.currency);
            }
        }

        // Cleared here so only the first resume after a pause skips the reset.
        if (this.is_pause)
        {
            this.is_pause = false;
        }

        this.setBtnBack();

        // Each resume refetches the cards, which also rechecks the commission when the amount is
        // not "0".
        this.reloadCard();

        // The balance shows with the default label until a translation replaces it.
        this.tv_balance_amount.setText(this.str_balance + " " + this.mainActivity.settings.profileInfo.balance + " " + this.mainActivity.settings.all.config.currency);
        this.loadTranslation();

    }

    /**
     * Binds both system back and the ll_back view to FgBalance; doPayment replaces these bindings
     * during its request and the failure path calls this again to restore them.
     */
    private void setBtnBack()
    {
        this.fragmentNavigator.setupBackNavigation(new FgBalance(), getViewLifecycleOwner());
        this.fragmentNavigator.ll_back(this.ll_back, new FgBalance());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        this.is_pause = true;
        // A commission check still waiting for the typing to pause is dropped; onResume reruns it
        // through reloadCard.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // A PIN check left without authenticating must not start a payment from a screen that is
        // gone.
        if (disposable != null && !disposable.isDisposed())
        {
            disposable.dispose();
        }
    }

    private void reloadCard()
    {
        // The button stays disabled after loading; only a successful apiCommission response
        // enables it again.
        this.btn_withdraw.setDisable(true);
        this.pb_load.setVisibility(View.VISIBLE);
        this.cmp_card_selector.clearAll();

        // The anonymous TypeToken subclass keeps the List<PaymentsCard> element type for Gson,
        // which a plain class literal would lose to erasure.
        this.apiController.executeAPIListRequest(apiController.apiInterface.apiCards(), new TypeToken<List<PaymentsCard>>()
        {
        }.getType(), list ->
        {
            this.cmp_card_selector.initiate(list, true);
            this.pb_load.setVisibility(View.GONE);

            // An amount already entered, e.g. "250" kept across a pause, gets its commission
            // rechecked against the fresh card list; "0" skips the request.
            if (!this.et_amount.getText().toString().equals("0"))
            {
                this.apiCommission(Integer.parseInt(this.et_amount.getText().toString()));
            }
        }, throwable ->
        {
            // On failure the selector stays cleared and the button stays disabled.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);

            this.pb_load.setVisibility(View.GONE);
        });
    }

    private void doPayment()
    {
        if (this.mainActivity != null && this.mainActivity.settings != null)
        {
            // can_withdraw lives in the activity's shared settings: while a request is in flight
            // doPayment returns early and apiCommission will not enable the button; both response
            // callbacks set it back to true.
            if (!this.mainActivity.settings.can_withdraw)
               return;

            this.mainActivity.settings.can_withdraw = false;

            // Back bindings are set without a destination fragment for the length of the request;
            // success leaves for FgMain and failure restores FgBalance through setBtnBack.
            fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
            fragmentNavigator.ll_back(this.ll_back);

            this.btn_withdraw.setLoadVisible(true);
            this.btn_withdraw.setDisable(true);

            // The amount goes to the server as the field's text, with the card id captured in
            // sendDataToWithdraw.
            PostPaymentCreate payment = new PostPaymentCreate("withdraw", this.et_amount.getText().toString(), this.selected_card_id);

            this.apiController.executeAPIRequest(apiController.apiInterface.apiPaymentCreate(payment), Message.class, message ->
            {
                this.is_do_payment = false;
                this.mainActivity.settings.can_withdraw = true;
                this.btn_withdraw.setDisable(false);
                this.btn_withdraw.setLoadVisible(false);
                this.mainActivity.showWarning(message.message, EnumColor.GREEN);
                fragmentNavigator.navigateAsBack(new FgMain(), false);
            }, throwable ->
            {
                this.is_do_payment = false;
                this.mainActivity.settings.can_withdraw = true;
                setBtnBack();
                this.btn_withdraw.setDisable(false);

                this.btn_withdraw.setLoadVisible(false);
                List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                this.mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
            });
        }
    }

    private void apiCommission(int amount)
    {
        // Needs a non-zero amount and at least one card; the adapter count alone does not prove
        // there are cards, so the cards list is checked as well.
        if (this.cmp_card_selector != null && this.cmp_card_selector.adapterCard != null && this.cmp_card_selector.adapterCard.getItemCount() >= 1 && amount != 0)
        {
            if (this.cmp_card_selector.adapterCard.cards.isEmpty()) return;
            this.pb_load_commission.setVisibility(View.VISIBLE);
            var request = new PostCalculateCommission(EnumCommission.withdraw, amount, null);
            this.apiController.executeAPIRequest(apiController.apiInterface.apiPaymentCalculate(request), Commission.class, commission ->
            {
                this.pb_load_commission.setVisibility(View.GONE);
                // The commission is shown whether or not the amount passes the minimum check
                // below.
                this.tv_commission.setText(str_commission + " " + commission.commission + " " + this.mainActivity.settings.all.config.currency);

                // The button is enabled only when the amount reaches minSum and both the shared
                // can_withdraw flag and the server's canBeWithdraw allow it; with minSum 100, an
                // amount of 50 shows "Минимальная сумма вывода: 100" and the button stays disabled
                // from onTextChanged.
                if (commission.minSum.intValue() <= amount)
                {
                    if (this.mainActivity.settings.can_withdraw && commission.canBeWithdraw)
                    {
                        this.btn_withdraw.setDisable(false);
                        this.btn_withdraw.setLoadVisible(false);
                    }
                } else
                {
                    this.mainActivity.showWarning(str_min_sum + " " + commission.minSum, EnumColor.YELLOW);
                }
            }, throwable ->
            {
                this.pb_load_commission.setVisibility(View.GONE);
                List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);

                // A failed check keeps the button disabled for this amount until a later check
                // succeeds.
                this.btn_withdraw.setDisable(true);
            });
        }
    }

    private void loadTranslation()
    {
        TranslateManager tm = new TranslateManager();

        // The activity loads the "fg_balance_withdraw" set into tm; on error every default label
        // stays as it is.
        this.mainActivity.getTranslate(error ->
        {
            if (error)
            {
                return;
            }

            // The card selector gets the same manager for its own labels.
            this.cmp_card_selector.setTranslateManager(tm);
            tm.translate("tv_title", this.tv_title);
            this.str_withdraw = tm.translate("str_withdraw");
            this.str_commission = tm.translate("str_commission");
            this.str_balance = tm.translate("str_balance");
            this.str_min_sum = tm.translate("str_min_sum");

            // Labels already on screen are rebuilt with the translated words; the commission label
            // keeps its earlier wording until the next commission response.
            this.btn_withdraw.setText(this.str_withdraw + " " + et_amount.getText().toString() + " " + this.mainActivity.settings.all.config.currency);
            this.tv_balance_amount.setText(this.str_balance + " " + this.mainActivity.settings.profileInfo.balance + " " + this.mainActivity.settings.all.config.currency);
        }, "fg_balance_withdraw", tm);
    }
}
