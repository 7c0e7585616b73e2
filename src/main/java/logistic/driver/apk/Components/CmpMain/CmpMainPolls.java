/*
 * Builds a tappable polls card that opens FgPollsList and shows a spinner until setPollsCount
 * supplies the count. The constructor casts its context to MainActivity to get the fragment
 * navigator, so the card works only inside that activity. setTranslateManager fills the title and
 * description labels and leaves the count alone.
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
import logistic.driver.apk.Fragments.Polls.FgPollsList;
import logistic.driver.apk.R;

public class CmpMainPolls extends RelativeLayout {

    /**
     * The only state kept beyond the views; it is used by the click listener.
     */
    private final FragmentNavigator fragmentNavigator;

    /** TextViews section*/

    private final CmpTextView tv_polls_count;

    private final CmpTextView tv_polls_title;
    private final CmpTextView tv_polls_description;

    /** ProgressBar section*/

    private final CircularProgressBar pb_load;

    public CmpMainPolls(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this layout lets the lookups below find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_for_us_polls, this, true);

        // Throws ClassCastException outside a MainActivity.
        MainActivity mainActivity = (MainActivity) getContext();

        fragmentNavigator = mainActivity.getFragmentNavigator();

        /** TextView section*/

        tv_polls_count = findViewById(R.id.tv_polls_count);

        tv_polls_title = findViewById(R.id.tv_polls_title);
        tv_polls_description = findViewById(R.id.tv_polls_description);

        /** ProgressBar section*/

        pb_load = findViewById(R.id.pb_load);
        // Stays visible until setPollsCount runs, so the card spins if the count never arrives.
        pb_load.setVisibility(View.VISIBLE);

        /** Additional */

        setOnClickListener(v -> fragmentNavigator.navigate(new FgPollsList()));

    }

    public void setPollsCount(int count) {

        // Hidden before the text is set so the count replaces it.
        pb_load.setVisibility(View.GONE);

        // Plain decimal: 0 shows as "0", so the card is not hidden when there are no polls.
        tv_polls_count.setText(String.valueOf(count));

    }

    public void setTranslateManager(TranslateManager translateManager) {

        // The two labels are filled by their own keys; the order does not matter.
        translateManager.translate("tv_polls_description", tv_polls_description);

        translateManager.translate("tv_polls_title", tv_polls_title);

    }
}
