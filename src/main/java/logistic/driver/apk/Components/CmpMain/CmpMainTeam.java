/*
 * Team balance card on the main screen. The constructor inflates the layout, shows the currency
 * from the activity's settings, starts a loading spinner and makes the whole card open the team
 * selection screen. The card makes no request itself: the spinner stays until a caller passes the
 * balance to setTeamBalance. setTranslateManager translates the title and current-balance labels.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Team.FgTeamSelect;
import logistic.driver.apk.R;

public class CmpMainTeam extends RelativeLayout {
    private final FragmentNavigator fragmentNavigator;
    private final CircularProgressBar pb_load;
    private final CmpTextView tv_current_balance;
    private final CmpTextView tv_title;
    private final CmpTextView tv_team_balance;
    public CmpMainTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires a MainActivity context. The activity's settings must already hold a
        // config, because the currency is read only here.
        MainActivity mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_for_us_team, this, true);
        tv_team_balance = findViewById(R.id.tv_team_balance);
        tv_title = findViewById(R.id.tv_title);
        tv_current_balance = findViewById(R.id.tv_current_balance);
        CmpTextView tv_currency = findViewById(R.id.tv_currency);
        pb_load = findViewById(R.id.pb_load);
        pb_load.setVisibility(VISIBLE);
        tv_currency.setText(mainActivity.settings.all.config.currency);
        setOnClickListener(v -> fragmentNavigator.navigate(new FgTeamSelect()));
    }

    /**
     * The balance is shown as a plain decimal string, for example 1500 as "1500"; the currency
     * sits in its own view.
     */
    public void setTeamBalance(int balance) {
        pb_load.setVisibility(GONE);
        tv_team_balance.setText(String.valueOf(balance));
    }

    public void setTranslateManager(TranslateManager translateManager) {
        translateManager.translate("tv_team_title", tv_title);
        translateManager.translate("tv_current_balance", tv_current_balance);
    }
}
