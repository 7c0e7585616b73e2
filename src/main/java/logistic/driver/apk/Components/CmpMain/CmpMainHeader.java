/*
 * Builds the main header with a profile name, an unread-notification dot and a share button. The
 * constructor wires the click handlers: the profile name opens FgProfile, the notification area
 * opens FgNotification, and share sends this app's store link as plain text. init asks the server
 * whether unread notifications exist and shows or hides the dot.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.CountNotifications;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Notification.FgNotification;
import logistic.driver.apk.Fragments.Profile.FgProfile;
import logistic.driver.apk.R;

public class CmpMainHeader extends RelativeLayout {

    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    private final APIController apiController;

    private final CmpTextView tv_profile;
    private final View ic_unread_notification;

    public CmpMainHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The context is cast before inflation; any non-MainActivity context throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
        fragmentNavigator = mainActivity.getFragmentNavigator();
        apiController = mainActivity.getApiController();

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_header, this, true);

        tv_profile = findViewById(R.id.tv_profile);
        ic_unread_notification = findViewById(R.id.ic_unread_notification);

        // The notification area must be a RelativeLayout in the layout, because the parameter type
        // forces that cast.
        setupEventHandlers(context, findViewById(R.id.rl_notification), findViewById(R.id.v_share));

    }

    /**
     * Can be called again to refresh the dot; each call sends a new request.
     */
    public void init() {

        apiController.executeAPIRequest(apiController.apiInterface.apiCountNotification(), CountNotifications.class, countNotifications -> {

                    boolean isUnread = countNotifications.isUnread;

                    // GONE removes the dot entirely instead of leaving an empty space.
                    int visibility = isUnread ? View.VISIBLE : View.GONE;

                    ic_unread_notification.setVisibility(visibility);

                },
                errors -> {

                    // On error the dot keeps its previous visibility and a yellow warning is
                    // shown.
                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(errors);

                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);

                });

    }

    public void setProfileName(String profileName)
    {
        // A null name leaves the current text unchanged; an empty string clears it.
        if(profileName != null)
        {
            tv_profile.setText(profileName);
        }
    }

    private void setupEventHandlers(Context context, RelativeLayout rl_notification, View viewButtonShare) {

        tv_profile.setOnClickListener(v -> fragmentNavigator.navigate(new FgProfile()));

        rl_notification.setOnClickListener(v -> fragmentNavigator.navigate(new FgNotification()));

        viewButtonShare.setOnClickListener(v -> {

            // The link is built at tap time from this app's package name.
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            // ACTION_SEND with text/plain lets any app that accepts shared text receive the link.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");

            // The chooser makes the user pick a target app each time, with a fixed title string.
            context.startActivity(Intent.createChooser(intent, "Отправить ссылку на приложение"));

        });

    }
}
