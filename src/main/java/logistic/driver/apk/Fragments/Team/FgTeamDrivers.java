/*
 * Lists the team's drivers in a RecyclerView, loaded from the API and sorted by sum or by name,
 * always in descending order. The text of tv_sort doubles as the current sort state: a tap on
 * ll_sort compares it with str_sum to pick the next sort. For that reason str_sum and str_name
 * must match the displayed text, and loadTranslation replaces both and resets the label to keep
 * them in step. The screen also opens FgTeamRegistration to add a driver. When the cached park
 * config has a sign-up instruction link, an extra button opens that link. Back goes to
 * FgTeamProfile.
 */
package logistic.driver.apk.Fragments.Team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgTeamDrivers.Driver;
import logistic.driver.apk.Adapters.AdapterDrivers;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpTeam.CmpTeamBtnAddMember;
import logistic.driver.apk.Components.CmpTeam.CmpTeamBtnInfoNewDriver;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumSort;
import logistic.driver.apk.Enums.EnumSortDirection;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

/**
 * Фрагмент для отображения списка водителей в команде.
 *
 * Этот фрагмент отвечает за:
 * <ul>
 *     <li>Отображение списка водителей в бригаде с возможностью сортировки по сумме или имени.</li>
 *     <li>Загрузку данных о водителях с сервера через API.</li>
 *     <li>Переход на фрагмент для добавления нового водителя.</li>
 *     <li>Переключение между сортировкой по сумме и по имени водителей.</li>
 *     <li>Обработку нажатий на кнопки для перехода на другие экраны (например, "Добавить водителя").</li>
 * </ul>
 * Также поддерживает локализацию и изменение статус-бара в соответствии с текущим состоянием активности.
 */
public class FgTeamDrivers extends Fragment {
    private LinearLayout ll_back;
    private RecyclerView rv_drivers;
    private RelativeLayout rl_drivers;
    private LinearLayout ll_sort;
    private CmpTextView tv_sort;
    private CmpTextView tv_drivers;
    private CmpTextView tv_title;
    private CmpTeamBtnAddMember cmp_team_btn_add_member;
    private CmpTeamBtnInfoNewDriver cmp_team_btn_info_new_driver;
    /**
     * Default sort labels; besides being shown, they are compared against tv_sort's text to decide
     * the toggle, and translation overwrites both.
     */
    private String str_sum = "По сумме";
    private String str_name = "По имени";
    private CircularProgressBar pb_load;
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_team_drivers, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_white, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);
        ll_sort = view.findViewById(R.id.ll_sort);
        rv_drivers = view.findViewById(R.id.rv_drivers);
        pb_load = view.findViewById(R.id.pb_load);
        tv_sort = view.findViewById(R.id.tv_sort);
        tv_title = view.findViewById(R.id.tv_title);
        tv_drivers = view.findViewById(R.id.tv_drivers);
        cmp_team_btn_add_member = view.findViewById(R.id.cmp_team_btn_add_member);
        cmp_team_btn_info_new_driver = view.findViewById(R.id.cmp_team_btn_info_new_driver);
        rl_drivers = view.findViewById(R.id.rl_drivers);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume against the view lifecycle, so back always leads to the
        // team profile.
        fragmentNavigator.setupBackNavigation(new FgTeamProfile(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgTeamProfile());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list uses a plain vertical layout and has nested scrolling turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_drivers.setLayoutManager(layoutManager);

        rv_drivers.setNestedScrollingEnabled(false);

        ll_sort.setOnClickListener(click -> {
            // Toggle trace: if the label reads str_sum, the label becomes str_name and the list is
            // requested by name. Any other text, including str_name, requests by sum and sets the
            // label back to str_sum. The label therefore always names the sort just requested.
            if (tv_sort.getText().toString().equals(str_sum)) {
                tv_sort.setText(str_name);
                apiDrivers(EnumSort.name);
            } else {
                apiDrivers(EnumSort.sum);

                tv_sort.setText(str_sum);
            }
        });

        // Adding a member opens the registration screen rather than a dialog here.
        cmp_team_btn_add_member.setOnClickListener(click -> {
            fragmentNavigator.navigate(new FgTeamRegistration());
        });

        // The conditions short-circuit in order, so each field is read only after its parent was
        // found non-null. The button shows only for a non-empty link.
        // mainActivity.settings.teamProfile itself is expected to be filled already, for example
        // by FgTeamProfile's info request.
        if (mainActivity.settings.teamProfile.parkConfig == null
                || mainActivity.settings.teamProfile.parkConfig.linkInstructionSignUp == null
                || mainActivity.settings.teamProfile.parkConfig.linkInstructionSignUp.isEmpty()
        ) {
            cmp_team_btn_info_new_driver.setVisibility(View.GONE);
        } else {
            cmp_team_btn_info_new_driver.setVisibility(View.VISIBLE);

            cmp_team_btn_info_new_driver.setOnClickListener((click) -> {
                // The link is read again from settings at tap time, so a profile refreshed after
                // this setup is used.
                mainActivity.goToLink(mainActivity.settings.teamProfile.parkConfig.linkInstructionSignUp);
            });
        }

        // The first load uses sum, matching the default label str_sum; the progress bar stays
        // visible until a callback hides it.
        apiDrivers(EnumSort.sum);
        pb_load.setVisibility(View.VISIBLE);

        loadTranslation();
    }

    private void apiDrivers(EnumSort sort) {
        // sort.name() sends the enum constant's name as the query value, e.g. EnumSort.sum gives
        // "sum", with direction "desc". The anonymous TypeToken keeps the generic List<Driver>
        // type so the list response can be parsed.
        apiController.executeAPIListRequest(apiController.apiInterface.apiTeamsDrivers(sort.name(), EnumSortDirection.desc.name()),
                new TypeToken<List<Driver>>(){}.getType(),
                    result -> {
                        // The drivers block is visible only when at least one driver came back; an
                        // empty list hides it entirely.
                        if (!result.isEmpty()) {
                            rl_drivers.setVisibility(View.VISIBLE);
                        } else {
                            rl_drivers.setVisibility(View.GONE);
                        }
                        pb_load.setVisibility(View.GONE);
                        // Each response installs a new adapter over a copy of the result,
                        // replacing whatever list the previous sort showed.
                        rv_drivers.setAdapter(new AdapterDrivers(new ArrayList<>(result), mainActivity));
                    },
                    error -> {
                        // On failure only the spinner is hidden, so the previously shown list, if
                        // any, remains.
                        pb_load.setVisibility(View.GONE);
                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
            });
    }

    /**
     * Loads the "fg_team_drivers" translations. On success it translates the title, the heading
     * and both buttons, then swaps the two sort labels.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate((error) -> {
            if (error)
                return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_drivers", tv_drivers);
            translateManager.translate("tv_add_member", cmp_team_btn_add_member);
            translateManager.translate("tv_info", cmp_team_btn_info_new_driver);
            // Both sort strings are replaced and the label is reset to str_sum, so the toggle
            // comparison in ll_sort keeps matching the displayed text after translation.
            str_name = translateManager.translate("str_name");
            str_sum = translateManager.translate("str_sum");
            tv_sort.setText(str_sum);
        }, "fg_team_drivers", translateManager);
    }
}
