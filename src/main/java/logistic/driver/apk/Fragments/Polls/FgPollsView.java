/*
 * Shows the questions of one poll and submits the answers. The poll arrives as a serializable
 * PollsData under the "polls" argument. onViewCreated fetches its questions by id into an
 * AdapterPollsViewList, and the save button posts pollsAdapter.collectPollsData() for the same id,
 * opening FgPollsThankYou on success. Back navigation, set in onResume, leads to FgPollsList, and
 * the load-error path reuses it by clicking the back row.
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
import logistic.driver.apk.API.APIModel.GET.FgPolls.PollsData;
import logistic.driver.apk.API.APIModel.GET.FgPolls.PollsView;
import logistic.driver.apk.Adapters.AdapterPollsViewList;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.TimeHandler;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgPollsView extends Fragment {
    private CmpTextView tv_title;
    private CmpTextView tv_description;

    private LinearLayout ll_back;
    private RecyclerView rv_polls;
    private CircularProgressBar pb_load;
    private CmpButton btn_save;

    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;
    private View this_view;

    /**
     * The poll passed in the arguments; its id is used for both the load request and the save
     * request.
     */
    private PollsData polls;
    /**
     * Null until the questions load successfully. The save handler checks it, so pressing save
     * before the load finishes, or after a failed load, does nothing.
     */
    private AdapterPollsViewList pollsAdapter;

    //--------------------------------------------------------------------
    public FgPollsView() {

    }

    //--------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_polls_view, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = this_view.findViewById(R.id.ll_back);
        rv_polls = this_view.findViewById(R.id.rv_polls);
        pb_load = this_view.findViewById(R.id.pb_load);
        tv_title = this_view.findViewById(R.id.tv_title);
        tv_description = this_view.findViewById(R.id.tv_description);
        btn_save = this_view.findViewById(R.id.btn_save);

        return this_view;
    }

    //--------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        mainActivity.setStatusBarColor(R.color.color_black, false); // делаем цвет статус бара черным
        mainActivity.showStatusBar(true); // показываем статус бар
        fragmentNavigator.setupBackNavigation(new FgPollsList(), getViewLifecycleOwner(), false); // переход к списку опросов при нажатии назад
        fragmentNavigator.ll_back(ll_back, new FgPollsList(), false); // переход назад при нажатии назад
        mainActivity.hideKeyboardFrom(requireContext(), this_view);
    }

    //--------------------------------------------------------------------
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pb_load.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_polls.setLayoutManager(layoutManager);

        // Without a "polls" argument, only a warning is shown. In that case, as with a null stored
        // value below, no request or save handler is set up and the spinner stays visible.
        if(getArguments() != null && getArguments().containsKey("polls")) {
            btn_save.setText("Сохранить");
            polls = (PollsData) getArguments().getSerializable("polls");
            if (polls == null) return;

            // The passed name fills the title at once; the response's name replaces it when the
            // questions load.
            if (polls.name != null)
                tv_title.setText(polls.name);

            apiController.executeAPIRequest(apiController.apiInterface.apiPollsList(polls.id.intValue()), PollsView.class, response -> {
                pb_load.setVisibility(View.GONE);
                tv_title.setText(response.name);
                pollsAdapter = new AdapterPollsViewList(new ArrayList<>(response.data), mainActivity);
                rv_polls.setAdapter(pollsAdapter);
                tv_description.setText(response.notice);
            }, error -> {
                pb_load.setVisibility(View.GONE);
                List<APIErrorHandler.APIError> handledErrors = APIErrorHandler.handleErrors(error);
                String errorMessage = APIErrorHandler.errorsToString(handledErrors);
                mainActivity.showWarning(errorMessage, EnumColor.YELLOW);
                // After a load failure, the back row is clicked in code after TimeHandler's 300
                // delay, which leads to the poll list through the handler installed in onResume.
                TimeHandler.delay(300, () -> ll_back.performClick());
            });

            btn_save.setOnClickListener(view1 -> {
                if (pollsAdapter != null) {
                    // While the request runs, the button is disabled through setDisable and shows
                    // its loader; both outcomes undo this.
                    btn_save.setDisable(true);
                    btn_save.setLoadVisible(true);
                    apiController.executeAPIRequest(apiController.apiInterface.apiPollsList(polls.id.intValue(),pollsAdapter.collectPollsData()), PollsView.class, response -> {
                        btn_save.setDisable(false);
                        btn_save.setLoadVisible(false);
                        // The PollsView body of the save response is not read; success only moves
                        // to the thank-you screen.
                        fragmentNavigator.navigate(new FgPollsThankYou());
                    }, error -> {
                        btn_save.setDisable(false);
                        btn_save.setLoadVisible(false);
                        List<APIErrorHandler.APIError> handledErrors = APIErrorHandler.handleErrors(error);
                        String errorMessage = APIErrorHandler.errorsToString(handledErrors);
                        // On failure the screen stays, and the answers still held by the adapter
                        // can be sent again.
                        mainActivity.showWarning(errorMessage, EnumColor.YELLOW);
                    });
                }
            });

            // Translation runs after the setup. On success it may replace the "Сохранить" label
            // set above, and on failure that label stays.
            loadTranslation();
        } else {
            mainActivity.showWarning("Произошла ошибка, повторите попытку позже", EnumColor.YELLOW);
        }
    }

    //--------------------------------------------------------------------
    private void loadTranslation() {
        TranslateManager tm = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            tm.translate("btn_save", btn_save);
        }, "fg_polls_view", tm);
    }

    //--------------------------------------------------------------------
}
