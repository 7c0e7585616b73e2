/*
 * Builds a payment button that starts dimmed and disabled. It becomes usable only when initiate
 * finds the QR-pay feature flag on in the host MainActivity's settings. When enabled, a tap opens
 * FgWebView with a URL built from the configured link and the profile phone number. initiate must
 * run after settings are loaded, and running it again rebuilds the URL from the current settings.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.WebView.FgWebView;
import logistic.driver.apk.R;

public class CmpMainCharge extends RelativeLayout {

    /**
     * Kept so initiate can read the feature flag, phone and link.
     */
    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;

    /** TextViews section*/

    private final CmpTextView tv_charge;

    /**
     * Starts disabled so the button can't be used before initiate has checked the feature flag.
     */
    public CmpMainCharge(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_charge, this, true);

        mainActivity = (MainActivity) getContext();
        fragmentNavigator = mainActivity.getFragmentNavigator();

        /** TextView section*/

        tv_charge = findViewById(R.id.tv_charge);

        /** Additional */

        setDisable(this, true);

    }

    /**
     * Every settings field read here must be set before this call, or a NullPointerException is
     * thrown.
     */
    public void initiate() {

        if(mainActivity.settings.all.definitions.isFunctionalQrPay) {

            setDisable(this, false);

            // Removes every '+' and nothing else: "+100 200" becomes "100 200".
            String phone = mainActivity.settings.profileInfo.phone.replace("+", "");

            // The phone is appended directly to the configured link. The URL is fixed at this
            // moment and captured by the listener, so later changes to the profile need another
            // initiate call.
            String url = mainActivity.settings.all.config.linkQrPay + phone;

            setOnClickListener(view -> {

                Bundle bundle = new Bundle();

                bundle.putString("url", url);

                // The URL travels to the web view screen in the bundle under the key "url".
                fragmentNavigator.navigate(new FgWebView(), bundle);
            });
        }
        else
        {

            // A listener set by an earlier enabling call stays attached, but a disabled view does
            // not deliver clicks.
            setDisable(this, true);

        }

    }

    public void setTranslateManager(TranslateManager translateManager) {

        // The translated string is passed to the label's own setTranslation rather than bound to
        // it by key.
        tv_charge.setTranslation(translateManager.translate("str_accept_payment"));

    }

    /**
     * Dims the view to half opacity and turns both enabled and clickable off, or restores full
     * opacity and turns both back on.
     */
    private void setDisable(View view, boolean isDisable) {

        if(isDisable) {

            view.setAlpha(0.5f);
            view.setEnabled(false);
            view.setClickable(false);

        }
        else
        {

            view.setAlpha(1.0f);
            view.setEnabled(true);
            view.setClickable(true);

        }

    }
}
