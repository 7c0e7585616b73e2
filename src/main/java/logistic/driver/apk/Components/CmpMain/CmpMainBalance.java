/*
 * Builds a tappable balance card that opens FgBalance and shows a spinner until setBalance
 * supplies the amount and currency. The currency is read from the host MainActivity's settings
 * when setBalance runs, not when the card is built. The title label is set from outside through
 * the ITranslate methods.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgBalance;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

/**
 * ITranslate gives read and write access to the title text only.
 */
public class CmpMainBalance extends RelativeLayout implements ITranslate {

    /**
     * Kept because setBalance reads the currency from the activity's settings.
     */
    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;

    /** TextViews section*/

    private final CmpTextView tv_balance_amount;

    private final CmpTextView tv_balance;
    private final CmpTextView tv_currency;

    /** ProgressBar section*/
    private final CircularProgressBar pb_load;

    public CmpMainBalance(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_balance, this, true);

        mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();

        /** TextView section*/

        tv_balance_amount = findViewById(R.id.tv_balance_amount);

        tv_balance = findViewById(R.id.tv_balance);
        tv_currency = findViewById(R.id.tv_currency);

        /** ProgressBar section*/

        pb_load = findViewById(R.id.pb_load);
        // Shown until setBalance runs.
        pb_load.setVisibility(View.VISIBLE);

        /** Additional */

        initiate();

    }

    /**
     * Called by the constructor; calling it again only replaces the click listener with an
     * identical one.
     */
    public void initiate() {

        setOnClickListener(v -> fragmentNavigator.navigate(new FgBalance()));

    }

    public void setBalance(int balance) {

        // If either view was not found in the layout, the whole update is skipped and the spinner
        // stays.
        if(pb_load != null && tv_balance_amount != null) {

            pb_load.setVisibility(View.GONE);

            // Every link in this settings chain must be filled before this runs, or a
            // NullPointerException is thrown.
            tv_currency.setText(mainActivity.settings.all.config.currency);
            // Plain decimal with no grouping: 1500 shows as "1500".
            tv_balance_amount.setText(String.valueOf(balance));

        }

    }

    @Override
    public void setTranslation(String translation) {

        tv_balance.setText(translation);

    }

    @Override
    public String getTranslation() {
        // Returns whatever text the title shows now, whether or not it has been translated.
        return tv_balance.getText().toString();
    }
}
