/*
 * Lists the team's promotions: one request fetches them, and a RecyclerView shows them through
 * AdapterTeamPromotion, with an empty-state label when none come back. onCreateView takes the
 * navigator and API controller from MainActivity and binds the views. onViewCreated depends on
 * those fields and sets up back navigation to FgTeamProfile, the list layout, the request and the
 * translated labels.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgTeamPromotion.Promotion;
import logistic.driver.apk.Adapters.AdapterTeamPromotion;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgTeamPromotions extends Fragment {

    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    private LinearLayout ll_back;
    private CmpTextView tv_title, tv_empty;
    private CircularProgressBar pb_load;
    private RecyclerView rv_promotions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_team_promotions, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_white, true);
            mainActivity.showStatusBar(true);

            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);
        rv_promotions = view.findViewById(R.id.rv_promotions);
        pb_load = view.findViewById(R.id.pb_load);

        tv_title = view.findViewById(R.id.tv_title);
        tv_empty = view.findViewById(R.id.tv_empty);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // System back and the ll_back button both return to a new FgTeamProfile instance.
        fragmentNavigator.setupBackNavigation(new FgTeamProfile(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgTeamProfile());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_promotions.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        rv_promotions.setNestedScrollingEnabled(false);

        pb_load.setVisibility(View.VISIBLE);
        // The anonymous TypeToken subclass keeps the List<Promotion> generic type that erasure
        // would otherwise drop, so the response can be parsed as a typed list.
        apiController.executeAPIListRequest(apiController.apiInterface.apiTeamPromotions(),
                new TypeToken<List<Promotion>>() {}.getType(),
                response -> {
                    // A null or empty response shows tv_empty, and any non-empty list hides it.
                    if(response == null || response.isEmpty()) {
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                    }
                    pb_load.setVisibility(View.GONE);
                    // The adapter is built and set on every success, an empty list included, and
                    // replaces any earlier adapter.
                    AdapterTeamPromotion adapterTeamPromotion = new AdapterTeamPromotion(response, mainActivity);
                    rv_promotions.setAdapter(adapterTeamPromotion);
                },
                error -> {
                    // On failure tv_empty keeps its layout visibility, and the parsed errors are
                    // joined into one yellow warning.
                    pb_load.setVisibility(View.GONE);
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);
                });

        loadTranslation();
    }

    /**
     * Loads the fg_team_promotions text set into a new TranslateManager and applies it to the
     * title and the empty-state label.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate((error) -> {
            // Labels are set only once the translations have loaded; on an error the defaults stay.
            if (error) return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_empty", tv_empty);
        },"fg_team_promotions", translateManager);
    }
}
