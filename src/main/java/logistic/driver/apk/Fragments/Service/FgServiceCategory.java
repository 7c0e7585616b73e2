/*
 * Shows payment service categories in a four-column grid and saved templates in a horizontal list,
 * and fetches both from the API each time the fragment resumes. onCreateView binds views and
 * layout managers and shows the progress bar. onResume then runs init, which picks the back
 * destination from the arguments and starts two independent list requests, followed by
 * loadTranslation. The category response hides the progress bar and decides whether the
 * all-services heading is shown, while a non-empty template list reveals the template section.
 */
package logistic.driver.apk.Fragments.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.ServiceCategoryList;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.Template;
import logistic.driver.apk.Adapters.AdapterServiceCategory;
import logistic.driver.apk.Adapters.AdapterServiceTemplate;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgBalance;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgServiceCategory extends Fragment {
    private LinearLayout ll_back, ll_template;
    private RecyclerView rv_templates;
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private CmpTextView cmp_tv_all_service, tv_title, tv_saved_template;
    private CircularProgressBar pb_load;
    private RecyclerView rv_all_service;
    private APIController apiController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Status bar styling, the navigator and the API controller all come from the hosting
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }
        View view = inflater.inflate(R.layout.fg_service_category, container, false);
        this.pb_load = view.findViewById(R.id.pb_load);
        this.ll_back = view.findViewById(R.id.ll_back);
        this.ll_template = view.findViewById(R.id.ll_template);
        this.rv_templates = view.findViewById(R.id.rv_templates);
        this.cmp_tv_all_service = view.findViewById(R.id.cmp_tv_all_service);
        this.tv_title = view.findViewById(R.id.tv_title);
        this.tv_saved_template = view.findViewById(R.id.tv_saved_template);
        this.rv_all_service = view.findViewById(R.id.rv_all_service);

        // Categories are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        rv_all_service.setLayoutManager(layoutManager);
        // Templates scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_templates.setLayoutManager(linearLayoutManager);

        // The progress bar stays visible until the category list arrives.
        pb_load.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to the screen refetches both lists and
        // replaces the adapters.
        init();
        loadTranslation();
    }


    private void init() {
        // Only the presence of the from_balance key matters, not its value. Any value sends back
        // to FgBalance, while no key or no arguments sends back to FgMain.
        if(getArguments() != null && getArguments().containsKey("from_balance")){
            fragmentNavigator.setupBackNavigation(new FgBalance(), getViewLifecycleOwner());
            fragmentNavigator.ll_back(ll_back, new FgBalance());
        }else{
            fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
            fragmentNavigator.ll_back(ll_back, new FgMain());
        }
        // The category and template requests run independently, so either may finish first.
        // TypeToken supplies the generic list type used to parse the response.
        apiController.executeAPIListRequest(apiController.apiInterface.apiPaymentServiceCategoryList(),
                new TypeToken<List<ServiceCategoryList>>() {
                }.getType(),
                result -> {
                    // An empty result hides the all-services heading but still installs an adapter
                    // with the empty list.
                    if (!result.isEmpty()) {
                        cmp_tv_all_service.setVisibility(View.VISIBLE);
                    } else {
                        cmp_tv_all_service.setVisibility(View.GONE);
                    }
                    pb_load.setVisibility(View.GONE);
                    rv_all_service.setAdapter(new AdapterServiceCategory(result, mainActivity, false));
                },
                e -> {
                    // On failure, all errors are joined into one yellow warning.
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
        apiController.executeAPIListRequest(apiController.apiInterface.apiPaymentsTemplates(),
                new TypeToken<List<Template>>() {
                }.getType(),
                result -> {
                    // An empty template list leaves ll_template and rv_templates as they were.
                    if (!result.isEmpty()) {
                        ll_template.setVisibility(View.VISIBLE);
                        rv_templates.setAdapter(new AdapterServiceTemplate(mainActivity, result));
                    }
                },
                e -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );

    }

    /**
     * Loads texts for the fg_service_category page; on error the layout's own texts remain.
     */
    private void loadTranslation() {
        TranslateManager manager = new TranslateManager();
        mainActivity.getTranslate((error) -> {
                if (error) {
                    return;
                }
                manager.translate("tv_all_service", cmp_tv_all_service);
                manager.translate("tv_title", tv_title);
                manager.translate("tv_saved_template", tv_saved_template);
            }, "fg_service_category",
                manager);
    }
}
