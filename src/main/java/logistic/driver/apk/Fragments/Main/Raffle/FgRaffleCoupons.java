/*
 * Shows the user's raffle coupons for a date range they pick, over the raffle's header image.
 * onCreateView binds the views, takes the navigator and API controller from the hosting
 * MainActivity, and loads the image from the "raffle" argument. onViewCreated sets back
 * navigation, the period click listener and translations. Picking a range runs apiExecute, which
 * posts the period, reverses the returned coupons into a fresh adapter and shows the dashed line
 * only when there are coupons. fragmentNavigator, apiController and mainActivity are set only when
 * the host is a MainActivity, and every later method relies on them.
 */
package logistic.driver.apk.Fragments.Main.Raffle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.Raffle;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleCoupon;
import logistic.driver.apk.API.APIModel.POST.FgMain.PostPeriod;
import logistic.driver.apk.Adapters.AdapterCoupons;
import logistic.driver.apk.Classes.DatePickerRange;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpRoundedDash;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgRaffleCoupons extends Fragment {

    private LinearLayout ll_period;
    private RecyclerView rv_coupons;
    private CmpRoundedDash dashed;
    private CmpTextView tv_select_date;
    private CircularProgressBar pb_load;
    /**
     * Host activity, cast once in onCreateView; used as the adapter's context, for the primary
     * color and to show warnings and translations.
     */
    private MainActivity mainActivity;
    private AdapterCoupons adapterCoupons;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_raffle_coupons, container, false);
        // A non-MainActivity host makes this cast throw; a null host leaves the navigator and API
        // controller unset.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }
        rv_coupons = view.findViewById(R.id.rv_coupons);
        dashed = view.findViewById(R.id.dashed);
        ll_period = view.findViewById(R.id.ll_period);
        pb_load = view.findViewById(R.id.pb_load);
        tv_select_date = view.findViewById(R.id.tv_select_date);

        ImageView img_bg = view.findViewById(R.id.img_bg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_coupons.setLayoutManager(layoutManager);

        // The "raffle" Bundle entry is a serialized Raffle, and only its image is used here; the
        // whole Bundle is passed on again by back navigation.
        if (getArguments() != null && getArguments().containsKey("raffle")) {
            Raffle raffle = (Raffle) getArguments().getSerializable("raffle");
            if (raffle != null) {
                ImageLoader.loadImage(img_bg, raffle.image, EnumShimmerType.rectangle);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back returns to FgRaffleAchievements with the same arguments, so that screen still gets
        // the "raffle" entry; the handler is tied to the view's lifecycle owner.
        fragmentNavigator.setupBackNavigation(new FgRaffleAchievements(), getArguments(), getViewLifecycleOwner());

        //-----------------------Listeners------------------------------
        ll_period.setOnClickListener(view1 -> showCalendar());

        loadTranslation();
    }

    private void showCalendar() {
        // The picker hands over the start and end of the range as two strings, which apiExecute
        // passes unchanged into PostPeriod.
        DatePickerRange.showDateRangePicker(this, this::apiExecute);
    }

    /**
     * Loads coupons for one period; each call replaces what the list showed before, and the
     * spinner is hidden again on both success and error.
     */
    private void apiExecute(String first, String second) {
        pb_load.setVisibility(View.VISIBLE);
        // The anonymous TypeToken subclass keeps the generic List<RaffleCoupon> type, so Gson can
        // deserialize the JSON array into coupons.
        apiController.executeAPIListRequest(apiController.apiInterface.apiPromotionRaffleCoupons(new PostPeriod(first, second)), new TypeToken<List<RaffleCoupon>>() {
        }.getType(), result -> {
            pb_load.setVisibility(View.GONE);
            // Reverses the server's order in place; for example coupons [A, B, C] are shown as C,
            // B, A.
            Collections.reverse(result);
            // A new adapter for every request drops the previous period's rows completely rather
            // than appending to them.
            adapterCoupons = new AdapterCoupons(mainActivity, new ArrayList<>(result));
            rv_coupons.setAdapter(adapterCoupons);
            // For an empty result the dashed line is hidden; otherwise it is shown and drawn in
            // the primary color.
            if (result.isEmpty()) {
                dashed.setVisibility(View.GONE);
            } else {
                dashed.setVisibility(View.VISIBLE);
                dashed.init(ContextCompat.getColor(mainActivity, R.color.color_primary));
            }
        }, error -> {
            // On failure the previous adapter and rows stay on screen, and only a yellow warning
            // with the joined error texts appears.
            pb_load.setVisibility(View.GONE);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * Fetches the "fg_raffle_coupons" translation set; if that fails, the label keeps its layout
     * text.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) {
                return;
            }

            //-----------------------Components-----------------------------
            translateManager.translate("tv_select_date", tv_select_date);
        }, "fg_raffle_coupons", translateManager);
    }

}
