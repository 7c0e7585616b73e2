/*
 * Builds a tappable bonus card that opens FgBonus and shows a spinner until setBonus supplies the
 * amount. setBonus also reads the currency from the host MainActivity's settings at call time.
 * setTranslateManager fills the title label only.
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
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.Bonus.FgBonus;
import logistic.driver.apk.R;

public class CmpMainBonus extends RelativeLayout {

    /**
     * Kept so setBonus can read the currency from settings.
     */
    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;

    /** TextViews section*/

    private final CmpTextView tv_bonus_amount;

    private final CmpTextView tv_main_bonus;
    private final CmpTextView tv_currency;

    /** ProgressBar section*/

    private final CircularProgressBar pb_load;

    public CmpMainBonus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_bonus, this, true);

        mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();

        /** TextView section*/

        tv_bonus_amount = findViewById(R.id.tv_bonus_amount);

        tv_main_bonus = findViewById(R.id.tv_main_bonus);
        tv_currency = findViewById(R.id.tv_currency);

        /** ProgressBar section*/

        pb_load = findViewById(R.id.pb_load);
        // Stays visible until setBonus runs.
        pb_load.setVisibility(View.VISIBLE);

        /** Additional */

        setOnClickListener(view -> fragmentNavigator.navigate(new FgBonus()));

    }

    public void setBonus(int bonus) {

        // Decimal with no grouping: 250 shows as "250".
        tv_bonus_amount.setText(String.valueOf(bonus));
        // Throws NullPointerException if the settings chain is not yet filled.
        tv_currency.setText(mainActivity.settings.all.config.currency);

        // Hidden only after both texts are set, so an exception above leaves the spinner showing.
        pb_load.setVisibility(View.GONE);

    }


    public void setTranslateManager(TranslateManager translateManager) {

        // The amount and currency views are left to setBonus.
        translateManager.translate("tv_main_bonus", tv_main_bonus);

    }
}
