/*
 * Custom view for the registration-progress button; a tap on the layout opens FgTeamDrivers
 * through MainActivity's FragmentNavigator, so the context must be a MainActivity. The sign-up
 * count arrives as preformatted text. Titles are translated by key when a TranslateManager is
 * supplied. setDisable greys out and blocks the whole button.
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
import logistic.driver.apk.Fragments.Team.FgTeamDrivers;
import logistic.driver.apk.R;

public class CmpTeamBtnRegistration extends LinearLayout {
    private final CmpTextView tv_progress_count_sign_up, tv_registration_title, tv_registration_pending;
    private final FragmentNavigator fragmentNavigator;

    public CmpTeamBtnRegistration(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        MainActivity mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_btn_registration, this, true);
        tv_progress_count_sign_up = findViewById(R.id.tv_progress_count_sign_up);
        tv_registration_title = findViewById(R.id.tv_registration_title);
        tv_registration_pending = findViewById(R.id.tv_registration_pending);
        // The listener is on the root layout, and setDisable toggles that same layout, so
        // disabling the button also blocks this navigation.
        setOnClickListener(view -> fragmentNavigator.navigate(new FgTeamDrivers()));
    }


    public void setProgressCountSignUp(String text) {
        tv_progress_count_sign_up.setText(text);
    }

    /**
     * Unlike the card buttons, this acts on the layout itself: true gives alpha 0.5 and clears
     * enabled and clickable, and false gives alpha 1 and sets both.
     */
    public void setDisable(boolean isDisable) {
        setAlpha(isDisable ? 0.5f : 1f);
        setEnabled(!isDisable);
        setClickable(!isDisable);
    }


    /**
     * Only the two static titles are translated; the sign-up count keeps whatever
     * setProgressCountSignUp last wrote.
     */
    public void setTranslateManager(TranslateManager translateManager) {
        translateManager.translate("tv_registration_title",tv_registration_title);
        translateManager.translate("tv_registration_pending",tv_registration_pending);
    }
}
