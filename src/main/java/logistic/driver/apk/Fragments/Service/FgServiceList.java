/*
 * Lists the payment services of one category, whose id and optional name arrive in the fragment
 * arguments. onCreateView binds views and shows the progress bar. onViewCreated sets the title and
 * requests the services for that id. onResume hides the soft keyboard and picks the back
 * destination from the from_main flag. The argument bundle is also handed to AdapterService
 * together with the result.
 */
package logistic.driver.apk.Fragments.Service;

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
import logistic.driver.apk.API.APIModel.GET.FgSerivce.Service;
import logistic.driver.apk.Adapters.AdapterService;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgServiceList extends Fragment {
    private LinearLayout ll_back, ll_all_service;
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private APIController apiController;
    private CircularProgressBar pb_load;
    private CmpTextView tv_title, tv_service_all;
    private RecyclerView rc_service;
    /**
     * The root view is kept in a field so onResume can hide the keyboard from it.
     */
    private View this_view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard for this view each time the screen resumes.
        mainActivity.hideKeyboardFrom(requireContext(), this_view);

        // The back destination depends on from_main: true goes to FgMain, false goes to
        // FgServiceCategory. Without the key, no back handling is set here.
        if (getArguments() != null && getArguments().containsKey("from_main")) {
            if (getArguments().getBoolean("from_main")) {
                fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
                fragmentNavigator.ll_back(ll_back, new FgMain());
            } else {
                fragmentNavigator.setupBackNavigation(new FgServiceCategory(), getViewLifecycleOwner());
                fragmentNavigator.ll_back(ll_back, new FgServiceCategory());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }
        // Stored in this_view as well as returned, because onResume needs it later.
        this_view = inflater.inflate(R.layout.fg_service_list, container, false);
        this.pb_load = this_view.findViewById(R.id.pb_load);
        this.ll_back = this_view.findViewById(R.id.ll_back);
        this.rc_service = this_view.findViewById(R.id.rc_service);
        this.tv_title = this_view.findViewById(R.id.tv_title);
        this.tv_service_all = this_view.findViewById(R.id.tv_service_all);
        this.ll_all_service = this_view.findViewById(R.id.ll_all_service);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rc_service.setLayoutManager(linearLayoutManager);

        pb_load.setVisibility(View.VISIBLE);
        return this_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an id argument, no request is made.
        if (getArguments() != null && getArguments().containsKey("id")) {
            // The title comes from the arguments when given; otherwise the layout's title stays.
            if (getArguments().containsKey("service_category_name")) {
                tv_title.setText(getArguments().getString("service_category_name"));
            }
            // The category id read from the arguments selects which services the API returns.
            apiController.executeAPIListRequest(apiController.apiInterface.apiPaymentServiceList(getArguments().getInt("id")),
                    new TypeToken<List<Service>>() {
                    }.getType(),
                    result -> {
                        // An empty result hides the whole service section, but the progress bar is
                        // still hidden and an empty adapter is still set.
                        if (!result.isEmpty()) {
                            ll_all_service.setVisibility(View.VISIBLE);
                        } else {
                            ll_all_service.setVisibility(View.GONE);
                        }
                        pb_load.setVisibility(View.GONE);
                        // The same arguments bundle is passed to the adapter.
                        rc_service.setAdapter(new AdapterService(mainActivity, result, getArguments()));
                    },
                    e -> {
                        // Errors are joined into a single yellow warning.
                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    }
            );
        }
        loadTranslation();
    }


    /**
     * Only tv_service_all is translated; tv_title keeps the category name taken from the
     * arguments.
     */
    private void loadTranslation() {
        TranslateManager manager = new TranslateManager();
        mainActivity.getTranslate((error) -> {
                    if (error) {
                        return;
                    }
                    manager.translate("tv_service_all", tv_service_all);
                }, "fg_service_list",
                manager);
    }
}
