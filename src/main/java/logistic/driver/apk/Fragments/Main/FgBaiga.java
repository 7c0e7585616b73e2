/*
 * Shows a driver ranking screen. The user picks a week and a day in two spinners, each choice
 * posts that period to the server, and the reply fills a list of drivers plus a separate block
 * with the current driver's own name and count. On every resume the labels are fetched for
 * translation, and only inside that callback are the spinners filled and their listeners attached,
 * so no request is sent before translation has finished or failed. The income label passes between
 * the translation step and the result block through a field, whichever of the two runs first.
 */
package logistic.driver.apk.Fragments.Main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBaiga.Baiga;
import logistic.driver.apk.API.APIModel.GET.FgBaiga.My;
import logistic.driver.apk.API.APIModel.POST.FgBaiga.PostBaiga;
import logistic.driver.apk.Adapters.AdapterBaiga;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.TimeHandler;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpSpinner;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Models.FgBaiga.Days;
import logistic.driver.apk.Models.FgBaiga.Weeks;
import logistic.driver.apk.R;

public class FgBaiga extends Fragment {

    private CircularProgressBar pb_load;
    private LinearLayout ll_back;
    private RecyclerView rv_baiga;
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private CmpSpinner sp_week, sp_day;
    private LinearLayout ll_my, ll_drivers;
    private View inc_baiga_my;
    private CmpTextView tv_title, tv_drivers, tv_you, tv_my_income_title;
    /**
     * Default labels, used when translation fails or has not arrived yet; str_income is applied by
     * setMy, and translation replaces it only while the result block's title view is still
     * unbound.
     */
    private String str_day = "День", str_week = "Неделя", str_income = "заказов";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // VIEW
        View view = inflater.inflate(R.layout.fg_baiga, container, false);

        // ACTIVITY
        mainActivity = (MainActivity) getActivity();

        // CONFIGS
        if (mainActivity != null) {

            // SET BY DEFAULT
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);

            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        // INITS
        pb_load = view.findViewById(R.id.pb_load);
        ll_back = view.findViewById(R.id.ll_back);
        rv_baiga = view.findViewById(R.id.rv_baiga);
        sp_week = view.findViewById(R.id.sp_week);
        sp_day = view.findViewById(R.id.sp_day);
        inc_baiga_my = view.findViewById(R.id.inc_baiga_my);
        ll_my = view.findViewById(R.id.ll_my);
        ll_drivers = view.findViewById(R.id.ll_drivers);
        tv_title = view.findViewById(R.id.tv_title);
        tv_drivers = view.findViewById(R.id.tv_drivers);
        tv_you = view.findViewById(R.id.tv_you);

        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // CONTROL BACK
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        // Both the system back action and the on-screen back row lead to a fresh main fragment.
        fragmentNavigator.ll_back(ll_back, new FgMain());

