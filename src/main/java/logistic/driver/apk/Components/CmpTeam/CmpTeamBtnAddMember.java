/*
 * Custom view for an add-member card; tapping it opens a new FgTeamRegistration screen through the
 * main activity's FragmentNavigator. The context must be a MainActivity, because the constructor
 * casts it to get the navigator. setNavigateFromProfile swaps in a handler that also passes a
 * from_profile flag, and setDisable greys the card out and blocks it. Translation calls go
 * straight to the label.
 */
package logistic.driver.apk.Components.CmpTeam;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Team.FgTeamRegistration;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpTeamBtnAddMember extends LinearLayout implements ITranslate {
    private final CmpTextView tv_add_member;
    private final CardView cv_add_member;
    private final FragmentNavigator fragmentNavigator;

    public CmpTeamBtnAddMember(Context context, @Nullable AttributeSet attrs ) {
        super(context, attrs);
        // The cast throws ClassCastException when the view is inflated under any context that is
        // not a MainActivity instance.
        MainActivity mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_btn_add_member, this, true);
        tv_add_member = findViewById(R.id.tv_add_member);
        cv_add_member = findViewById(R.id.cv_add_member);
        cv_add_member.setOnClickListener(view -> fragmentNavigator.navigate(new FgTeamRegistration()));
    }
    public void setNavigateFromProfile(){
        // This replaces the constructor's listener rather than adding a second one, so every later
        // tap sends from_profile=true; nothing in this class restores the plain handler.
        cv_add_member.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_profile",true);
            fragmentNavigator.navigate(new FgTeamRegistration(),bundle);
        });
    }
    /**
     * When disabled, the card gets alpha 0.5 and loses both the enabled and clickable flags, so it
     * looks inactive and ignores taps; false brings back full opacity and both flags.
     */
    public void setDisable(boolean isDisable) {
        if(isDisable){
            cv_add_member.setAlpha(0.5f);
            cv_add_member.setEnabled(false);
            cv_add_member.setClickable(false);
        }else {
            cv_add_member.setAlpha(1f);
            cv_add_member.setEnabled(true);
            cv_add_member.setClickable(true);
        }
    }

    @Override
    public void setTranslation(String text) {
        tv_add_member.setTranslation(text);
    }

    @Override
    public String getTranslation() {
        // Reads back the label's displayed text, not any value stored by this class.
        return tv_add_member.getText().toString();
    }
}
