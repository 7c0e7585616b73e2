/*
 * Groups four child cards (promo codes, polls, team, baiga) under one title. init makes one
 * request and sends each non-null field of the response to the matching child. Any field that is
 * absent leaves that child's spinner running. The visibility setters show or hide each child
 * independently, and setTranslateManager translates the title and then hands the manager to every
 * child.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.ForYou.ForYou;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.IInit;
import logistic.driver.apk.R;

public class CmpMainForYou extends RelativeLayout implements IInit {

    private final MainActivity mainActivity;
    /**
     * Taken from the host activity and used by init for the shared request.
     */
    private final APIController apiController;

    private final CmpTextView tv_for_you;

    /** PromoCode section */
    private final CmpMainPromoCode cmp_main_promocode;

    /** Polls section */
    private final CmpMainPolls cmp_main_polls;

    /** Team section */
    private final CmpMainTeam cmp_main_team;

    /** Baiga section*/
    private final CmpMainBaiga cmp_main_baiga;

    /**
     * The child ids must exist in the layout with these exact types, or the assignments below
     * throw ClassCastException.
     */
    public CmpMainForYou(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_for_you, this, true);

        mainActivity = (MainActivity) getContext();
        apiController = mainActivity.getApiController();

        tv_for_you = findViewById(R.id.tv_for_you);

        cmp_main_promocode = findViewById(R.id.cmp_main_promocode);

        cmp_main_polls = findViewById(R.id.cmp_main_polls);

        cmp_main_team = findViewById(R.id.cmp_main_team);

        cmp_main_baiga = findViewById(R.id.cmp_main_baiga);

    }

    @Override
    public void init() {

        // The request runs asynchronously, and the children are updated only when a response or
        // error arrives.
        apiController.executeAPIRequest(apiController.apiInterface.apiForYou(), ForYou.class, forYou -> {

            // Each field is checked separately, so a response carrying only some counts updates
            // only those cards.
            if(forYou.countPromoCodes != null) {
                // The Integer is unboxed to int here, which is safe after the null check.
                cmp_main_promocode.setPromoCodeAvailable(forYou.countPromoCodes);
            }

            if(forYou.baigaPosition != null) {
                cmp_main_baiga.setBaigaPosition(forYou.baigaPosition);
            }

            if(forYou.teamBalance != null) {
                cmp_main_team.setTeamBalance(forYou.teamBalance);
            }

            if(forYou.countPolls != null) {
                cmp_main_polls.setPollsCount(forYou.countPolls);
            }

        }, errors -> {

            // On failure a yellow warning is shown and all four children keep their spinners.
            List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(errors);

            mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);

        });

    }

    @Override
    public void setVisibilityItem(int visibility) {

        setVisibility(visibility);

    }

    public void setPollsVisible(boolean isVisible) {

        // GONE rather than INVISIBLE, so a hidden card frees its space in the layout. The other
        // three setters work the same way.
        if(isVisible) {
            cmp_main_polls.setVisibility(View.VISIBLE);
        }
        else {
            cmp_main_polls.setVisibility(View.GONE);
        }

    }

    public void setPromoCodeVisible(boolean isVisible) {

        if(isVisible) {
            cmp_main_promocode.setVisibility(View.VISIBLE);
        }
        else {
            cmp_main_promocode.setVisibility(View.GONE);
        }

    }

    public void setTeamVisible(boolean isVisible) {

        if(isVisible) {
            cmp_main_team.setVisibility(View.VISIBLE);
        }
        else {
            cmp_main_team.setVisibility(View.GONE);
        }

    }

    public void setBaigaVisible(boolean isVisible) {

        if(isVisible) {
            cmp_main_baiga.setVisibility(View.VISIBLE);
        }
        else {
            cmp_main_baiga.setVisibility(View.GONE);
        }

    }


    /**
     * The children hold their own label keys, so this only passes the manager along.
     */
    public void setTranslateManager(TranslateManager translateManager) {

        translateManager.translate("tv_for_you", tv_for_you);

        cmp_main_baiga.setTranslateManager(translateManager);

        cmp_main_team.setTranslateManager(translateManager);

        cmp_main_promocode.setTranslateManager(translateManager);

        cmp_main_polls.setTranslateManager(translateManager);

    }

}
