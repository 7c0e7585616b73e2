/*
 * Lets the user choose between two rule cards, a sum card and a date card. Tapping a card gives it
 * the selected background, gives the other card the plain one, and records the choice in
 * isSumSelected. Other code reads that choice through isSumSelected(). The text setters only
 * change the labels and do not affect the selection.
 */
package logistic.driver.apk.Components.CmpAutopayments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.R;

public class CmpAutopaymentRule extends LinearLayout {

    private final LinearLayout ll_sum, ll_date;
    private final CmpTextView tv_sum, tv_day;

    /**
     * Set only by the two card listeners; true means the sum card is selected and false means the
     * date card is.
     */
    private boolean isSumSelected = true;

    public CmpAutopaymentRule(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_autopayment_rule, this, true);

        ll_sum = findViewById(R.id.ll_sum);
        ll_date = findViewById(R.id.ll_date);
        tv_sum = findViewById(R.id.tv_sum);
        tv_day = findViewById(R.id.tv_day);

        // Both listeners set the flag and swap both backgrounds, so exactly one card looks
        // selected after any tap.
        ll_sum.setOnClickListener(v -> {
            isSumSelected = true;
            ll_sum.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_payment_card_selected));
            ll_date.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_payment_card));
        });
        ll_date.setOnClickListener(v -> {
            isSumSelected = false;
            ll_date.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_payment_card_selected));
            ll_sum.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_payment_card));
        });

        // This call must come after both listeners are attached. It runs the sum listener once, so
        // the sum card also gets the selected background and the date card the plain one; the
        // field initializer alone sets only the flag.
        ll_sum.performClick(); //изначально по умолчанию выбрана сумма пополнения
    }

    public void setTextSum(String text) {
        tv_sum.setText(text);
    }

    public void setTextDay(String text) {
        tv_day.setText(text);
    }

    public boolean isSumSelected() {
        return isSumSelected;
    }
}
