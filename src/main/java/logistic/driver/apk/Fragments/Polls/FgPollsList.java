/*
 * Shows the poll list screen, using the hosting MainActivity's API controller, navigator and
 * translation loader. onCreateView binds the views and takes those helpers from the host.
 * onViewCreated prepares the spinner and layout manager. onResume wires back navigation to FgMain
 * and starts loadTranslation, which then calls load_list. Because this chain starts in onResume,
 * the list is requested again, and a fresh adapter is built, every time the fragment resumes.
 */
package logistic.driver.apk.Fragments.Polls;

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

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgPolls.Polls;
import logistic.driver.apk.Adapters.AdapterPollsList;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

/**
 * Lists the available polls. The spinner stays visible until the list request answers, and that
 * request is sent from the translation callback, whether the texts loaded or not.
 */
public class FgPollsList extends Fragment {

    private LinearLayout ll_back;
    private CmpTextView tv_title;
    private CmpTextView tv_description;
    private RecyclerView rv_polls_list;
    private CircularProgressBar pb_load;

    /**
     * Set in onCreateView from the host activity. onResume and the request callbacks use it, and
     * the two helpers below, without null checks, so they rely on that assignment having happened.
     */
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    /**
     * Kept so onResume can pass the root view to hideKeyboardFrom.
     */
    private View this_view;

    //--------------------------------------------------------------------
    public FgPollsList() {
    }

    //--------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_polls_list, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = this_view.findViewById(R.id.ll_back);
        tv_title = this_view.findViewById(R.id.tv_title);
        rv_polls_list = this_view.findViewById(R.id.rv_polls_list);
        pb_load = this_view.findViewById(R.id.pb_load);
        tv_description = this_view.findViewById(R.id.tv_description);

        return this_view;
    }

    //--------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);
        // On every resume, both the system back gesture and the on-screen back row are registered
        // to lead to a new FgMain, tied to the view lifecycle owner.
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner(), false);
        fragmentNavigator.ll_back(ll_back,new FgMain(), false);
        mainActivity.hideKeyboardFrom(requireContext(), this_view);
        // Restarts the translation-then-list chain on every resume, so returning to this screen
        // refreshes the polls.
        loadTranslation();
    }

    //--------------------------------------------------------------------
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onResume, so the spinner is visible and the layout manager is set before any
        // request is sent; the adapter is attached only when a response arrives.
        pb_load.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_polls_list.setLayoutManager(layoutManager);
    }

    //--------------------------------------------------------------------
    private void load_list(TranslateManager tm) {
        // Called from the translation callback. If translation fails, the adapter gets the empty
        // TranslateManager and its rows keep their default titles.
        apiController.executeAPIRequest(apiController.apiInterface.apiPollsList(), Polls.class, response -> {
            // The spinner is hidden on both outcomes. Each successful response replaces the
            // adapter with one built on a copy of response.data, and the notice text fills the
            // description.
            pb_load.setVisibility(View.GONE);
            AdapterPollsList adapter = new AdapterPollsList(new ArrayList<>(response.data), mainActivity, tm);
            rv_polls_list.setAdapter(adapter);
            tv_description.setText(response.notice);
        }, error -> {
            // On failure, any earlier adapter stays in place, and the parsed errors are joined
            // into one message shown as a yellow warning.
            pb_load.setVisibility(View.GONE);
            List<APIErrorHandler.APIError> handledErrors = APIErrorHandler.handleErrors(error);
            String errorMessage = APIErrorHandler.errorsToString(handledErrors);
            mainActivity.showWarning(errorMessage, EnumColor.YELLOW);
        });
    }

    //--------------------------------------------------------------------
    private void loadTranslation() {
        // A new TranslateManager is made on each call; getTranslate fills it for the
        // "fg_polls_list" section and passes only a failure flag to the callback.
        TranslateManager tm = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) {
                load_list(tm);
                return;
            }
            // The title is translated before the list loads, so the same filled manager can be
            // handed to the adapter.
            tm.translate("tv_title", tv_title);
            load_list(tm);
        }, "fg_polls_list", tm);
    }

    //--------------------------------------------------------------------
}
