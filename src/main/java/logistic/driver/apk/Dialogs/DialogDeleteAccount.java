/*
 * Shows a confirmation dialog for deleting the driver's account. Tapping the delete row calls the
 * profile delete endpoint. Success clears the stored token and PIN, empties the fragment navigator
 * and opens the phone sign-in screen, while an error only shows the messages. Texts come from the
 * activity's current translation manager, read once at construction.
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
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthPhone;
import logistic.driver.apk.R;

public class DialogDeleteAccount extends Dialog {

    private final MainActivity mainActivity;
    private final APIController apiController;
    private final FragmentNavigator fragmentNavigator;
    private final UserPreferences userPreferences;
    /**
     * Taken from the activity at construction, so keys are looked up in whichever set is loaded
     * then, with no new fetch.
     */
    private final TranslateManager translateManager;

    private CircularProgressBar pb_load;
    private CmpButton btn_cancel;
    private CmpTextView tv_delete, tv_delete_title, tv_delete_description;

    public DialogDeleteAccount(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();
        this.fragmentNavigator = mainActivity.getFragmentNavigator();
        this.userPreferences = mainActivity.getUserPreferences();
        this.translateManager = mainActivity.getCurrentTranslateManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);

        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rl_delete = findViewById(R.id.rl_delete);
        pb_load = findViewById(R.id.pb_load_dialog);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete_title = findViewById(R.id.tv_delete_title);
        tv_delete_description = findViewById(R.id.tv_delete_description);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setText("Отменить");

        // Cancelling only closes the dialog; nothing is sent.
        btn_cancel.setOnClickListener(v -> dismiss());
        // The loader shows while the request runs. The dialog is dismissed in both callbacks, so
        // after a failed delete it must be opened again to retry.
        rl_delete.setOnClickListener(v -> {
            pb_load.setVisibility(View.VISIBLE);

            apiController.executeAPIRequest(apiController.apiInterface.apiProfilesDelete(), Message.class, result -> {
                dismiss();
                pb_load.setVisibility(View.GONE);
                // The empty token and PIN end the session before the navigator is cleared and the
                // sign-in screen opened, so the driver has to authenticate again.
                userPreferences.setToken("");
                userPreferences.setPin("");
                fragmentNavigator.clearAll();
                mainActivity.showWarning(result.message, EnumColor.GREEN);
                fragmentNavigator.navigate(new FgAuthPhone(), false);
            }, e -> {
                dismiss();
                pb_load.setVisibility(View.GONE);
                List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
            });
        });

        setTranslate();
    }

    /**
     * Overwrites the fixed cancel label and sets the title, description and delete texts from the
     * current set.
     */
    private void setTranslate() {
        translateManager.translate("tv_delete_title", tv_delete_title);
        translateManager.translate("tv_delete_description", tv_delete_description);
        translateManager.translate("btn_delete_cancel", btn_cancel);
        translateManager.translate("tv_delete", tv_delete);
    }
}
