/*
 * Custom view that inflates an info card for new drivers and offers only a disabled look and label
 * translation; unlike the add-member button, it attaches no click handler.
 */
package logistic.driver.apk.Components.CmpTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpTeamBtnInfoNewDriver extends LinearLayout implements ITranslate {
        private  final CmpTextView tv_info;
        private final CardView cv_info;

        public CmpTeamBtnInfoNewDriver(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(getContext()).inflate(R.layout.cmp_team_btn_info_for_new_driver, this, true);
            tv_info = findViewById(R.id.tv_info);
            cv_info = findViewById(R.id.cv_info);
        }

        /**
         * The rule matches the add-member button: alpha 0.5 with enabled and clickable cleared, or
         * alpha 1 with both set again. Only the inner card changes, not this layout.
         */
        public void setDisable(boolean isDisable) {
            if(isDisable){
                cv_info.setAlpha(0.5f);
                cv_info.setEnabled(false);
                cv_info.setClickable(false);
            }else {
                cv_info.setAlpha(1f);
                cv_info.setEnabled(true);
                cv_info.setClickable(true);
            }
    }


    @Override
    public void setTranslation(String text) {
        tv_info.setTranslation(text);
    }

    @Override
    public String getTranslation() {
        // Returns the label's current displayed text.
        return tv_info.getText().toString();
    }
}
