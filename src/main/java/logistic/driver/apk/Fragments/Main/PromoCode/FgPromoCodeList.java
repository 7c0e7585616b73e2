/*
 * Lists the driver's promo codes fetched from the server in a vertical RecyclerView, with an
 * empty-state block when the server returns none. onCreateView binds the views, shows the loader
 * and sets the layout manager; onResume wires back navigation to the main screen, requests the
 * list and loads translations. Each resume sends the request again and swaps in a new adapter
 * built from a copy of the response.
 */
package logistic.driver.apk.Fragments.Main.PromoCode;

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

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgPromoCode.PromoCode;
import logistic.driver.apk.Adapters.AdapterPromoCode;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgPromoCodeList extends Fragment
{
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private APIController apiController;

    private LinearLayout ll_back;
    private RecyclerView rv_promocode;
    private CircularProgressBar pb_load;
    private LinearLayout ll_empty;
    private CmpTextView tv_title;
    private CmpTextView tv_empty;

    /******************************************************************* SYSTEM **************************************************************************/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fg_promocode_list, container, false);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
        {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        rv_promocode = view.findViewById(R.id.rv_promocode);
        pb_load = view.findViewById(R.id.pb_load);
        ll_back = view.findViewById(R.id.ll_back);
        ll_empty = view.findViewById(R.id.ll_empty);
        tv_title = view.findViewById(R.id.tv_title);
        tv_empty = view.findViewById(R.id.tv_empty);


        //INIT
        pb_load.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_promocode.setLayoutManager(layoutManager);
        // With nested scrolling off, the RecyclerView does not join a scrolling parent's nested
        // scroll.
        rv_promocode.setNestedScrollingEnabled(false);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both the system back action and the ll_back view lead to FgMain.
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgMain());

        apiPromoCode();
        loadTranslation();
    }

    /******************************************************************* BUSSINES LOGIC **************************************************************************/

    private void apiPromoCode()
    {
        // The anonymous TypeToken subclass keeps the generic List<PromoCode> type at runtime so
        // the controller can parse the JSON array into that list.
        apiController.executeAPIListRequest(apiController.apiInterface.apiPromoCode(), new TypeToken<List<PromoCode>>() {}.getType(), response ->
        {
            pb_load.setVisibility(View.GONE);
            // An empty response still gets an adapter below, so the list shows no rows while
            // ll_empty is visible.
            if (response.isEmpty()) ll_empty.setVisibility(View.VISIBLE);
            else ll_empty.setVisibility(View.GONE);
            // A new adapter over a copy of the response is set on every call, so a repeated resume
            // replaces the rows instead of adding to them.
            rv_promocode.setAdapter(new AdapterPromoCode(mainActivity, new ArrayList<>(response)));
        }, throwable ->
        {
            // On failure the parsed errors appear as one yellow warning; the list and empty state
            // are left as they were.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }


    /******************************************************************* TRANSLATION **************************************************************************/
    //TRAANSLATE START
    private void loadTranslation()
    {
        // Fetches the "fg_promocode_list" translations; on error the callback returns and the
        // layout texts stay, otherwise it relabels the title and the empty-state text.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_empty", tv_empty);

        }, "fg_promocode_list", translateManager);
    }

}
