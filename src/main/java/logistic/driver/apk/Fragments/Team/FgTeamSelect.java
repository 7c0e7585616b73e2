/*
 * Shows the driver's profile from mainActivity.settings.profileInfo and offers two choices, driver
 * and brigadir. onCreateView inflates the layout, binds the views and takes the navigator and API
 * controller from the hosting MainActivity. onViewCreated fills in the profile text, shows the
 * progress bar and loads translations. onResume sets back navigation and calls checkStatus. The
 * brigadir choice stays dimmed and unclickable until the team status request succeeds; the status
 * it returns is stored in settings.teamProfile.teamStatus and decides which screen a tap opens.
 */
package logistic.driver.apk.Fragments.Team;

import android.os.Bundle;
import android.util.Log;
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
import logistic.driver.apk.API.APIModel.GET.FgTeamSelect.Status;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgTeamSelect extends Fragment {
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private APIController apiController;

    //DESIGN
    private LinearLayout ll_back, ll_brigadir, ll_driver;
    private CmpTextView tv_profile, tv_fio, tv_park, tv_phone, tv_car_number, tv_car_license, tv_title, tv_driver, tv_brigadir;
    private CircularProgressBar pb_load;


    /**
     * Runs on every return to this screen, so the team status is queried again each time. It needs
     * fragmentNavigator and apiController, which onCreateView sets only when getActivity returned
     * a MainActivity.
     */
    public void onResume() {
        super.onResume();

        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgMain());
        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);
        checkStatus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_team_select, container, false);

        // Оборачиваем инициализацию в условие проверки на null
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Безопасно используем mainActivity
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        // Инициализация контролов
        ll_back = view.findViewById(R.id.ll_back); // Кнопка назад
        ll_brigadir = view.findViewById(R.id.ll_brigadir);
        ll_driver = view.findViewById(R.id.ll_driver);

        tv_profile     = view.findViewById(R.id.tv_profile); // Иконка первой буквы профиля
        tv_fio  = view.findViewById(R.id.tv_fio); // Имя
        tv_park   = view.findViewById(R.id.tv_park); // Парк
        tv_phone   = view.findViewById(R.id.tv_phone); // Номер телефона
        tv_car_number   = view.findViewById(R.id.tv_car_number);
        tv_car_license   = view.findViewById(R.id.tv_car_license);
        tv_title   = view.findViewById(R.id.tv_title);
        tv_driver   = view.findViewById(R.id.tv_driver);
        tv_brigadir   = view.findViewById(R.id.tv_brigadir);
        pb_load = view.findViewById(R.id.pb_load);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // charAt(0) requires a non-empty firstName; an empty string throws
        // StringIndexOutOfBoundsException here.
        tv_profile.setText(String.valueOf(mainActivity.settings.profileInfo.firstName.charAt(0)));
        tv_fio.setText(mainActivity.settings.profileInfo.fullName);
        tv_park.setText(mainActivity.settings.profileInfo.parkName);
        tv_phone.setText(mainActivity.settings.profileInfo.phone);
        tv_car_number.setText(mainActivity.settings.profileInfo.auto_number);
        tv_car_license.setText(mainActivity.settings.profileInfo.license);

        // The driver choice reuses the back control's click handling, so choosing it behaves
        // exactly like pressing back.
        ll_driver.setOnClickListener(v -> ll_back.performClick());
        // The loader shown here is hidden by checkStatus on both success and error.
        pb_load.setVisibility(View.VISIBLE);
        loadTranslation();
    }

    private void checkStatus() {
        // Clearing the listener and dimming to half alpha keeps a tap from acting on a status left
        // over from an earlier resume. Only the success callback restores alpha and a listener, so
        // after an error the choice stays dimmed and does nothing.
        ll_brigadir.setOnClickListener(null);
        ll_brigadir.setAlpha(0.5f);
        apiController.executeAPIRequest(
                apiController.apiInterface.apiTeamsStatus(),
                Status.class,
                status -> {
                    pb_load.setVisibility(View.GONE);
                    ll_brigadir.setAlpha(1f);
                    mainActivity.settings.teamProfile.teamStatus = status.status;
                    Log.d("FgTeamSelect", status.status);
                    ll_brigadir.setOnClickListener(v -> {
                        // status.status must be non-null or equals throws. "member" and "none"
                        // both lead to FgTeamCreate; any other string, for example an empty one,
                        // leads to FgTeamProfile.
                        if (status.status.equals("member") || status.status.equals("none")) {
                            fragmentNavigator.navigate(new FgTeamCreate());
                        } else {
                            fragmentNavigator.navigate(new FgTeamProfile());
                        }
                    });
                },
                error -> {
                    pb_load.setVisibility(View.GONE);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);

                }
        );
    }

    private void loadTranslation() {
        TranslateManager localTranslate = new TranslateManager();
        // The three labels are replaced only when the callback reports no error; otherwise they
        // keep the text from the layout.
        mainActivity.getTranslate(error -> {
            if (!error) {
                localTranslate.translate("tv_title", tv_title);

                localTranslate.translate("tv_driver", tv_driver);
                localTranslate.translate("tv_brigadir", tv_brigadir);
            }
        }, "fg_team_select", localTranslate);
    }
}
