/*
 * Lets the user enter a top-up amount with the on-screen CmpKeyboard and, before Next is allowed,
 * asks the server for the commission on that amount. Each edit disables Next and restarts a
 * one-second timer held in handler and runnable. When the timer fires with a nonzero whole number,
 * a commission request is sent; if the field still holds that amount when the answer arrives, the
 * commission is shown and Next is enabled. Next passes the typed text to FgAcquiringRequisite
 * under "amount". onResume resets the field to "0", or to an "amount" argument, which starts this
 * cycle again.
 */
package logistic.driver.apk.Fragments.Acquiring;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.Commission;
import logistic.driver.apk.API.APIModel.POST.FgAcquiringAmount.PostAmount;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgBalance;
import logistic.driver.apk.Interfaces.ILoadTranslate;
import logistic.driver.apk.R;

public class FgAcquiringAmount extends Fragment {

    private CircularProgressBar pb_load_commission;
    private EditText et_amount;
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private LinearLayout ll_back;
    private View this_view;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the delayed commission
     * check.
     */
    private final Handler handler = new Handler();
    /**
     * The one pending commission check; each edit cancels it and replaces it, so at most one is
     * waiting.
     */
    private Runnable runnable;
    private APIController apiController;
    private CmpButton btn_next;
    private CmpTextView tv_commission,tv_balance_amount,tv_title;
    private String str_commission = "Комиссия пополнения:",
            str_balance = "Баланс:";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_acquiring_amount, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            // The navigator and API controller come from the hosting activity and are used by
            // onResume and apiCommission.
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }
        tv_balance_amount = this_view.findViewById(R.id.tv_balance_amount);
        et_amount = this_view.findViewById(R.id.et_amount);
        pb_load_commission = this_view.findViewById(R.id.pb_load_commission);
        CmpKeyboard cmpKeyboard = this_view.findViewById(R.id.keyboard);
        ll_back = this_view.findViewById(R.id.ll_back);
        tv_commission = this_view.findViewById(R.id.tv_commission);
        tv_title = this_view.findViewById(R.id.tv_title);
        CmpTextView tv_currency = this_view.findViewById(R.id.tv_currency);
        btn_next = this_view.findViewById(R.id.btn_next);

        cmpKeyboard.initControl(mainActivity, et_amount, true);
        tv_currency.setText(mainActivity.settings.all.config.currency);
        return this_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_next.setText("Далее");
        // Returning true consumes every touch, so the field gets no system keyboard or cursor taps
        // and changes only through CmpKeyboard.
        et_amount.setOnTouchListener((v, event) -> true);

        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change disables Next until a check for the new value succeeds.
                btn_next.setDisable(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the previous check makes this a debounce: typing 1, 5, 0 less than a
                // second apart sends one request, for 150.
                handler.removeCallbacks(runnable);

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Empty text, decimals such as "1.5" or values beyond the int range
                            // throw here and are shown as a warning; "0" parses but sends nothing.
                            int amount = Integer.parseInt(s.toString());
                            if (amount != 0) {
                                apiCommission(amount);
                            }

                        } catch (NumberFormatException e) {
                            mainActivity.showWarning(e.toString(), EnumColor.YELLOW);
                        }
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The raw field text is passed on, which is the same value the last successful
                // commission check used.
                bundle.putString("amount", et_amount.getText().toString());
                fragmentNavigator.navigate(new FgAcquiringRequisite(), bundle, true);
            }
        });
        // The balance shows with the default label until a translation replaces it.
        tv_balance_amount.setText(str_balance + " " + mainActivity.settings.profileInfo.balance + " " + mainActivity.settings.all.config.currency);
        loadTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both system back and the on-screen back row lead to FgBalance.
        fragmentNavigator.setupBackNavigation(new FgBalance(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgBalance());
        mainActivity.hideKeyboardFrom(requireContext(), this.this_view);
        // Setting "0" fires the watcher, which disables Next and schedules a check that sends
        // nothing; an "amount" argument then replaces the text and reschedules.
        et_amount.setText("0");
        btn_next.setDisable(true);
        if (getArguments() != null && getArguments().containsKey("amount")) {
            et_amount.setText(getArguments().getString("amount"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A commission check still waiting for the typing to pause is dropped with the screen;
        // onResume sets the amount again, which schedules a new one.
        handler.removeCallbacks(runnable);
    }

    /**
     * получаем коммисию пополнение
     **/
    private void apiCommission(int amount) {
        // Shown for the request; each callback hides it.
        pb_load_commission.setVisibility(View.VISIBLE);
        apiController.executeAPIRequest(
                apiController.apiInterface.apiPaymentAcquiringCommission(
                        new PostAmount(amount)
                ),
                Commission.class,
                commission -> {
                    pb_load_commission.setVisibility(View.GONE);
                    // An answer for an amount edited since then is dropped, so Next waits
                    // for a check of the amount shown.
                    if (!String.valueOf(amount).equals(et_amount.getText().toString())) return;
                    // Label, commission and currency are joined with spaces, for example "label 12
                    // currency".
                    String text = str_commission + " " + commission.commission + " " + mainActivity.settings.all.config.currency;
                    tv_commission.setText(text);
                    btn_next.setDisable(false);
                },
                error -> {
                    pb_load_commission.setVisibility(View.GONE);
                    List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
                    // After a failure Next stays disabled until a later edit triggers a successful
                    // check.
                    btn_next.setDisable(true);
                }
        );
    }

    private void loadTranslation() {
        // getTranslate fills this manager for the "fg_acquiring_amount" key set and then calls
        // back with an error flag; on error the default texts stay.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(new ILoadTranslate() {
            @Override
            public void onTranslate(Boolean isError) {
                if (isError) return;

                translateManager.translate("tv_title",tv_title);
                translateManager.translate("btn_next",btn_next);

                // The translated commission label is used only by later commission answers; text
                // already shown keeps the old label.
                str_commission = translateManager.translate("str_commission");
                str_balance = translateManager.translate("str_balance");

                // The balance line is written again here with the translated label.
                String text =  str_balance+" "+mainActivity.settings.profileInfo.balance + " " +
                        mainActivity.settings.all.config.currency;
                tv_balance_amount.setText(text);
            }
        },
                "fg_acquiring_amount",
                translateManager);
    }
}
