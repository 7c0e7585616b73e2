/*
 * Shows the team profile: balance, driver count, work rule, monthly orders, sign-up progress,
 * active promotions and an income chart. onViewCreated sends one recalculation request and loads
 * translations. Each onResume locks the withdraw, add-member and registration controls, shows
 * progress and calls apiTeamInfo. On success apiTeamInfo caches the profile in
 * mainActivity.settings.teamProfile, fills cmp_team_info, unlocks the controls and then chains
 * apiCountDaily for counts and the chart. Withdraw opens FgTeamWithdraw with the balance in a
 * Bundle, but only when the account allows withdrawal. Back goes to FgTeamSelect.
 */
package logistic.driver.apk.Fragments.Team;

import android.annotation.SuppressLint;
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
import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.DailyIncome;
import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.TeamProfile;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpTeam.CmpTeamBtnAddMember;
import logistic.driver.apk.Components.CmpTeam.CmpTeamBtnPromo;
import logistic.driver.apk.Components.CmpTeam.CmpTeamBtnRegistration;
import logistic.driver.apk.Components.CmpTeam.CmpTeamChart;
import logistic.driver.apk.Components.CmpTeam.CmpTeamInfo;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

/**
 * Фрагмент для отображения профиля бригады.
 *
 * Этот фрагмент отвечает за:
 * <ul>
 *     <li>Загрузку и отображение информации о бригаде (например, баланса, статистики, настроек).</li>
 *     <li>Переход на экран вывода средств.</li>
 *     <li>Работу с кнопкой "Вывести деньги" и запуск пересчёта данных при открытии экрана.</li>
 *     <li>Поддержку локализации и изменение цвета статус-бара в зависимости от состояния экрана.</li>
 * </ul>
 * Этот фрагмент взаимодействует с сервером через API для получения данных о бригаде.
 */
