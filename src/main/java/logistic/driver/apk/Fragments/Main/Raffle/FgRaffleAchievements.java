/*
 * Shows a raffle's achievements and the driver's coupons. onCreateView binds views, gives
 * achievements a horizontal row and coupons a vertical list, and uses the serialized "raffle"
 * argument to load the background and decide whether the achievements row shows. onResume picks
 * the back target from the "from_main" argument, then init sends two independent requests: one
 * fills the achievements row, the other fills the coupon list, puts a built "next coupon" entry at
 * its top and toggles the "all coupons" link, empty state and dashed line. The fragment's
 * arguments are handed on to the achievements adapter, the coupons page and back navigation.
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
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.Raffle;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleAchievements;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleCoupon;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleCouponInfo;
import logistic.driver.apk.Adapters.AdapterAchievements;
import logistic.driver.apk.Adapters.AdapterCoupons;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpRoundedDash;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgRaffleAchievements extends Fragment
{
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;
    private AdapterAchievements adapterAchievements;
    private AdapterCoupons adapterCoupons;

    private RecyclerView rv_achievements;
    private RecyclerView rv_coupons;
    private CmpTextView tv_all_coupons;
    private CmpRoundedDash dashed;
    private CircularProgressBar pb_load;
    private LinearLayout ll_empty;
    private CmpTextView tv_empty;

    /******************************************************************* SYSTEM **************************************************************************/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fg_raffle_achievements, container, false);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
        {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_empty = view.findViewById(R.id.ll_empty);
        tv_all_coupons = view.findViewById(R.id.tv_all_coupons);
        dashed = view.findViewById(R.id.dashed);
        pb_load = view.findViewById(R.id.pb_load);
        tv_empty = view.findViewById(R.id.tv_empty);

        ImageView img_bg = view.findViewById(R.id.img_bg);

        rv_achievements = view.findViewById(R.id.rv_achievements);
        // Achievements scroll sideways in a single row; coupons below use the default vertical
        // layout.
        LinearLayoutManager achievementsLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_achievements.setNestedScrollingEnabled(false);
        rv_achievements.setLayoutManager(achievementsLayoutManager);

        rv_coupons = view.findViewById(R.id.rv_coupons);
        LinearLayoutManager couponsLayoutManager = new LinearLayoutManager(getContext());
        rv_coupons.setLayoutManager(couponsLayoutManager);



        //GET PRELOAD
        if (getArguments() != null && getArguments().containsKey("raffle"))
        {
            Raffle raffle = (Raffle) getArguments().getSerializable("raffle");
            // A null raffle returns the view early, skipping the image and row visibility; both
            // lists are already configured above.
            if (raffle == null) return view;

            if (raffle.image != null)
                ImageLoader.loadImage(img_bg, raffle.image, EnumShimmerType.rectangle);

            // is_achievements is a Boolean; when it is null the row keeps the visibility set in
            // the layout.
            if (raffle.is_achievements != null)
            {
                if (raffle.is_achievements) rv_achievements.setVisibility(View.VISIBLE);
                else rv_achievements.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // "from_main" marks an opening from the main screen, so back returns there; otherwise back
        // goes to the raffle description, with the same arguments in both cases.
        if (getArguments() != null && getArguments().containsKey("from_main"))
            fragmentNavigator.setupBackNavigation(new FgMain(), getArguments(), getViewLifecycleOwner());
        else fragmentNavigator.setupBackNavigation(new FgRaffleDescription(), getArguments(), getViewLifecycleOwner());
        init();
        loadTranslation();
    }

    /******************************************************************* BUSSINES LOGIC **************************************************************************/

    private void init()
    {
        // Only the coupon request's handlers hide this loader; the achievements result does not
        // touch it.
        pb_load.setVisibility(View.VISIBLE);
        apiController.executeAPIListRequest(apiController.apiInterface.apiPromotionRaffleAchievements(), new TypeToken<List<RaffleAchievements>>() {}.getType(), response ->
        {
            // The fragment's arguments go to the achievements adapter with a copy of the list; a
            // failed achievements request changes nothing on screen, as only the coupon request
            // reports errors.
            adapterAchievements = new AdapterAchievements(mainActivity, new ArrayList<>(response), getArguments());
            rv_achievements.setAdapter(adapterAchievements);

        }, throwable -> {});

        // The full coupons page gets the same arguments, so the raffle travels with the
        // navigation.
        tv_all_coupons.setOnClickListener(v ->
        {
            fragmentNavigator.navigate(new FgRaffleCoupons(), getArguments());
        });

        apiController.executeAPIRequest(apiController.apiInterface.apiPromotionRaffleCouponsView(), RaffleCouponInfo.class, response ->
        {
            pb_load.setVisibility(View.GONE);
            // The server's canShowButtonMore flag alone decides whether the link to all coupons
            // appears.
            if (response.canShowButtonMore) tv_all_coupons.setVisibility(View.VISIBLE);
            else tv_all_coupons.setVisibility(View.GONE);

            // ll_empty shows when the server returned no coupons, even though the list still
            // receives the next-coupon entry added below.
            if (response.coupons.isEmpty()) ll_empty.setVisibility(View.VISIBLE);
            else ll_empty.setVisibility(View.GONE);

            adapterCoupons = new AdapterCoupons(mainActivity, new ArrayList<>(response.coupons));
            rv_coupons.setAdapter(adapterCoupons);

            // type_coupon 1 sets this item apart from the server's coupons; its number text
            // carries remainingForNextCoupon and its date is left blank.
            RaffleCoupon coupon = new RaffleCoupon();
            coupon.couponNumberText = response.remainingForNextCoupon;
            coupon.couponDateText = "";
            coupon.type_coupon = 1;
            // The entry for the next coupon heads the list, above the newest coupon.
            adapterCoupons.getItems().add(0, coupon);

            // The dashed line appears only when at least one real coupon exists, and init draws it
            // in the primary color.
            if (response.coupons.isEmpty()) dashed.setVisibility(View.GONE);
            else
            {
                dashed.setVisibility(View.VISIBLE);
                dashed.init(ContextCompat.getColor(mainActivity, R.color.color_primary));
            }
        }, throwable ->
        {
            // On failure the loader is hidden and the errors shown as one yellow warning; both
            // lists keep whatever they held.
            pb_load.setVisibility(View.GONE);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }


    /******************************************************************* TRANSLATION **************************************************************************/
    //TRAANSLATE START
    private void loadTranslation()
    {
        // Fetches the "fg_raffle_achievements" translations; on error the callback returns,
        // otherwise it relabels the all-coupons link and the empty-state text.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            translateManager.translate("tv_all_coupons", tv_all_coupons);
            translateManager.translate("tv_empty", tv_empty);

        }, "fg_raffle_achievements", translateManager);
    }

}
