/*
 * Shows a horizontal row of promotions on the main screen, and keeps it hidden until the API
 * returns a non-empty list. The constructor inflates the layout, sets a horizontal
 * LinearLayoutManager and sets the view to GONE. init() asks the activity's APIController for the
 * list and binds an AdapterMainPromotions to the RecyclerView. A failed request becomes a yellow
 * warning on MainActivity. The ITranslate methods read and write the section title.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Default.Promotion;
import logistic.driver.apk.Adapters.AdapterMainPromotions;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.IInit;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpMainPromotions extends RelativeLayout implements IInit, ITranslate {
    /**
     * Field initializers run after super() returns, so getContext() is already set here. The cast
     * requires the view to be inflated inside a MainActivity, or construction throws
     * ClassCastException.
     */
    private final MainActivity main_activity = (MainActivity) getContext();
    private final CmpTextView tv_promotion;
    private final RecyclerView rv_promotions;
    /**
     * This depends on main_activity being declared and set above it, so the two fields must keep
     * this order.
     */
    private final APIController apiController = main_activity.getApiController();
    public CmpMainPromotions(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_promotions, this, true);
        rv_promotions = findViewById(R.id.rv_promotions);
        tv_promotion = findViewById(R.id.tv_promotion);
        rv_promotions.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        setVisibility(GONE);
    }

    @Override
    public void init() {
        // The anonymous TypeToken subclass keeps the generic List<Promotion> type at runtime, so
        // the controller can deserialize each element as a Promotion.
        apiController.executeAPIListRequest(apiController.apiInterface.apiPromotions(), new TypeToken<List<Promotion>>() {
        }.getType(), promotions -> {
            // An empty list hides the whole section instead of showing an empty strip.
            if (promotions.isEmpty()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // Each successful response builds a new adapter, so calling init() again replaces
                // the rows shown.
                AdapterMainPromotions adapterMainPromotions = new AdapterMainPromotions(promotions, main_activity);
                rv_promotions.setAdapter(adapterMainPromotions);
            }
        }, error -> {
            // The error path leaves visibility as it was, so a first failed load keeps the section
            // GONE.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            main_activity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }
    @Override
    public void setTranslation(String translation) {
        tv_promotion.setText(translation);
    }
    @Override
    public String getTranslation() {
        return tv_promotion.getText().toString();
    }

    @Override
    public void setVisibilityItem(int visibility) {

    }
}