        // RECYCLER VIEW
        LinearLayoutManager iLinearLayoutManager = new LinearLayoutManager(getContext());
        rv_baiga.setLayoutManager(iLinearLayoutManager); rv_baiga.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the spinners are refilled and their listeners attached again
        // every time the fragment returns to the foreground.
        loadTranslation();
    }

    // API
    @SuppressWarnings("ConstantConditions")
    private void apiExecute(String period, String day) {
        // Sends the selected week id and day id; day id "8" marks the total view, which is passed
        // to the adapter as isTotal.
        pb_load.setVisibility(View.VISIBLE);
        boolean isTotal = day.equals("8");

        // EXECUTE
        apiController.executeAPIRequest(apiController.apiInterface.apiPromotionsBaiga(new PostBaiga(period, day)), Baiga.class, response -> {
            // Both callbacks hide the loader first. On success the drivers header is shown only
            // when the full list is non-empty, a new adapter replaces the old one, and the
            // own-result block is refreshed.
            pb_load.setVisibility(View.GONE);

            // DRIVERS
            if (!response.all.isEmpty()) { ll_drivers.setVisibility(View.VISIBLE); }
            else { ll_drivers.setVisibility(View.GONE); }

            // RECYCLER VIEW
            rv_baiga.setAdapter(new AdapterBaiga(response, mainActivity, isTotal));

            // MY
            setMy(response.my);

        }, error -> {
            pb_load.setVisibility(View.GONE);

            // Failures are turned into a list of messages and shown together as one yellow
            // warning; the list and the own block keep what they showed before.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    // MY
    private void setMy(My my) {
        // The position, cup, circle and prize parts of the reused row are hidden, leaving only the
        // driver's name and total count. The income title view is stored in a field here so that a
        // later translation can write straight into it.
        ll_my.setVisibility(View.VISIBLE);
        // Текстовые элементы
        CmpTextView tv_position = inc_baiga_my.findViewById(R.id.tv_position);
        CmpTextView tv_name = inc_baiga_my.findViewById(R.id.tv_name);
        CmpTextView tv_income = inc_baiga_my.findViewById(R.id.tv_income);
        tv_my_income_title = inc_baiga_my.findViewById(R.id.tv_income_title);
        tv_my_income_title.setText(str_income);

        // Элементы изображений
        View v_cup = inc_baiga_my.findViewById(R.id.v_cup);
        View v_circle = inc_baiga_my.findViewById(R.id.v_circle);

        // Блоки
        LinearLayout ll_prise = inc_baiga_my.findViewById(R.id.ll_prise);

        // Скрытие всех элементов
        tv_position.setVisibility(View.GONE);
        v_cup.setVisibility(View.GONE);
        v_circle.setVisibility(View.GONE);
        ll_prise.setVisibility(View.GONE);

        tv_name.setText(String.valueOf(my.driverName));
        tv_income.setText(String.valueOf(my.totalCount));
    }

    private void loadTranslation() {
        TranslateManager iTranslateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            // Labels are translated only when error is false; the spinners are set up either way.
            if(error) {
                initPeriod();
                return;
            }

            // FILL COMPONENTS
            str_week = iTranslateManager.translate("sp_week");
            str_day = iTranslateManager.translate("sp_day");

            iTranslateManager.translate("tv_title", tv_title);
            iTranslateManager.translate("tv_drivers", tv_drivers);
            iTranslateManager.translate("tv_you", tv_you);
            // Before the first result arrives the title view is still null, so the translated text
            // is kept in str_income and setMy applies it later.
            if (tv_my_income_title != null) { iTranslateManager.translate("tv_income_title", tv_my_income_title); }
            else { str_income = iTranslateManager.translate("tv_income_title"); }

            initPeriod();
        }, "fg_baiga", iTranslateManager);
    }

    private void initPeriod() {
        // The day spinner starts on today's id parsed as a number and the week spinner on its
        // first entry; a non-numeric id would throw NumberFormatException.
        Days iDays = new Days(mainActivity);
        sp_day.initControl(str_day, "", iDays.generateDaysList());
        sp_day.setSelection(Integer.parseInt(iDays.getToday().getId()));

        sp_week.initControl(str_week, "", Weeks.generateWeeksList());
        sp_week.setSelection(0);

        // Listeners are attached 200 ms later, so the two selections above happen before any
        // listener exists.
        TimeHandler.delay(200, ()->{
            sp_week.setInterface(week -> {
                // Picking the current week keeps the chosen day. Picking any other week first
                // moves the day spinner to position 7, then requests with the resulting ids.
                if(Objects.equals(Weeks.findCurrentWeek(Weeks.generateWeeksList()), week)) {
                    apiExecute(sp_week.getCurrentId(), sp_day.getCurrentId());

                } else {
                    sp_day.setSelection(7);
                    apiExecute(sp_week.getCurrentId(), sp_day.getCurrentId());
                }
            });

            sp_day.setInterface(day -> apiExecute(sp_week.getCurrentId(), sp_day.getCurrentId()));

            // With the listeners in place, the selection is adjusted. If the day id is "1" and the
            // week id is above 2, the week moves to position 1. Otherwise a day id n above 1
            // selects position n-2; for example, id "4" selects position 2. If the day id is "1"
            // and the week id is 2 or less, nothing changes here.
            if(sp_day.getCurrentId().equals("1") && Integer.parseInt(sp_week.getCurrentId()) > 2) { sp_week.setSelection(1); }
            else if(Integer.parseInt(sp_day.getCurrentId()) > 1) {
                sp_day.setSelection(Integer.parseInt(sp_day.getCurrentId()) - 2);
            }
        });
    }
}
