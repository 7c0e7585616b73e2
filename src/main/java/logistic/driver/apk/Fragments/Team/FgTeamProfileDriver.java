/*
 * Shows one team member's profile. The member id comes from the fragment arguments, and two
 * requests fill the driver info card and the income chart. onCreateView takes the navigator and
 * API controller from the hosting MainActivity and binds the views. onViewCreated depends on those
 * fields: it wires back navigation, starts the requests and loads the translated labels. If the
 * argument bundle or the member_id key is missing, neither request runs: the spinner is hidden and
 * a red warning is shown.
 */
package logistic.driver.apk.Fragments.Team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgTeamDrivers.Driver;
import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.DailyIncome;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpTeam.CmpTeamChart;
import logistic.driver.apk.Components.CmpTeam.CmpTeamDriverInfo;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgTeamProfileDriver extends Fragment {

    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    private LinearLayout ll_back;
    private CmpTextView tv_title;
    private CircularProgressBar pb_load;
    private CmpTeamDriverInfo cmp_team_driver_info;
    private CmpTeamChart cmp_chart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_team_driver_profile, container, false);

        // getActivity returns null when the fragment is not attached, and the helpers then stay
        // unset.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);

            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);
        pb_load = view.findViewById(R.id.pb_load);

        cmp_team_driver_info = view.findViewById(R.id.cmp_team_driver_info);
        cmp_chart = view.findViewById(R.id.cmp_chart);

        tv_title = view.findViewById(R.id.tv_title);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the system back action and the ll_back button open a fresh FgTeamDrivers instance.
        fragmentNavigator.setupBackNavigation(new FgTeamDrivers(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgTeamDrivers());

        // The spinner is shown before the arguments are checked. The error branches hide it
        // directly; otherwise only the personal-info callbacks hide it.
        pb_load.setVisibility(View.VISIBLE);

        if(getArguments() != null) {

            if(getArguments().containsKey("member_id")) {

                // getInt returns 0 for a missing key, so containsKey is checked first to tell an
                // absent id from a real one.
                int member_id = getArguments().getInt("member_id");
                apiPersonalInfo(member_id);
                // The two requests are independent, and the chart's callbacks never touch the
                // spinner.
                apiCountDaily(member_id);
            } else {
                pb_load.setVisibility(View.GONE);
                mainActivity.showWarning("Произошла ошибка, повторите позже", EnumColor.RED);
            }
        } else {
            pb_load.setVisibility(View.GONE);
            mainActivity.showWarning("Произошла ошибка, повторите позже", EnumColor.RED);
        }

        loadTranslation();
    }

    /**
     * Requests the record for the literal type "member" and this id, then copies name, total
     * income, creation date, order count and phone into the info card as strings.
     */
    private void apiPersonalInfo(int member_id) {
        apiController.executeAPIRequest(apiController.apiInterface.apiTeamsDriver(
                        "member",
                        member_id),
                Driver.class,
                response -> {
                    pb_load.setVisibility(View.GONE);
                    cmp_team_driver_info.setName(String.valueOf(response.name));
                    cmp_team_driver_info.setBalance(String.valueOf(response.totalIncome));
                    cmp_team_driver_info.setDateCreated(String.valueOf(response.date_created));
                    cmp_team_driver_info.setCountOrders(String.valueOf(response.totalOrder));
                    cmp_team_driver_info.setPhone(String.valueOf(response.phone));
                },
                error -> {
                    // On failure the parsed API errors are joined into one yellow warning, and the
                    // card keeps whatever it showed before.
                    pb_load.setVisibility(View.GONE);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);
                });
    }

    private void apiCountDaily(int member_id) {
        // The chart is initialised with the member id before the request, so this happens even if
        // the daily-income call fails.
        cmp_chart.init(member_id);
        apiController.executeAPIRequest(apiController.apiInterface.apiTeamsDailyIncome(
                        member_id),
                DailyIncome.class,
                response -> {
                    cmp_chart.setChartDay(String.valueOf(response.day));
                    cmp_chart.setChartWeek(String.valueOf(response.week));
                    cmp_chart.setChartMonth(String.valueOf(response.month));
                },
                error -> {
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);
                });
    }

    /**
     * Loads the fg_team_driver_profile text set into a new TranslateManager. It then sets the
     * title and hands the same manager to both components so they can translate their own labels.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        // The callback returns early when the texts failed to load, and the defaults stay.
        mainActivity.getTranslate((error) -> {
            if (error) return;

            translateManager.translate("tv_title", tv_title);

            cmp_team_driver_info.setTranslateManager(translateManager);
            cmp_chart.setTranslateManager(translateManager);
        },"fg_team_driver_profile", translateManager);
    }
}
