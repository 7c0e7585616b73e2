/*
 * Lets the user pick an app language from a server list before phone entry. Each onResume sets up
 * back navigation, requests the language list into an AdapterLanguage and loads translated texts;
 * btn_next stays disabled with a loader until the list arrives. Pressing it with a language chosen
 * stores that language's id and name in UserPreferences and navigates to FgAuthPhone.
 */
package logistic.driver.apk.Fragments.Auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthLanguage.Language;
import logistic.driver.apk.Adapters.AdapterLanguage;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgAuthLanguage extends Fragment {
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;
    private UserPreferences userPreferences;
    private AdapterLanguage adapter;

    private LinearLayout ll_back;
    private CmpButton btn_next;
    private CmpTextView tv_title;
    private RecyclerView rc_language;

    public FgAuthLanguage() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helpers come from the host activity, so this fragment shares its navigator,
        // preferences and API controller; they stay null if getActivity returns null.
        mainActivity = (MainActivity) getActivity();

        if(mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            userPreferences = mainActivity.getUserPreferences();
            apiController = mainActivity.getApiController();
        }

        // Инициализируем layout
        View view = inflater.inflate(R.layout.fg_auth_language, container, false);

        // Инициализируем findViewById всех контролов
        ll_back = view.findViewById(R.id.ll_back);
        btn_next = view.findViewById(R.id.btn_next);
        rc_language = view.findViewById(R.id.rc_language);
        tv_title = view.findViewById(R.id.tv_title);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Настраиваем навигацию назад
        fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
        // Back handling is registered on every resume against the view lifecycle, and ll_back is
        // handed to the same navigator.
        fragmentNavigator.ll_back(ll_back);

        // The layout manager and a new request are set up on every resume, so returning to this
        // screen reloads the list and replaces the adapter, and with it its selected_language.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rc_language.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not take part in nested scrolling with a
        // scrolling parent.
        rc_language.setNestedScrollingEnabled(false);

        apiController.executeAPIListRequest(
                apiController.apiInterface.apiSettingsLanguages(), new TypeToken<java.util.List<Language>>() {}.getType(),
                languages -> {
                    // The list is copied into a new ArrayList before it goes to the adapter.
                    adapter = new AdapterLanguage(new ArrayList<>(languages), mainActivity);
                    rc_language.setAdapter(adapter);

                    // Актмвируем кнопку
                    btn_next.setDisable(false);
                    btn_next.setLoadVisible(false);

                    // The click listener is installed only once the list has loaded.
                    btn_next.setOnClickListener(v -> {
                        if(adapter.selected_language == null) {
                            mainActivity.showWarning("Выберите язык", EnumColor.YELLOW);
                        } else {
                            // Both values are stored as strings, so an id of 3 is saved as "3".
                            userPreferences.setLanguage(String.valueOf(adapter.selected_language.id));
                            userPreferences.setLanguageName(String.valueOf(adapter.selected_language.name));
                            fragmentNavigator.navigate(new FgAuthPhone());
                        }
                    });
                },
                err -> {
                    // On failure only a warning is shown, and btn_next keeps the disabled, loading
                    // state set right after the request.
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(err);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                });

        // These lines run right after the request is issued: they set the Russian text and the
        // disabled, loading state that the success callback later clears.
        btn_next.setText("Далее");
        btn_next.setDisable(true);
        btn_next.setLoadVisible(true);

        // Перевод
        loadTranslation();
    }

    private void loadTranslation() {
        // A new manager per resume; the shared getTranslate makes it the activity's current one
        // when the load succeeds.
        TranslateManager translateManager = new TranslateManager();

        // On success the callback receives false, so the assignments then run.
        mainActivity.getTranslate(error -> {
            if (error) return;

            // Присваеваем перевод
            translateManager.translate("tv_title", tv_title);
            translateManager.translate("btn_next", btn_next);
        }, "fg_auth_language", translateManager);
    }
}
