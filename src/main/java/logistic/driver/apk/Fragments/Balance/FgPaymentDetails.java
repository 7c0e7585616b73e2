/*
 * Shows the details of one payment whose id arrives in the fragment arguments. onResume wires back
 * navigation, starts apiLoadData and then loads translations. The response decides the layout: an
 * "error" icon hides the detail lines and shows the error text, while other icons show type,
 * receipt, name, commission and date. When opened with a "from_push" argument, a back handler that
 * clears the navigator and opens FgMain is also registered.
 */
package logistic.driver.apk.Fragments.Balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalance.PaymentDetails;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgPaymentDetails extends Fragment
{

    // Штуки
    private MainActivity mainActivity;
    private APIController apiController;

    // Navigator
    private FragmentNavigator fragmentNavigator;

    // Кнопки
    private CmpButton btn_back;

    // TextViews
    private CmpTextView tv_amount, tv_text, tv_receipt_text, tv_full_name, tv_commission, tv_date_created, tv_error;

    // Views
    private View v_icon;


    // Переменные
    private Integer id;
    /**
     * Defaults replaced by loadTranslation; since onResume calls it last, the missing-id warning
     * and a response handled before the translation use these default texts.
     */
    private String str_error = "Произошла ошибка, повторите попытку позже";
    private String str_commission = "Комиссия банка:";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View this_view = inflater.inflate(R.layout.fg_payment_details, container, false);

        this.mainActivity = (MainActivity) getActivity();

        if (this.mainActivity != null)
        {
            this.fragmentNavigator = this.mainActivity.getFragmentNavigator();
            this.apiController = this.mainActivity.getApiController();
        }

        this.tv_amount = this_view.findViewById(R.id.tv_amount);
        this.tv_text = this_view.findViewById(R.id.tv_text);
        this.tv_receipt_text = this_view.findViewById(R.id.tv_receipt_text);
        this.tv_full_name = this_view.findViewById(R.id.tv_full_name);
        this.tv_commission = this_view.findViewById(R.id.tv_commission);
        this.tv_date_created = this_view.findViewById(R.id.tv_date_created);
        this.tv_error = this_view.findViewById(R.id.tv_error);
        this.v_icon = this_view.findViewById(R.id.v_icon);
        this.btn_back = this_view.findViewById(R.id.btn_back);
        // Default label, replaced by the "btn_back" translation once it loads.
        this.btn_back.setText("В главное меню");

        return this_view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // System back returns to FgBalance, while the button below always goes to FgMain.
        this.fragmentNavigator.setupBackNavigation(new FgBalance(), getViewLifecycleOwner());

        this.mainActivity.setStatusBarColor(R.color.color_black, false);
        this.mainActivity.showStatusBar(true);

        this.btn_back.setOnClickListener(view -> this.fragmentNavigator.navigateAsBack(new FgMain(), false));

        // Without an "id" argument nothing loads and only a warning appears; getInt runs only
        // after containsKey confirms the key.
        if (this.getArguments() != null && this.getArguments().containsKey("id"))
        {
            this.id = this.getArguments().getInt("id");
            this.apiLoadData();
        } else
        {
            this.mainActivity.showWarning(this.str_error, EnumColor.YELLOW);
        }

        // Any "from_push" key, whatever its value, registers a back handler that clears the
        // navigator and opens FgMain.
        if(this.getArguments() != null && this.getArguments().containsKey("from_push"))
        {
            this.fragmentNavigator.setupBackNavigation(getViewLifecycleOwner(), () -> {
                this.fragmentNavigator.clearAll();
                this.fragmentNavigator.navigate(new FgMain(), false);
            });
        }

        this.loadTranslation();
    }

    private void apiLoadData()
    {
        // The button is locked with a loader during the request and unlocked in both callbacks.
        this.btn_back.setDisable(true);
        this.btn_back.setLoadVisible(true);
        this.apiController.executeAPIRequest(apiController.apiInterface.apiPaymentReportDetails(this.id), PaymentDetails.class, details ->
        {
            this.btn_back.setDisable(false);
            this.btn_back.setLoadVisible(false);

            // An "error" icon replaces the detail lines with error_text; any other icon shows the
            // lines again, so a reload can switch between the two layouts.
            if (details.icon.equals("error"))
            {
                this.tv_error.setVisibility(View.VISIBLE);
                this.tv_error.setText(details.error_text);

                this.tv_text.setVisibility(View.GONE);
                this.tv_receipt_text.setVisibility(View.GONE);
                this.tv_full_name.setVisibility(View.GONE);
                this.tv_commission.setVisibility(View.GONE);
                this.tv_date_created.setVisibility(View.GONE);
            } else
            {
                this.tv_error.setVisibility(View.GONE);

                this.tv_text.setVisibility(View.VISIBLE);
                this.tv_receipt_text.setVisibility(View.VISIBLE);
                this.tv_full_name.setVisibility(View.VISIBLE);
                this.tv_commission.setVisibility(View.VISIBLE);
                this.tv_date_created.setVisibility(View.VISIBLE);

                this.tv_text.setText(String.valueOf(details.type));
                this.tv_receipt_text.setText(String.valueOf(details.receiptText));
                this.tv_full_name.setText(String.valueOf(details.fullName));
                this.tv_commission.setText(str_commission + " " + details.commission);
                this.tv_date_created.setText(String.valueOf(details.dateCreated));
            }

            // Errors and "minus" types get a leading minus, e.g. amount 500 with type "minus"
            // shows "-500" plus the currency; other types show the amount unsigned.
            if (details.icon.equals("error"))
            {
                this.tv_amount.setText("-" + details.amount + " " + this.mainActivity.settings.all.config.currency);
            } else if (details.type.equals("minus"))
            {
                this.tv_amount.setText("-" + details.amount + " " + this.mainActivity.settings.all.config.currency);
            } else
            {
                this.tv_amount.setText(details.amount + " " + this.mainActivity.settings.all.config.currency);
            }


            // Only "success", "processing" and "error" set an icon; any other value leaves
            // v_icon's background unchanged.
            switch (details.icon)
            {
                case "success":
                {
                    this.v_icon.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.ic_transaction_details_success));
                    break;
                }

                case "processing":
                {
                    this.v_icon.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.ic_transaction_details_processing));
                    break;
                }

                case "error":
                {
                    this.v_icon.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.ic_transaction_details_error));
                    break;
                }
            }

        }, throwable ->
        {
            this.btn_back.setDisable(false);
            this.btn_back.setLoadVisible(false);

            // On failure the text views keep the layout's initial content and the button is usable
            // again.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            this.mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    private void loadTranslation()
    {
        TranslateManager tm = new TranslateManager();
        // Loads the "fg_payment_details" set; on error the defaults stay, and str_commission is
        // read only when the details response is handled.
        this.mainActivity.getTranslate(error ->
        {
            if (error)
            {
                return;
            }

            tm.translate("btn_back", this.btn_back);
            this.str_error = tm.translate("str_error");
            this.str_commission = tm.translate("str_commission");
        }, "fg_payment_details", tm);
    }
}
