/*
 * Custom view for a promotions button; a tap anywhere on the layout opens FgTeamPromotions through
 * MainActivity's FragmentNavigator. The host context must be a MainActivity, or the constructor's
 * cast fails. The active-promotion count comes from outside as ready-made text, and the two static
 * labels are filled only when a TranslateManager is passed in.
 */
package logistic.driver.apk.Components.CmpTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Team.FgTeamPromotions;
import logistic.driver.apk.R;

public class CmpTeamBtnPromo extends LinearLayout {
    private  final CmpTextView tv_count_active_promotions,  tv_promo_title, tv_promo_active;
    private  final FragmentNavigator  fragmentNavigator;
    public CmpTeamBtnPromo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        MainActivity mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_btn_promo, this, true);
        tv_count_active_promotions = findViewById(R.id.tv_count_active_promotions);
        tv_promo_title = findViewById(R.id.tv_promo_title);
        tv_promo_active = findViewById(R.id.tv_promo_active);
        // The listener sits on the whole layout, not on an inner view, so any tap inside reaches
        // it unless a child view consumes the event.
        setOnClickListener(view -> fragmentNavigator.navigate(new FgTeamPromotions()));
    }

    public void setCountActivePromotion(String text){
        tv_count_active_promotions.setText(text);
    }
    /**
     * The manager is not kept; the two labels are translated by key once, so the method has to be
     * called again to refresh them.
     */
    public void setTranslateManager(TranslateManager translateManager){
        translateManager.translate("tv_promo_title",tv_promo_title);
        translateManager.translate("tv_promo_active",tv_promo_active);
    }

}
