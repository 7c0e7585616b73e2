/*
 * Rating prompt that decides on its own whether to appear. The constructor calls init, which, when
 * the rate-us feature flag is on, asks the server and calls show() only if the reply allows the
 * pop-up; show() then runs onCreate to build the view. The rate button either records a dismissal
 * or sends the rounded rating, and for ratings above 3 it also opens the app's Google Play page.
 * "Later" records a dismissal. Labels come from a separate translation request.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.RatingBar;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.RateUs;
import logistic.driver.apk.API.APIModel.POST.FgMain.PostRate;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogRateUs extends Dialog {
    private final MainActivity mainActivity;
    private final APIController apiController;

    private RatingBar rating;
    private CmpButton btn_rate;
    private CmpTextView tv_later;
    private CmpTextView tv_title;
    private CmpTextView tv_description;

    public DialogRateUs(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();

        // Because init runs here, creating the dialog is enough to start the check, and the caller
        // does not call show() itself.
        init();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_us);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rating = findViewById(R.id.rating);
        btn_rate = findViewById(R.id.btn_rate);
        tv_later = findViewById(R.id.tv_later);
        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);

        // Back presses and outside taps cannot close the dialog, so the only exits are the two
        // handlers below, and each reports to the server.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        btn_rate.setText("Оценить");
        
        btn_rate.setOnClickListener(view -> {
            // оценка 0 — просто закрытие, оценка выше 3 — переход в магазин приложений
            if(rating.getRating() == 0f) close();
            else {
                rate(rating.getRating());
                if(rating.getRating() > 3f) {
                    // The store address is built from this app's package name, so it points at
                    // whatever package the app is installed as.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    mainActivity.startActivity(myAppLinkToMarket);
                }
            }

            // Dismiss runs right away on every path; for a zero rating, close() also dismisses
            // again when its response arrives.
            dismiss();
        });
        tv_later.setOnClickListener(view -> {
            close();
            dismiss();
        });

        loadTranslate();
    }

    private void init(){
        // With the flag off, no request is made and nothing shows the dialog.
        if(!mainActivity.settings.all.definitions.isFunctionalRateUs) return;

        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesRate(), RateUs.class, response -> {
            if(response.canShowPopUp) show();

        }, error -> {
            List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
        });
    }
    /**
     * Sends the PUT variant of the rate endpoint with no body, used for both a zero rating and
     * "later"; the dialog is dismissed only on success.
     */
    private void close(){
        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesRatePUT(), RateUs.class, response -> {
            dismiss();
        }, error -> {
            List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
        });
    }
    private void rate(float rate){
        // Math.round turns the bar's float into an int: 3.5 becomes 4 and 2.5 becomes 3. The
        // success callback is empty, so only errors are shown.
        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesRate(new PostRate(Math.round(rate))), RateUs.class, response -> {

        }, error -> {
            List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
        });
    }

    public void loadTranslate(){
        // A fresh manager, separate from the activity's current one, is filled by getTranslate for
        // the "dialog_rate_us" section.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            // Labels are set only when error is false. Otherwise the layout's own texts remain.
            if(error) return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("btn_rate", btn_rate);
            translateManager.translate("tv_description", tv_description);
            translateManager.translate("tv_later", tv_later);
        }, "dialog_rate_us", translateManager);
    }
}
