/*
 * Payment card picker: a ViewPager2 of cards from AdapterPaymentCard, with a row of dot indicators
 * beneath it. initiate loads the cards, selects the first one and attaches the adapter. After
 * that, each page swipe stores the new position and redraws the dots after a short delay. The
 * hosting context must be MainActivity. Delete handling and translations are handed straight to
 * the adapter through setInterface and setTranslateManager.
 */
package logistic.driver.apk.Components.CmpBalance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgBalanceWithdraw.PaymentsCard;
import logistic.driver.apk.Adapters.AdapterPaymentCard;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.ViewPagerCardDecoration;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpCardSelector extends LinearLayout {

    private final ViewPager2 vp_cards;
    private final LinearLayout ll_dots;
    /**
     * Public so callers can reach the adapter directly; it is created once in the constructor and
     * reused across initiate calls.
     */
    public AdapterPaymentCard adapterCard;
    /**
     * The index of the page currently shown, used only to choose the highlighted dot. It is never
     * passed to the adapter, so getCurrentCard reflects the adapter's own selection, not this
     * value.
     */
    private int current_position;

    public CmpCardSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        current_position = 0;

        MainActivity mainActivity = (MainActivity) getContext();

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_card_selector, this, true);

        vp_cards = findViewById(R.id.vp_cards);
        ll_dots = findViewById(R.id.ll_dots);

        adapterCard = new AdapterPaymentCard(mainActivity);
    }

    /**
     * setSelectedPosition is skipped when the adapter reports no items, so an empty card list with
     * adding disallowed never selects an index.
     */
    public void initiate(List<PaymentsCard> paymentCards, boolean isAddCard) {
        adapterCard.setAddCardAllowed(isAddCard);
        adapterCard.addCards(paymentCards);
        if (adapterCard.getItemCount() != 0) {
            adapterCard.setSelectedPosition(0);
        }
        vp_cards.setAdapter(adapterCard);

        //Настройка ViewPager2
        ViewPagerCardDecoration itemDecoration = new ViewPagerCardDecoration(getContext(), R.dimen.dm_margin_10dp, vp_cards);
        // The decoration and the page callback are added only once, so repeated initiate calls
        // do not stack extra card margins or dot rebuilds.
        if (vp_cards.getItemDecorationCount() == 0) {
            vp_cards.addItemDecoration(itemDecoration);
            vp_cards.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    setCurrentPosition(position);
                }
            });
        }

        // Draws the dots right after loading, because no page-change callback fires until the user
        // swipes.
        refreshDot();
    }

    /**
     * Rebuilds the dot row from scratch on each call, one dot per adapter item, with the dot at
     * current_position highlighted. For example, 3 items at position 1 gives gray, primary, gray.
     * With 0 or 1 item the row is left empty. Each dot is a square sized by dm_height_10dp with
     * dm_height_5dp margins on its left and right.
     */
    public void refreshDot() {
        ll_dots.removeAllViews();
        Drawable dot_primary = AppCompatResources.getDrawable(getContext(), R.drawable.bg_dot_primary);
        Drawable dot_gray = AppCompatResources.getDrawable(getContext(), R.drawable.bg_dot_gray);
        if (adapterCard.getItemCount() > 1) {
            for (int i = 0; i < adapterCard.getItemCount(); i++) {
                View view = new View(getContext());
                int size = getResources().getDimensionPixelSize(R.dimen.dm_height_10dp);
                int margin = getResources().getDimensionPixelSize(R.dimen.dm_height_5dp);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(margin, 0, margin, 0);
                view.setLayoutParams(lp);
                if (i == getCurrentPosition()) {
                    view.setBackground(dot_primary);
                } else {
                    view.setBackground(dot_gray);
                }
                ll_dots.addView(view);
            }
        }
    }

    /**
     * Clears only the adapter: the dots and current_position keep their old state until refreshDot
     * runs again.
     */
    public void clearAll() {
        adapterCard.clearAll();
    }

    public PaymentsCard getCurrentCard() {
        return adapterCard.getSelectedCard();
    }


    /*
    GETTERS AND SETTERS
    */

    public int getCurrentPosition() {
        return current_position;
    }

    /**
     * The dot refresh is posted to run 100 ms later on the view's thread instead of running inside
     * the page callback. Fast swipes can queue several refreshes, but each one reads the latest
     * current_position.
     */
    public void setCurrentPosition(int currentPosition) {
        this.current_position = currentPosition;
        postDelayed(this::refreshDot, 100);
    }

    public void setInterface(AdapterPaymentCard.OnDeleteCardListener deleteCardListener) {
        adapterCard.setDeleteCardListener(deleteCardListener);
    }

    public void setTranslateManager(TranslateManager translateManager) {
        adapterCard.setTranslateManager(translateManager);
    }
}
