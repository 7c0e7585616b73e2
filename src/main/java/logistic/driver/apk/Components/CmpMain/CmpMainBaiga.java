/*
 * Builds a tappable card that shows a position number with a '#' in front and opens the FgBaiga
 * screen when tapped. A spinner shows from construction until setBaigaPosition supplies the
 * number. The constructor casts its context to MainActivity to get the fragment navigator, so the
 * card can only be inflated inside that activity. setTranslateManager fills the two label views
 * separately from the number.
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
import logistic.driver.apk.Fragments.Main.FgBaiga;
import logistic.driver.apk.R;

public class CmpMainBaiga extends RelativeLayout {

    /**
     * Taken from the host activity once and used later by the click listener.
     */
    private final FragmentNavigator fragmentNavigator;

    /** TextViews section*/

    private final CmpTextView tv_baiga_position;

    private final CmpTextView tv_title;
    private final CmpTextView tv_position;

    /** ProgressBar section*/

    private final CircularProgressBar pb_load;

    public CmpMainBaiga(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this layout lets the findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_for_us_baiga, this, true);

        // Throws ClassCastException if the view is inflated with any context other than a
        // MainActivity.
        MainActivity mainActivity = (MainActivity) getContext();

        fragmentNavigator = mainActivity.getFragmentNavigator();

        /** TextView section*/

        tv_baiga_position = findViewById(R.id.tv_baiga_position);

        tv_title = findViewById(R.id.tv_title);
        tv_position = findViewById(R.id.tv_position);

        /** ProgressBar section*/

        pb_load = findViewById(R.id.pb_load);
        // Stays visible until setBaigaPosition is called, so a card that never gets data keeps
        // spinning.
        pb_load.setVisibility(View.VISIBLE);

        /** Additional */

        setOnClickListener(v -> fragmentNavigator.navigate(new FgBaiga()));

    }

    public void setBaigaPosition(int position) {

        // Hidden before the text is set, so the number replaces the spinner.
        pb_load.setVisibility(View.GONE);

        // A char plus a String concatenates, so position 12 gives "#12" and -3 gives "#-3".
        String strPosition = '#' + String.valueOf(position);

        tv_baiga_position.setText(strPosition);

    }

    public void setTranslateManager(TranslateManager translateManager) {

        // Only the two labels are translated; the number text comes from setBaigaPosition.
        translateManager.translate("tv_baiga_title", tv_title);
        translateManager.translate("tv_baiga_position", tv_position);

    }
}
