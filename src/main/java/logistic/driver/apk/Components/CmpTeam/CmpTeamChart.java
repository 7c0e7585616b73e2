/*
 * Income panel with one main line chart switched by six period tabs, plus small day, week and
 * month summary charts with their totals. Every load goes through apiInfographic, which shows the
 * spinner, picks the team-wide or single-member request based on member_id, and hands the
 * IncomeInfographic result to Chart for drawing. The is_api_executed flag is shared by every
 * request and drops tab taps between the start of a request and the next response or error. The
 * context must be a MainActivity, which supplies the API controller, currency and team status, and
 * init starts the first load.
 */
package logistic.driver.apk.Components.CmpTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.github.mikephil.charting.charts.LineChart;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.IncomeInfographic;
import logistic.driver.apk.Classes.Chart;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumChartPeriod;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpTeamChart extends LinearLayout {
    private final CircularProgressBar pb_income;
    private final LineChart chart_main, chart_day, chart_week, chart_month;
    private final CmpTextView tv_income_today, tv_income_week, tv_income_month;
    private final CmpTextView tv_currency_day, tv_currency_week, tv_currency_month;
    private final CmpTextView tv_chart_title, tv_chart_today, tv_chart_week, tv_chart_month;
    private final CmpTextView tv_chart_empty;
    private final CmpTextView tv_day, tv_week, tv_month, tv_three_month, tv_six_month, tv_year;
    private final ArrayList<CmpTextView> tv_tabs = new ArrayList<>();
    /**
     * Starts true so the tab click from init is not dropped. apiInfographic clears the flag and
     * either callback sets it again. Because all four charts share this one flag, whichever
     * request answers first makes the tabs clickable again.
     */
    private boolean is_api_executed = true;
    /**
     * While null, apiInfographic sends the team-wide request; init(Integer) sets it to switch to a
     * single member.
     */
    private Integer member_id = null;
    /**
     * Field initializers run after super() returns and before the rest of the constructor body, so
     * this cast and getApiController happen during construction and throw for a non-MainActivity
     * context.
     */
    private final MainActivity mainActivity = (MainActivity) getContext();
    private final APIController apiController = mainActivity.getApiController();

    public CmpTeamChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_income_chart, this, true);
        pb_income = findViewById(R.id.pb_income);
        chart_main = findViewById(R.id.chart_main);
        chart_day = findViewById(R.id.chart_day);
        chart_week = findViewById(R.id.chart_week);
        chart_month = findViewById(R.id.chart_month);
        tv_income_today = findViewById(R.id.tv_income_today);
        tv_income_week = findViewById(R.id.tv_income_week);
        tv_income_month = findViewById(R.id.tv_income_month);
        tv_currency_day = findViewById(R.id.tv_currency_day);
        tv_currency_week = findViewById(R.id.tv_currency_week);
        tv_currency_month = findViewById(R.id.tv_currency_month);
        tv_chart_title = findViewById(R.id.tv_chart_title);
        tv_chart_today = findViewById(R.id.tv_chart_today);
        tv_chart_week = findViewById(R.id.tv_chart_week);
        tv_chart_month = findViewById(R.id.tv_chart_month);
        tv_chart_empty = findViewById(R.id.tv_chart_empty);

        tv_day = findViewById(R.id.tv_day);
        tv_week = findViewById(R.id.tv_week);
        tv_month = findViewById(R.id.tv_month);
        tv_three_month = findViewById(R.id.tv_three_month);
        tv_six_month = findViewById(R.id.tv_six_month);
        tv_year = findViewById(R.id.tv_year);

        // The list index is what tabClick turns into a period name through
        // EnumChartPeriod.getNameByIndex, so reordering this call changes which period each tab
        // requests.
        Collections.addAll(tv_tabs, tv_day, tv_week, tv_month, tv_three_month, tv_six_month, tv_year);

        for (CmpTextView tv_tab : tv_tabs) {
            tv_tab.setOnClickListener(tabClick(tv_tab));
        }

        // The spinner shows from construction until the first response or error hides it.
        pb_income.setVisibility(VISIBLE);
        tv_currency_day.setText(mainActivity.settings.all.config.currency);
        tv_currency_week.setText(mainActivity.settings.all.config.currency);
        tv_currency_month.setText(mainActivity.settings.all.config.currency);
    }

    /**
     * The id is stored before the click because performClick runs the listener synchronously, so
     * the request it starts is already the member request.
     */
    public void init(Integer member_id) {
        this.member_id = member_id;
        // Select the one-month tab by default
        tv_tabs.get(2).performClick();
    }

    /**
     * Team-wide variant: member_id stays as it is, null unless set earlier, and index 2 (tv_month)
     * is clicked.
     */
    public void init() {
        tv_tabs.get(2).performClick();
    }

    /**
     * Shows the given total and currency, then requests the day series for the small chart; true
     * marks it as a summary, so the empty-data label is not touched.
     */
    public void setChartDay(String text) {
        tv_income_today.setText(text);
        tv_currency_day.setVisibility(VISIBLE);
        apiInfographic(chart_day, true, EnumChartPeriod.day.name());
    }

    /**
     * Same flow as setChartDay for the week chart and week total.
     */
    public void setChartWeek(String text) {
        tv_income_week.setText(text);
        tv_currency_week.setVisibility(VISIBLE);
        apiInfographic(chart_week, true, EnumChartPeriod.week.name());
    }

    /**
     * Same flow as setChartDay for the month chart and month total.
     */
    public void setChartMonth(String text) {
        tv_currency_month.setVisibility(VISIBLE);
        tv_income_month.setText(text);
        apiInfographic(chart_month, true, EnumChartPeriod.month.name());
    }


    /**
     * isSummary=false ties a request to the empty-data label. Summary charts are instead hidden by
     * checkChartNoEmpty once they end up empty. The Observable is raw, so the result type comes
     * only from the IncomeInfographic.class argument.
     */
    private void apiInfographic(LineChart chart, boolean isSummary, String period) {
        is_api_executed = false;
        pb_income.setVisibility(VISIBLE);
        Observable request;
        if (member_id == null) {
            // Team-wide request: the period plus the teamStatus string from settings.
            request = apiController.apiInterface.apiTeamsIncomeInfographic(period, mainActivity.settings.teamProfile.teamStatus);
        } else {
            // Member request: the period, the literal "member" and the id.
            request = apiController.apiInterface.apiTeamsIncomeInfographic(period, "member", member_id.intValue());
        }
        apiController.executeAPIRequest(request, IncomeInfographic.class, incomeInfographic -> {
            is_api_executed = true;
            pb_income.setVisibility(GONE);
            if (!isSummary) {
                // A null data list leaves the label as it was, an empty list shows it, and a
                // non-empty list hides it.
                if (incomeInfographic.data != null && incomeInfographic.data.isEmpty()) {
                    tv_chart_empty.setVisibility(VISIBLE);
                } else if (incomeInfographic.data != null) {
                    tv_chart_empty.setVisibility(GONE);
                }
            }
            // Drawing runs on every success, including empty data, after the label update.
            new Chart().setChart(chart, isSummary, incomeInfographic);
            // All three summary charts are rechecked on every response, main-chart ones included,
            // so a small chart appears only once it holds data.
            checkChartNoEmpty();
        }, error -> {
            is_api_executed = true;
            pb_income.setVisibility(GONE);
            // On error the parsed API errors become a yellow warning, and the charts keep whatever
            // they already showed.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });


    }


    public View.OnClickListener tabClick(CmpTextView tv) {
        return view -> {
            // Taps are dropped while is_api_executed is false, which leaves the current highlight
            // unchanged.
            if (!is_api_executed) return;
            // One pass resets every other tab to no background and black text and highlights the
            // tapped one; the loop index i is also the period index, e.g. tapping tv_three_month
            // gives i=3.
            for (int i = 0; i < tv_tabs.size(); i++) {
                CmpTextView tv_tab = tv_tabs.get(i);
                if (!tv_tab.equals(tv)) {
                    tv_tab.setBackground(null);
                    tv_tab.setTextColor(getContext().getColor(R.color.color_black));
                } else {
                    tv.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_tv_primary));
                    tv.setTextColor(getContext().getColor(R.color.color_white));
                    apiInfographic(chart_main, false, EnumChartPeriod.getNameByIndex(i));
                }
            }
        };
    }

    /**
     * MPAndroidChart's isEmpty is true when a chart has no data or no entries, so each summary
     * chart is hidden until it has something to draw.
     */
    private void checkChartNoEmpty() {
        chart_day.setVisibility(chart_day.isEmpty() ? GONE : VISIBLE);
        chart_week.setVisibility(chart_week.isEmpty() ? GONE : VISIBLE);
        chart_month.setVisibility(chart_month.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Tab labels use short keys, e.g. tv_day gets tv_1d and tv_year gets tv_1y; values set
     * elsewhere are not touched.
     */
    public void setTranslateManager(TranslateManager translateManager) {
        translateManager.translate("tv_chart_title", tv_chart_title);
        translateManager.translate("tv_chart_today", tv_chart_today);
        translateManager.translate("tv_chart_week", tv_chart_week);
        translateManager.translate("tv_chart_month", tv_chart_month);
        translateManager.translate("tv_1d", tv_day);
        translateManager.translate("tv_7d", tv_week);
        translateManager.translate("tv_1m", tv_month);
        translateManager.translate("tv_3m", tv_three_month);
        translateManager.translate("tv_6m", tv_six_month);
        translateManager.translate("tv_1y", tv_year);
        translateManager.translate("tv_chart_empty", tv_chart_empty);
    }
}
