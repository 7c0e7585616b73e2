/*
 * Summary card for a team. It starts with a spinner, shows the configured currency, and is filled
 * by the caller through setters that take preformatted text. setName hides the spinner, so it
 * marks loading as done. setRuleDescription makes a tap on the info row open a DescriptionPopUp
 * holding the rule text, and setRuleValue can append a percent sign. The host context must be a
 * MainActivity for the currency lookup, and titles are filled only through setTranslateManager.
 */
package logistic.driver.apk.Components.CmpTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Classes.DescriptionPopUp;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpTeamInfo extends RelativeLayout {
    private final CmpTextView tv_name, tv_balance, tv_currency, tv_rule_name, tv_date_created, tv_count_orders_month, tv_count_drivers, tv_rule_value;
    private final CmpTextView  tv_title_balance, tv_title_lvl, tv_title_data, tv_title_total_trip, tv_title_count_driver, tv_active_driver;
    private final LinearLayout ll_info;
    private final CircularProgressBar pb_load;
    public CmpTeamInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_info, this, true);
        MainActivity mainActivity = (MainActivity) getContext();
        tv_name = findViewById(R.id.tv_name);
        tv_balance = findViewById(R.id.tv_balance);
        tv_currency = findViewById(R.id.tv_currency);
        tv_rule_name = findViewById(R.id.tv_rule_name);
        tv_date_created = findViewById(R.id.tv_date_created);
        tv_count_orders_month = findViewById(R.id.tv_count_orders_month);
        tv_count_drivers = findViewById(R.id.tv_count_drivers);
        tv_rule_value = findViewById(R.id.tv_rule_value);

        tv_title_balance = findViewById(R.id.tv_title_balance);
        tv_title_lvl = findViewById(R.id.tv_title_lvl);
        tv_title_data = findViewById(R.id.tv_title_data);
        tv_title_total_trip = findViewById(R.id.tv_title_total_trip);
        tv_title_count_driver = findViewById(R.id.tv_title_count_driver);
        tv_active_driver = findViewById(R.id.tv_active_driver);
        ll_info = findViewById(R.id.ll_info);

        pb_load = findViewById(R.id.pb_load);
        // Stays visible until setName runs; no other setter hides it.
        pb_load.setVisibility(VISIBLE);
        tv_currency.setText(mainActivity.settings.all.config.currency);
    }

    /**
     * Each call builds a new popup and replaces the row's listener, so the latest text wins;
     * before the first call this class sets no listener on ll_info.
     */
    public void setRuleDescription(String text){
        DescriptionPopUp descriptionPopUp = new DescriptionPopUp(text, ll_info);
        ll_info.setOnClickListener(view -> descriptionPopUp.showPopUp());
    }
    /**
     * Hiding the spinner here means this setter should come once the team data has loaded.
     */
    public void setName(String text) {
        pb_load.setVisibility(GONE);
        tv_name.setText(text);
    }

    public void setBalance(String text) {
        // String.valueOf returns a String argument unchanged, except that null becomes the text
        // "null"; the currency label is shown along with it.
        tv_balance.setText(String.valueOf(text));
        tv_currency.setVisibility(VISIBLE);
    }

    public void setRuleName(String text) {
        tv_rule_name.setText(text);
    }

    public void setDateCreated(String text) {
        tv_date_created.setText(text);
    }

    public void setCountOrdersMonth(String text) {
        tv_count_orders_month.setText(text);
    }

    public void setCountDrivers(String text) {
        tv_count_drivers.setText(text);
    }

    /**
     * The percent sign is added only when isPercentage is true, e.g. ("15", true) shows 15% and
     * ("15", false) shows 15; otherwise the text appears as given.
     */
    public void setRuleValue(String text, boolean isPercentage) {
        if(isPercentage) {
            tv_rule_value.setText(text + "%");
        }else {
            tv_rule_value.setText(text);
        }
    }

    /**
     * Translates the six static titles by key; values written by the other setters are left as
     * they are.
     */
    public void setTranslateManager(TranslateManager translateManager) {
        translateManager.translate("tv_title_balance", tv_title_balance);
        translateManager.translate("tv_title_lvl", tv_title_lvl);
        translateManager.translate("tv_title_data", tv_title_data);
        translateManager.translate("tv_title_total_trip", tv_title_total_trip);
        translateManager.translate("tv_title_count_driver", tv_title_count_driver);
        translateManager.translate("tv_active_driver", tv_active_driver);
    }
}
