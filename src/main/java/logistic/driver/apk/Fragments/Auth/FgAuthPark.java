/*
 * Lets the driver choose one of several park profiles, which arrive in the "arg_mod_parks"
 * argument. The chosen profile's driver and park ids are saved to UserPreferences, and its
 * preferredMethodAuth decides the next step. With "password", FgAuthPassword opens directly. With
 * "reset", the server is first asked to send a password using the method from settings, and a
 * failed send is retried once with the settings' default method before errors are shown. System
 * Back and the ll_back view both return to FgAuthPhone.
 */
package logistic.driver.apk.Fragments.Auth;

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

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthPhone.Parks;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.GET.Settings.Settings;
import logistic.driver.apk.API.APIModel.POST.FgAuthPark.PostSendPassword;
import logistic.driver.apk.Adapters.AdapterPark;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgAuthPark extends Fragment {
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private UserPreferences userPreferences;
    private RecyclerView rc_park;
    private AdapterPark adapterPark;
    private CmpButton btn_next;
    private CmpTextView tv_description, tv_title;
    private LinearLayout ll_back;
    /**
     * Set to 1 after the first failed send; once set, every later failure in this fragment
     * instance shows errors instead of retrying.
     */
    private int sms_count = 0;


    /**
     * Warning shown when Next is pressed with no profile selected; loadTranslation may replace it.
     */
    private String str_park_select = "Выберите парк";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
        {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
            userPreferences = mainActivity.getUserPreferences();
        }

        View view = inflater.inflate(R.layout.fg_auth_park, container, false);
        // Находим компоненты
        tv_description = view.findViewById(R.id.tv_description);
        ll_back = view.findViewById(R.id.ll_back);
        btn_next = view.findViewById(R.id.btn_next);
        rc_park = view.findViewById(R.id.rc_park);
        tv_title = view.findViewById(R.id.tv_title);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Настраиваем RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rc_park.setLayoutManager(layoutManager);
        rc_park.setNestedScrollingEnabled(false);

        // Кнопка "Далее"
        btn_next.setOnClickListener(view -> {
            // With no adapter, because no parks argument was given, a press does nothing.
            if (adapterPark != null)
            {
                if (adapterPark.selected_profile != null)
                {
                    btn_next.setLoadVisible(true);
                    btn_next.setDisable(true);
                    userPreferences.setDriverId(adapterPark.selected_profile.driverId);
                    // Converted with String.valueOf, so a park id of 17 is saved as "17".
                    userPreferences.setParkId(String.valueOf(adapterPark.selected_profile.parkId));

                    // Only "reset" and "password" are acted on; any other value goes no further
                    // than the stored ids, and the button is given back.
                    if(adapterPark.selected_profile.preferredMethodAuth.equals("reset"))
                    {
                        PostSendPassword sendPassword = new PostSendPassword();
                        sendPassword.driver_id = adapterPark.selected_profile.driverId;
                        sendPassword.park_id = adapterPark.selected_profile.parkId;
                        // is_activate carries the profile's first-auth flag.
                        sendPassword.is_activate = adapterPark.selected_profile.isFirstAuth;

                        // The send waits for settings, and the first attempt uses the preferred
                        // method from them.
                        mainActivity.getSettings(settings ->
                        {
                            sendPassword.method = settings.config.preferredAuthMethod;
                            sendPassword(sendPassword, settings);
                        });

                    }
                    else  if(adapterPark.selected_profile.preferredMethodAuth.equals("password"))
                    {
                        btn_next.setLoadVisible(false);
                        btn_next.setDisable(false);
                        fragmentNavigator.navigate(new FgAuthPassword());
                    }
                    else
                    {
                        btn_next.setLoadVisible(false);
                        btn_next.setDisable(false);
                    }


                }
                else
                {
                    mainActivity.showWarning(str_park_select, EnumColor.YELLOW);
                }
            }
        });

        // init runs on every resume. It rebuilds the adapter from the arguments and clears any
        // earlier selection.
        init();

        loadTranslation();
    }

    private void init()
    {
        // Both the system Back callback and the ll_back view lead to a new FgAuthPhone.
        fragmentNavigator.setupBackNavigation(new FgAuthPhone(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgAuthPhone());
        btn_next.setText("Далее");
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // A missing "arg_mod_parks" leaves adapterPark as it was. On the first resume that is
            // null, so the list stays empty and Next does nothing.
            Parks modParks = (Parks) bundle.getSerializable("arg_mod_parks");
            if(modParks != null)
            {
                adapterPark = new AdapterPark(modParks.profiles, mainActivity);
                rc_park.setAdapter(adapterPark);
            }
        }
        if(adapterPark != null)
        {
            adapterPark.resetSelectedPark();
        }

    }


    /**
     * Sends the request built in onResume. On success the server's message is shown in green and
     * FgAuthPassword opens. As a trace: the first attempt uses preferredAuthMethod and fails while
     * sms_count is 0, so the same object is resent with defaultAuthMethod; a second failure finds
     * sms_count at 1 and shows the errors.
     */
    private void sendPassword(PostSendPassword sendPassword, Settings settings)
    {
        apiController.executeAPIRequest(apiController.apiInterface.apiAuthSendPassword(sendPassword), Message.class,
                response ->
                {
                    btn_next.setLoadVisible(false);
                    btn_next.setDisable(false);
                    mainActivity.showWarning(response.message, EnumColor.GREEN);
                    fragmentNavigator.navigate(new FgAuthPassword());
                },
                error ->
                {
                    // First failure: retry once with the default auth method
                    if(sms_count == 0)
                    {
                        sms_count = 1;
                        sendPassword.method = settings.config.defaultAuthMethod;
                        sendPassword(sendPassword, settings);
                    }
                    else{
                        btn_next.setLoadVisible(false);
                        btn_next.setDisable(false);
                        List<APIErrorHandler.APIError> apiErrorList = APIErrorHandler.handleErrors(error);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrorList), EnumColor.YELLOW);
                    }

                });
    }


    /**
     * Applies the "fg_auth_park" translations to the title, button and description when the
     * callback reports no error.
     */
    private void loadTranslation(){
        TranslateManager manager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;

            manager.translate("tv_title", tv_title);
            manager.translate("btn_next", btn_next);
            manager.translate("tv_description", tv_description);

            // Unlike the labels, str_park_select is fetched by key alone, with no current text
            // passed in.
            str_park_select = manager.translate("str_park_select");

        }, "fg_auth_park", manager);
    }


}
