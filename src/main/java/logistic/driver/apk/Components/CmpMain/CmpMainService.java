/*
 * Shows up to four payment-service categories in a four-column grid, and opens the full category
 * screen when the component is tapped. The constructor inflates the layout and hides the component
 * through setVisibilityItem. init() sets the grid, shows the spinner and requests the category
 * list. An empty list keeps the component hidden, and a non-empty list is bound to an
 * AdapterServiceCategory. Errors hide the spinner and post a yellow warning. setTranslateManager
 * translates the title and "more" labels straight away.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.ServiceCategoryList;
import logistic.driver.apk.Adapters.AdapterServiceCategory;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Service.FgServiceCategory;
import logistic.driver.apk.Interfaces.IInit;
import logistic.driver.apk.R;

public class CmpMainService extends RelativeLayout implements IInit  {
    /**
     * The later fields read mainActivity during initialization, so it must stay declared first.
     * The cast requires a MainActivity context.
     */
    private final MainActivity mainActivity = (MainActivity) getContext();
    private final CmpTextView tv_title;
    private final CmpTextView tv_more;
    private final RecyclerView rv_service;
    private CircularProgressBar pb_service;
    private final FragmentNavigator fragmentNavigator = mainActivity.getFragmentNavigator();
    private final APIController apiController = mainActivity.getApiController();

    public CmpMainService(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_service, this, true);
        tv_title = findViewById(R.id.tv_service_title);
        tv_more = findViewById(R.id.tv_service_more);
        rv_service = findViewById(R.id.rv_service);
        pb_service = findViewById(R.id.pb_service);
        setVisibilityItem(GONE);
    }

    @Override
    public void init() {
        // The layout manager is set in init() rather than the constructor, so each init call
        // installs a fresh one.
        rv_service.setLayoutManager(new GridLayoutManager(getContext(), 4));
        pb_service.setVisibility(VISIBLE);
        apiController.executeAPIListRequest(apiController.apiInterface.apiPaymentServiceCategoryList(), new TypeToken<List<ServiceCategoryList>>() {
        }.getType(), categories -> {
            pb_service.setVisibility(GONE);
            if (categories.isEmpty()) {
                setVisibilityItem(GONE);
            } else {
                // Trimming to four fills exactly one grid row; for example, seven categories show
                // only the first four. subList returns a view backed by the received list.
                if (categories.size() > 4) {
                    categories = categories.subList(0, 4);
                }
                setVisibilityItem(VISIBLE);
                rv_service.setAdapter(new AdapterServiceCategory(categories, mainActivity, true));
            }
        }, error -> {
            pb_service.setVisibility(GONE);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
        // The click listener is registered at once, whatever the request's outcome, so tapping
        // works even before or without data.
        setOnClickListener(v -> fragmentNavigator.navigate(new FgServiceCategory()));
    }


    @Override
    public void setVisibilityItem(int visibility) {
        setVisibility(visibility);
    }

    public void setTranslateManager(TranslateManager translateManager) {
        // Translation is applied immediately, unlike CmpMainRaffle, which stores the manager. The
        // argument must therefore be non-null.
        translateManager.translate("tv_service_title", tv_title);
        translateManager.translate("tv_service_more", tv_more);
    }
}
