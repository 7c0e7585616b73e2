/*
 * A small inflated menu view with edit and delete actions for one payment card. It reads its host
 * MainActivity from its context, so it must be created inside that activity. initiate supplies the
 * card, its adapter and a handler and runnable pair. Edit opens the card editor with the card in a
 * bundle; delete cancels the pending runnable, hides the menu and opens the delete confirmation.
 */
package logistic.driver.apk.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.Adapters.AdapterPaymentCard;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.PaymentCard.FgPaymentCardEdit;
import logistic.driver.apk.R;

public class DialogPaymentCardMenu extends LinearLayout {
    /**
     * Field initializers run right after the super constructor, so getContext() is already set; a
     * context that is not a MainActivity throws ClassCastException here.
     */
    private final MainActivity mainActivity = (MainActivity) getContext();
    private final FragmentNavigator fragmentNavigator = mainActivity.getFragmentNavigator();

    private final CmpTextView tv_edit;
    private final CmpTextView tv_delete;
    private DialogPaymentCardDelete dialogPaymentCardDelete;

    public DialogPaymentCardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment_card_menu, this, true);

        tv_edit = findViewById(R.id.tv_edit);
        tv_delete = findViewById(R.id.tv_delete);
    }

    /**
     * Until this is called the two texts have no click listeners; calling it again replaces them
     * with listeners bound to the new card.
     */
    public void initiate(Handler handler, Runnable runnable, PaymentsCard paymentsCard, AdapterPaymentCard adapter){
        tv_edit.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("paymentCard", paymentsCard);

            fragmentNavigator.navigate(new FgPaymentCardEdit(), bundle);
        });

        tv_delete.setOnClickListener(view -> {
            // Pending posts of the given runnable are removed from the handler before the menu is
            // hidden.
            handler.removeCallbacks(runnable);
            setVisibility(View.GONE);

            dialogPaymentCardDelete = new DialogPaymentCardDelete(getContext(), mainActivity, paymentsCard, adapter);
            dialogPaymentCardDelete.show();
        });
    }

    public void setTranslateManager(TranslateManager translateManager){
        this.tv_edit.setText(translateManager.translate("tv_edit"));
        this.tv_delete.setText(translateManager.translate("tv_delete"));
    }
}