public class FgTeamProfile extends Fragment {
    private LinearLayout ll_back;
    private CmpTeamBtnRegistration cmp_reg;
    private CircularProgressBar pb_load;
    private CmpButton btn_withdraw;
    private CmpTeamBtnAddMember cmp_add_member;
    private CmpTextView tv_title;
    private CmpTeamChart cmp_chart;
    private CmpTeamBtnPromo cmp_promo;
    private CmpTeamInfo cmp_team_info;
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_team_profile, container, false);

        // Unlike the other team screens, the status bar is not set here but in onResume, so it is
        // reapplied on every return to this screen.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);
        pb_load = view.findViewById(R.id.pb_load);
        cmp_chart = view.findViewById(R.id.cmp_chart);
        cmp_team_info = view.findViewById(R.id.cmp_team_info);
        cmp_reg = view.findViewById(R.id.cmp_reg);
        cmp_promo = view.findViewById(R.id.cmp_promo);
        cmp_add_member = view.findViewById(R.id.cmp_add_member);
        cmp_add_member.setNavigateFromProfile();
        tv_title = view.findViewById(R.id.tv_title);
        btn_withdraw = view.findViewById(R.id.btn_withdraw);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the profile leads to team selection, both by system back and by ll_back.
        fragmentNavigator.setupBackNavigation(new FgTeamSelect(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgTeamSelect());

        // A black status bar with the flag false, set on every resume because the other team
        // screens switch it to white.
        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);

        pb_load.setVisibility(View.VISIBLE);

        // These controls are unlocked only in apiTeamInfo's success callback; until a response
        // arrives, none of them accepts input.
        btn_withdraw.setDisable(true);
        btn_withdraw.setLoadVisible(true);

        cmp_add_member.setDisable(true);

        cmp_reg.setDisable(true);

        // Runs on every resume, so returning from another screen, such as withdrawal, reloads the
        // balance and statistics.
        apiTeamInfo();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_withdraw.setText("Вывести деньги");

        // Called only once per view creation, not per resume; the response body is ignored and
        // only errors are shown.
        apiRecalculate();
        loadTranslation();
    }

    private void apiTeamInfo() {
        apiController.
                executeAPIRequest(apiController.apiInterface.apiTeamsInfo(),
                        TeamProfile.class,
                        result -> {
                            pb_load.setVisibility(View.GONE);
                            // The whole profile replaces the shared cache that other screens read
                            // (FgTeamDrivers reads parkConfig from it), and teamStatus is then
                            // forced to "team" whatever the response held.
                            mainActivity.settings.teamProfile = result;
                            mainActivity.settings.teamProfile.teamStatus = "team";

                            cmp_team_info.setBalance(String.valueOf(result.account.balance));
                            cmp_team_info.setCountDrivers(String.valueOf(result.statistic.countDrivers));
                            cmp_team_info.setDateCreated(result.dateCreated);
                            cmp_team_info.setName(result.name);
                            cmp_team_info.setRuleName(result.account.workRuleDetail.name);
                            // The value is passed as text, and the percent flag is true only when
                            // the rule type equals exactly "percent".
                            cmp_team_info.setRuleValue(String.valueOf(result.account.workRuleDetail.value),
                                    result.account.workRuleDetail.type.equals("percent"));

                            cmp_team_info.setRuleDescription(result.account.workRuleDetail.description);

                            cmp_add_member.setDisable(false);

                            btn_withdraw.setLoadVisible(false);
                            cmp_reg.setDisable(false);
                            // Withdraw is enabled only when canWithdraw is true; otherwise it
                            // stays disabled from onResume.
                            if (result.account.canWithdraw) {
                                btn_withdraw.setDisable(false);
                                btn_withdraw.setOnClickListener(click -> {
                                    Bundle bundle = new Bundle();
                                    // The balance from this particular response is captured by the
                                    // listener and passed as an int under the key "balance".
                                    bundle.putInt("balance", result.account.balance);

                                    fragmentNavigator.navigate(new FgTeamWithdraw(), bundle);
                                });
                            }


                            // Daily figures are requested only after team info succeeds, so when
                            // the info request fails the counts and chart are never filled.
                            apiCountDaily();
                        },
                        error -> {
                            pb_load.setVisibility(View.GONE);
                            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                        });
    }

    private void apiCountDaily() {
        // The chart is initialised before each request, so a new load starts from a fresh chart.
        cmp_chart.init();
        apiController.
                executeAPIRequest(apiController.apiInterface.apiTeamsDailyIncome(),
                        DailyIncome.class,
                        result -> {
                            // Each numeric field is turned into a string with String.valueOf
                            // before it reaches its component.
                            cmp_team_info.setCountOrdersMonth(String.valueOf(result.countOrdersCurrentMonth));
                            cmp_reg.setProgressCountSignUp(String.valueOf(result.inProgressCountSignUp));
                            cmp_promo.setCountActivePromotion(String.valueOf(result.countActivePromotions));
                            cmp_chart.setChartDay(String.valueOf(result.day));
                            cmp_chart.setChartWeek(String.valueOf(result.week));
                            cmp_chart.setChartMonth(String.valueOf(result.month));
                        },
                        error -> {
                            // On error the counts and chart keep whatever state init and earlier
                            // loads left.
                            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                        });
    }

    /**
     * Asks the server to recalculate team data; only a failure produces visible output, as a
     * yellow warning.
     */
    private void apiRecalculate() {
        apiController.
                executeAPIRequest(apiController.apiInterface.apiRecalculate(),
                        Message.class,
                        (result) -> {

                        },
                        error -> {
                            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                        });
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate((error) -> {
            if (error)
                return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("btn_withdraw", btn_withdraw);

            // The composite components receive the manager and translate their own labels, while
            // the add-member button gets only its single translated string.
            cmp_team_info.setTranslateManager(translateManager);
            cmp_reg.setTranslateManager(translateManager);
            cmp_promo.setTranslateManager(translateManager);
            cmp_chart.setTranslateManager(translateManager);

            cmp_add_member.setTranslation(translateManager.translate("tv_add_member"));
        }, "fg_team_profile", translateManager);
    }
}
