/*
 * Header card for a single driver. It inflates the layout, shows a loading spinner and the
 * configured currency, then waits for the caller to push each value as preformatted text. setName
 * also signals that loading is done, since it is the only call that hides the spinner. The host
 * context must be a MainActivity, whose settings supply the currency, and the titles get text only
 * through setTranslateManager.
 */
package logistic.driver.apk.Components.CmpTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpTeamDriverInfo extends RelativeLayout {
    private final CmpTextView tv_name, tv_balance, tv_currency, tv_count_orders, tv_date_created, tv_phone;
    private final CmpTextView tv_income, tv_title_phone, tv_title_total_trip, tv_title_date;
    private final CircularProgressBar pb_load;

    public CmpTeamDriverInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_driver_info, this, true);
        MainActivity mainActivity = (MainActivity) getContext();
        tv_name = findViewById(R.id.tv_name);
        tv_balance = findViewById(R.id.tv_balance);
        tv_currency = findViewById(R.id.tv_currency);

        tv_count_orders = findViewById(R.id.tv_count_orders);
        tv_date_created = findViewById(R.id.tv_date_created);
        tv_phone = findViewById(R.id.tv_phone);
        tv_income = findViewById(R.id.tv_income);
        tv_title_phone = findViewById(R.id.tv_title_phone);
        tv_title_total_trip = findViewById(R.id.tv_title_total_trip);
        tv_title_date = findViewById(R.id.tv_title_date);
        pb_load = findViewById(R.id.pb_load);
        // Stays visible until setName is called; calling only the other setters leaves it
        // spinning.
        pb_load.setVisibility(VISIBLE);
        // The currency text is set here, and setBalance is what makes its label visible.
        tv_currency.setText(mainActivity.settings.all.config.currency);
    }

    /**
     * The spinner is hidden first, so this belongs after the data has arrived; even an empty name
     * ends the loading state.
     */
    public void setName(String text) {
        pb_load.setVisibility(GONE);
        tv_name.setText(text);
    }

    /**
     * The amount is shown as given, and the currency label is made visible beside it.
     */
    public void setBalance(String text) {
        tv_balance.setText(text);
        tv_currency.setVisibility(VISIBLE);
    }

    public void setDateCreated(String text) {
        tv_date_created.setText(text);
    }

    public void setPhone(String text) {
        tv_phone.setText(text);
    }

    public void setCountOrders(String text) {
        tv_count_orders.setText(text);
    }



    /**
     * tv_income only ever receives a translated title here; no setter in this class writes an
     * income value to it.
     */
    public void setTranslateManager(TranslateManager translateManager) {
        translateManager.translate("tv_income", tv_income);
        translateManager.translate("tv_title_phone", tv_title_phone);
        translateManager.translate("tv_title_total_trip", tv_title_total_trip);
        translateManager.translate("tv_title_date", tv_title_date);
    }
}
