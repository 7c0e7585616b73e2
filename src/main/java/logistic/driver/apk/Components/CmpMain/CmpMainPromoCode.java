/*
 * Builds a tappable promo code card that opens FgPromoCodeList and shows a spinner until
 * setPromoCodeAvailable supplies the count. The constructor casts its context to MainActivity to
 * get the fragment navigator, so the card works only inside that activity. setTranslateManager
 * fills the title and caption labels independently of the count.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.PromoCode.FgPromoCodeList;
import logistic.driver.apk.R;

public class CmpMainPromoCode extends RelativeLayout {

    /**
     * Used only by the click listener set in the constructor.
     */
    private final FragmentNavigator fragmentNavigator;

    /** TextViews section*/

    private final CmpTextView tv_promocode_available;

    private final CmpTextView tv_title;
    private final CmpTextView tv_available;

    /** ProgressBar section*/

    private final CircularProgressBar pb_load;

    public CmpMainPromoCode(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this layout lets the lookups below find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_for_us_promocode, this, true);

        // Throws ClassCastException outside a MainActivity.
        MainActivity mainActivity = (MainActivity) getContext();

        fragmentNavigator = mainActivity.getFragmentNavigator();

        /** TextView section*/

        tv_promocode_available = findViewById(R.id.tv_promocode_available);

        tv_title = findViewById(R.id.tv_title);
        tv_available = findViewById(R.id.tv_available);

        /** ProgressBar section*/

        pb_load = findViewById(R.id.pb_load);
        // Stays visible until setPromoCodeAvailable runs.
        pb_load.setVisibility(View.VISIBLE);

        /** Additional */

        setOnClickListener(v -> fragmentNavigator.navigate(new FgPromoCodeList()));

    }

    public void setPromoCodeAvailable(int count) {

        // Hidden before the text is set so the count replaces it.
        pb_load.setVisibility(View.GONE);

        // Plain decimal: 5 shows as "5"; zero still shows "0".
        tv_promocode_available.setText(String.valueOf(count));

    }

    public void setTranslateManager(TranslateManager translateManager) {

        // The two labels are filled by their own keys; the count view is left to
        // setPromoCodeAvailable.
        translateManager.translate("tv_promocode_title", tv_title);
        translateManager.translate("tv_promocode_available", tv_available);

    }
}
