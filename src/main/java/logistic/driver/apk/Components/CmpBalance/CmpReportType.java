/*
 * Two-tab toggle between the withdraw and direct report types. Tapping a tab gives it a yellow
 * rounded background and dark text, clears the other tab's background, greys its text, and then
 * reports the chosen type to the registered IReportType listener. Labels come from
 * TranslateManager, and registering a listener selects withdraw at once.
 */
package logistic.driver.apk.Components.CmpBalance;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumTypeAdapter;
import logistic.driver.apk.Interfaces.IReportType;
import logistic.driver.apk.R;

public class CmpReportType extends LinearLayout {

    private final CmpTextView tv_withdraw, tv_direct;

    /**
     * Stays null until setInterface is called; taps before then only restyle the tabs.
     */
    private IReportType iReportType;

    public CmpReportType(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_report_type, this, true);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_direct = findViewById(R.id.tv_direct);

        tv_withdraw.setOnClickListener(v -> {
            tv_withdraw.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_rnd_9_yellow));
            tv_withdraw.setTextColor(Color.parseColor("#3A4146"));
            tv_direct.setBackground(null);
            tv_direct.setTextColor(Color.parseColor("#C6C6C6"));

            if (iReportType != null) {
                iReportType.onReportType(EnumTypeAdapter.withdraw);
            }
        });

        // Mirrors the withdraw listener with the roles of the two tabs swapped.
        tv_direct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_withdraw.setBackground(null);
                tv_withdraw.setTextColor(Color.parseColor("#C6C6C6"));
                tv_direct.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_rnd_9_yellow));
                tv_direct.setTextColor(Color.parseColor("#3A4146"));

                if (iReportType != null) {
                    iReportType.onReportType(EnumTypeAdapter.direct);
                }
            }
        });
    }

    /**
     * Registering immediately runs the withdraw click, so the new listener gets withdraw at once
     * and that tab is shown selected. Calling this again resets the toggle to withdraw.
     */
    public void setInterface(IReportType iReportType) {
        this.iReportType = iReportType;
        tv_withdraw.performClick();
    }

    /**
     * Looks up the ids tv_type_withdraw and tv_type_direct; an id with no entry leaves that tab
     * with empty text.
     */
    public void setTranslateManager(TranslateManager translateManager) {
        tv_withdraw.setText(translateManager.translate("tv_type_withdraw"));
        tv_direct.setText(translateManager.translate("tv_type_direct"));
    }
}
