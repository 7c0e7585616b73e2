/*
 * Shows an "about us" dialog whose description and up to three action buttons come from one server
 * request. onCreate builds the view with all three buttons hidden. init then loads the AboutUs
 * data, and each setup method shows its button only when its value is present. The buttons open
 * the contract in a document viewer, the phone dialer, or the site. setTranslate replaces the
 * title and button texts from the "dialog_about_us" translation set.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.content.res.AppCompatResources;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgProfileSettings.AboutUs;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogAboutUs extends Dialog {

    /**
     * Used for the API controller, translations and warning messages.
     */
    private final MainActivity mainActivity;
    private final APIController apiController;

    private CircularProgressBar pb_load;
    private CmpButton btn_offer;
    private CmpButton btn_call;
    private CmpButton btn_site;
    private CmpTextView tv_description;
    private CmpTextView tv_about_us_title;

    private TranslateManager translateManager;

    public DialogAboutUs(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_about_us);
        // A transparent window background leaves only the layout's own shape visible; getWindow is
        // required to be non-null here.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pb_load = findViewById(R.id.pb_load);
        btn_offer = findViewById(R.id.btn_offer);
        btn_call = findViewById(R.id.btn_call);
        btn_site = findViewById(R.id.btn_site);
        tv_description = findViewById(R.id.tv_description);
        tv_about_us_title = findViewById(R.id.tv_about_us_title);

        btn_offer.setText("Оферта");
        btn_call.setText("Позвонить");
        btn_site.setText("Сайт");

        btn_offer.setLogo(AppCompatResources.getDrawable(getContext(), R.drawable.ic_offer));
        btn_call.setLogo(AppCompatResources.getDrawable(getContext(), R.drawable.ic_phone_white));
        btn_site.setLogo(AppCompatResources.getDrawable(getContext(), R.drawable.ic_site));

        // The buttons stay hidden until the response says which links exist, so none can be tapped
        // without a target.
        btn_offer.setVisibility(View.GONE);
        btn_call.setVisibility(View.GONE);
        btn_site.setVisibility(View.GONE);

        init();
        setTranslate();
    }

    private void init() {
        pb_load.setVisibility(View.VISIBLE);

        // The loader shows until either callback runs. On success the description and the three
        // buttons are filled from the result; on error a warning lists the handled errors and the
        // buttons stay hidden.
        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesOffer(), AboutUs.class, result -> {
            pb_load.setVisibility(View.GONE);
            tv_description.setText(result.aboutUs);

            setupOfferButton(result.link.contract);
            setupCallButton(result.contactPhone);
            setupSiteButton(result.link.site);

        }, e -> {
            pb_load.setVisibility(View.GONE);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * A null or empty contract address keeps the button hidden; otherwise a tap opens the viewer
     * page through ACTION_VIEW.
     */
    private void setupOfferButton(String contractUrl) {
        if (contractUrl != null && !contractUrl.isEmpty()) {
            btn_offer.setVisibility(View.VISIBLE);
            btn_offer.setOnClickListener(v -> {
                // The contract address is appended as the url parameter of an embedded document
                // viewer, encoded so that its own query stays part of it.
                Uri uri = Uri.parse("https://docs.google.com/gview?embedded=true&" + "url=" + Uri.encode(contractUrl, ":/"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            });
        } else {
            btn_offer.setVisibility(View.GONE);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call;
     * fromParts encodes the number as the tel scheme-specific part.
     */
    private void setupCallButton(String contactPhone) {
        if (contactPhone != null && !contactPhone.isEmpty()) {
            btn_call.setVisibility(View.VISIBLE);
            btn_call.setOnClickListener(v -> {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contactPhone, null));
                getContext().startActivity(intent);
            });
        } else {
            btn_call.setVisibility(View.GONE);
        }
    }

    /**
     * The site value is parsed exactly as given, with no scheme added, and handed to ACTION_VIEW.
     */
    private void setupSiteButton(String site) {
        if (site != null && !site.isEmpty()) {
            btn_site.setVisibility(View.VISIBLE);
            btn_site.setOnClickListener(v -> {
                Uri uri = Uri.parse(site);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            });
        } else {
            btn_site.setVisibility(View.GONE);
        }
    }

    /**
     * The translated texts overwrite the fixed labels set in onCreate.
     */
    private void setTranslate() {
        translateManager = new TranslateManager();

        // Texts are applied even on an error.
        mainActivity.getTranslate(error -> {
            translateManager.translate("str_about_us", tv_about_us_title);
            translateManager.translate("btn_offer", btn_offer);
            translateManager.translate("btn_call", btn_call);
            translateManager.translate("btn_site", btn_site);

        }, "dialog_about_us", translateManager);
    }
}
