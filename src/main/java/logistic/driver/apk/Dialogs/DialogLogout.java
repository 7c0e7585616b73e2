/*
 * Confirms logout in a dialog. The constructor pulls the API controller, navigator, preferences
 * and translation manager from the given MainActivity, and onCreate builds the view, wires two
 * clickable areas and then lets setTranslate replace the labels. Tapping the logout area shows the
 * spinner and posts a logout request. Success wipes the stored token and PIN and sends the user to
 * phone authentication, while failure only closes the dialog and shows the parsed errors as a
 * yellow warning. Cancel just dismisses.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgAuthPIN.PostLogout;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthPhone;
import logistic.driver.apk.R;

public class DialogLogout extends Dialog {
    private CmpButton btn_cancel;
    private CircularProgressBar pb_load;

    private final MainActivity mainActivity;
    private final APIController apiController;
    private final FragmentNavigator fragmentNavigator;
    private final UserPreferences userPreferences;

    private CmpTextView tv_logout;
    private CmpTextView tv_logout_title;
    private CmpTextView tv_logout_description;

    private final TranslateManager translateManager;

    public DialogLogout(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        // All collaborators are read once here, so the MainActivity must already have them set up
        // when the dialog is constructed; objects the activity swaps in later are not seen by this
        // dialog.
        this.apiController = mainActivity.getApiController();
        this.fragmentNavigator = mainActivity.getFragmentNavigator();
        this.userPreferences = mainActivity.getUserPreferences();
        this.translateManager = mainActivity.getCurrentTranslateManager();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rl_logout = findViewById(R.id.rl_logout);
        pb_load = findViewById(R.id.pb_load_dialog);

        tv_logout = findViewById(R.id.tv_logout);
        tv_logout_title = findViewById(R.id.tv_logout_title);
        tv_logout_description = findViewById(R.id.tv_logout_description);

        btn_cancel = findViewById(R.id.btn_cancel);
        // This caption is only a fallback: setTranslate, called at the end of onCreate, overwrites
        // it through the btn_logout_cancel key.
        btn_cancel.setText("Отменить");

        btn_cancel.setOnClickListener(view -> dismiss());
        rl_logout.setOnClickListener(view -> {
            pb_load.setVisibility(View.VISIBLE);
            // The dialog stays open while the request runs, with the spinner as the only feedback;
            // both callbacks hide the spinner before dismissing.
            apiController.executeAPIRequest(apiController.apiInterface.apiProfilesLogout(new PostLogout(false)), Message.class, response -> {
                pb_load.setVisibility(View.GONE);
                dismiss();
                //очистка данных из памяти где хранится инфа для авторизации
                userPreferences.setToken("");
                userPreferences.setPin("");

                // clearAll runs before the phone-auth fragment is opened, so it applies only to
                // the screens that were in use before logout.
                fragmentNavigator.clearAll();
                fragmentNavigator.navigate(new FgAuthPhone(), false);

            }, error -> {
                pb_load.setVisibility(View.GONE);
                dismiss();

                // On failure the stored token and PIN are left untouched, so the user stays signed
                // in; the error is converted to a list and joined into one yellow warning.
                List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
            });
        });

        setTranslate();
    }
    /**
     * Each view is mapped to a key in the activity's current translation manager; this must run
     * after the findViewById calls in onCreate, because the fields are null before that.
     */
    private void setTranslate(){
        translateManager.translate("tv_logout", tv_logout);
        translateManager.translate("tv_logout_title", tv_logout_title);
        translateManager.translate("tv_logout_description", tv_logout_description);
        translateManager.translate("btn_logout_cancel", btn_cancel);
    }
}
