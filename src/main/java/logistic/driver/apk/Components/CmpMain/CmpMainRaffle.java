/*
 * Loads the driver's raffle status and shows it as a card in one of two included blocks: an active
 * block or an expired block. init() requests the raffle, and a null result keeps the card hidden.
 * Otherwise setData picks the block, fills the texts and progress, and wires two buttons that open
 * the raffle description and achievements screens with the raffle in a Bundle. setData reads
 * translateManager, so setTranslateManager must be called before the response arrives for the
 * button labels to be translated. doWick runs only in the expired branch.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.Raffle;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleAchievements;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleDescription;
import logistic.driver.apk.Interfaces.IInit;
import logistic.driver.apk.R;

public class CmpMainRaffle extends RelativeLayout implements IInit {
    private final MainActivity mainActivity = (MainActivity) getContext();
    private final FragmentNavigator fragmentNavigator = mainActivity.getFragmentNavigator();
    private final APIController apiController = mainActivity.getApiController();
    private final CircularProgressBar pb_load_raffle;
    private final CmpTextView tv_name;
    private final View inc_raffle;
    private final View inc_raffle_expired;
    /**
     * This is only assigned in the expired branch of setData, which is also the only place that
     * calls doWick, so doWick never sees it unset.
     */
    private View v_fire;
    /**
     * This may stay null, and setData then keeps its built-in button labels.
     */
    private TranslateManager translateManager;
    public CmpMainRaffle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_raffle, this, true);
        pb_load_raffle = findViewById(R.id.pb_load_raffle);
        pb_load_raffle.setVisibility(VISIBLE);
        tv_name = findViewById(R.id.tv_name);
        inc_raffle = findViewById(R.id.inc_raffle);
        inc_raffle_expired = findViewById(R.id.inc_raffle_expired);
        inc_raffle.setVisibility(GONE);
        inc_raffle_expired.setVisibility(GONE);
        setVisibility(GONE);
    }

    @Override
    public void init() {
        apiController.executeAPIRequest(apiController.apiInterface.apiPromotionRaffleInfo(), Raffle.class, raffle -> {
            // A null body hides the card and leaves the loading spinner untouched.
            if (raffle == null) {
                setVisibility(GONE);
                return;
            }
            this.setVisibility(VISIBLE);
            pb_load_raffle.setVisibility(GONE);
            setData(raffle);
        }, error -> {
            pb_load_raffle.setVisibility(GONE);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * Both branches look up the buttons and progress bar by the same ids inside the chosen
     * include. The listeners and progress therefore always go to whichever block was just made
     * visible.
     */
    private void setData(Raffle raffle) {
        CmpButton btn_coupons;
        CmpButton btn_rules;
        ProgressBar pb_raffle;
        if (!raffle.is_expired) {
            inc_raffle.setVisibility(VISIBLE);
            inc_raffle_expired.setVisibility(GONE);
            btn_coupons = inc_raffle.findViewById(R.id.btn_coupons);
            btn_rules = inc_raffle.findViewById(R.id.btn_rules);
            pb_raffle = inc_raffle.findViewById(R.id.pb_raffle);
        } else {
            inc_raffle_expired.setVisibility(VISIBLE);
            inc_raffle.setVisibility(GONE);
            btn_coupons = inc_raffle_expired.findViewById(R.id.btn_coupons);
            btn_rules = inc_raffle_expired.findViewById(R.id.btn_rules);
            pb_raffle = inc_raffle_expired.findViewById(R.id.pb_raffle);
            v_fire = inc_raffle_expired.findViewById(R.id.v_fire);
            // The remaining day count is shown only in the expired block.
            CmpTextView tv_days = inc_raffle_expired.findViewById(R.id.tv_days);
            tv_days.setText(String.valueOf(raffle.remaining_day));
            doWick(pb_raffle, raffle.is_wick);
        }
        tv_name.setText(raffle.name);
        // These views are looked up on the whole component, not on the chosen block, so each id
        // resolves to the first matching view in layout order.
        CmpTextView tv_title = findViewById(R.id.tv_title);
        CmpTextView tv_orders_count = findViewById(R.id.tv_count);
        CmpTextView tv_text = findViewById(R.id.tv_text);
        CmpTextView tv_orders_to_coupon = findViewById(R.id.tv_orders_to_coupon);
        tv_title.setText(String.valueOf(raffle.title));
        tv_text.setText(String.valueOf(raffle.text));
        tv_orders_count.setText(String.valueOf(raffle.count));
        tv_orders_to_coupon.setText(String.valueOf(raffle.ordersToCoupon));
        // If percent carries a fraction, intValue drops it, so 67.9 shows as 67.
        pb_raffle.setProgress(raffle.percent.intValue());
        // Default labels are set first, so they remain whenever translateManager is null.
        btn_coupons.setText("Ваши купоны");
        btn_rules.setText("Правила");
        if (translateManager != null) {
            translateManager.translate("btn_coupons", btn_coupons);
            translateManager.translate("btn_rules", btn_rules);
        }
        // Each listener captures this raffle object, and a later response replaces both listeners.
        // putSerializable compiles because Raffle is Serializable.
        btn_rules.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putSerializable("raffle", raffle);
            fragmentNavigator.navigate(new FgRaffleDescription(), args);
        });
        btn_coupons.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // Only the coupons path marks the navigation as coming from the main screen.
            args.putBoolean("from_main",true);
            args.putSerializable("raffle", raffle);
            fragmentNavigator.navigate(new FgRaffleAchievements(), args);
        });
    }


    // Shows the fire marker and places it at the end of the progress once the bar is laid out
    private void doWick(ProgressBar progress_promotion, boolean is_wick) {
        // Without the flag, the marker keeps whatever visibility the layout gives it.
        if (!is_wick) return;
        v_fire.setVisibility(VISIBLE);
        progress_promotion.setProgressDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.bg_wick));
        ViewTreeObserver vto = progress_promotion.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the margin is applied once. Otherwise every
                // layout pass, including the one triggered by setLayoutParams below, would run it
                // again.
                progress_promotion.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float width = progress_promotion.getWidth();
                float progress_percent = progress_promotion.getProgress();
                // This treats progress as a percentage of the width. For a width of 300 and
                // progress 30, end_pos is 90. With a marker 30 wide, the margin becomes 90 - 15 +
                // 20 = 95.
                float end_pos = width * progress_percent / 100;
                // The cast requires v_fire's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) v_fire.getLayoutParams();
                // Only end_pos is cast to int, so a fractional position like 90.6 becomes 90
                // before the offsets are applied.
                vlp.setMarginStart((int) end_pos - v_fire.getWidth() / 2 + 20);
                v_fire.setLayoutParams(vlp);
            }
        });
    }
    public void setTranslateManager(TranslateManager translateManager) {
        this.translateManager = translateManager;
    }

    /**
     * This is a no-op here, unlike CmpMainService, which forwards the value to setVisibility.
     */
    @Override
    public void setVisibilityItem(int visibility) {
    }
}
