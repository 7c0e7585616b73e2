/*
 * Asks the user to confirm removing one saved payment card and, on success, removes it from the
 * adapter that listed it. The constructor takes the card and its AdapterPaymentCard, and onCreate
 * builds the view, applies translations and wires the buttons. Tapping the delete area sends the
 * delete request with the card id. Success shows the server's message in green, closes the dialog
 * and updates the list; failure shows the errors in yellow and keeps the dialog open.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.Adapters.AdapterPaymentCard;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogPaymentCardDelete extends Dialog {
    private CmpButton btn_cancel;
    private CircularProgressBar pb_load;

    private final MainActivity mainActivity;
    private final APIController apiController;
    /**
     * The card being deleted: its id is sent in the request, and the same object is removed from
     * adapter.cards.
     */
    private final PaymentsCard paymentCard;
    /**
     * Shared with the list screen, so this dialog changes that adapter's data directly.
     */
    private final AdapterPaymentCard adapter;

    private CmpTextView tv_delete_title;
    private CmpTextView tv_delete_description;
    private CmpTextView tv_delete;

    private final TranslateManager translateManager;

    public DialogPaymentCardDelete(Context context, MainActivity mainActivity, PaymentsCard paymentsCard, AdapterPaymentCard adapter) {
        super(context);
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();
        this.paymentCard = paymentsCard;
        this.adapter = adapter;

        this.translateManager = mainActivity.getCurrentTranslateManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_card_delete);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rl_delete = findViewById(R.id.rl_delete);
        pb_load = findViewById(R.id.pb_load_dialog);

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete_title = findViewById(R.id.tv_delete_title);
        tv_delete_description = findViewById(R.id.tv_delete_description);

        btn_cancel = findViewById(R.id.btn_cancel);
        // Fallback text; setTranslate, which runs right after, replaces it through the btn_cancel
        // key when a translation manager exists.
        btn_cancel.setText("Отменить");

        setTranslate();

        btn_cancel.setOnClickListener(view -> dismiss());
        rl_delete.setOnClickListener(view -> {
            pb_load.setVisibility(View.VISIBLE);
            apiController.executeAPIRequest(apiController.apiInterface.apiCards(paymentCard.id), Message.class, response -> {
                pb_load.setVisibility(View.GONE);
                mainActivity.showWarning(response.message, EnumColor.GREEN);

                dismiss();
                // List.remove(Object) matches by equals; if no matching card is in the list, the
                // list is left unchanged.
                adapter.cards.remove(paymentCard);
                // The adapter is told about the deletion before the full refresh.
                adapter.notifyDeleteCard();
                adapter.notifyDataSetChanged();
            }, error -> {
                pb_load.setVisibility(View.GONE);
                List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
            });
        });
    }

    private void setTranslate() {
        // With no translation manager from the activity, the layout's texts and the fallback
        // cancel caption remain.
        if(translateManager != null){
            translateManager.translate("tv_delete_title", this.tv_delete_title);
            translateManager.translate("tv_delete_description", this.tv_delete_description);
            translateManager.translate("btn_cancel", this.btn_cancel);
            translateManager.translate("tv_delete", this.tv_delete);
        }
    }
}
