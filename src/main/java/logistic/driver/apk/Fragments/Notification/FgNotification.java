/*
 * Shows the user's notifications under sticky date headers, with back handling to the main screen.
 * onCreateView binds the views and takes the navigator and API controller from MainActivity.
 * onViewCreated sets up the list with an empty adapter, requests the notification list and starts
 * loading translations, which run independently of the request. On success, items are added, the
 * date header decoration is rebuilt and the empty label is shown if the adapter holds nothing.
 */
package logistic.driver.apk.Fragments.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgNotification.NotificationItem;
import logistic.driver.apk.Adapters.AdapterNotification;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.StickyHeaderDateDecoration;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumFragment;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgNotification extends Fragment {

    private RecyclerView rv_notification;
    private AdapterNotification notificationAdapter;
    private LinearLayout ll_back;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private CmpTextView tv_empty;
    private CmpTextView tv_title;
    private CircularProgressBar pb_load;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_notification, container, false);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }
        rv_notification = view.findViewById(R.id.rv_notification);
        ll_back = view.findViewById(R.id.ll_back);
        tv_empty = view.findViewById(R.id.tv_empty);
        tv_title = view.findViewById(R.id.tv_title);
        pb_load = view.findViewById(R.id.pb_load);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the system back action and a tap on ll_back lead to FgMain.
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgMain());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_notification.setLayoutManager(layoutManager);
        // Turns off nested scrolling for the list, so it does not pass its scroll movement to a
        // scrolling parent.
        rv_notification.setNestedScrollingEnabled(false);

        // The adapter is created before the request, so the translation callback can reach it
        // whichever finishes first.
        notificationAdapter = new AdapterNotification(mainActivity);
        rv_notification.setAdapter(notificationAdapter);

        pb_load.setVisibility(View.VISIBLE);
        apiController.executeAPIListRequest(apiController.apiInterface.apiNotificationList(), new TypeToken<List<NotificationItem>>() {
        }.getType(), result -> {
            pb_load.setVisibility(View.GONE);
            notificationAdapter.addItems(result);
            // Removes every existing decoration first, so a repeated success doesn't stack a
            // second set of date headers.
            while (rv_notification.getItemDecorationCount() > 0) {
                rv_notification.removeItemDecorationAt(0);
            }
            // Headers are added only when items arrived; an empty response leaves the list without
            // decoration.
            if (!result.isEmpty())
                rv_notification.addItemDecoration(new StickyHeaderDateDecoration(notificationAdapter, EnumFragment.Notification));
            // Uses the adapter's total count rather than this result, so the empty label appears
            // only when no items are held at all.
            if (notificationAdapter.getItemCount() == 0)
                tv_empty.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure tv_empty stays hidden, so an error shows only the warning and not the
            // empty label.
            pb_load.setVisibility(View.GONE);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });

        loadTranslation();
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) {
                return;
            }

            //----------------------Components----------------------------
            translateManager.translate("tv_empty", tv_empty);
            translateManager.translate("tv_title", tv_title);

            // Hands the loaded translations to the adapter so its rows can use the same set as the
            // screen.
            if (notificationAdapter != null)
                notificationAdapter.setTranslateManager(translateManager);
        }, "fg_notification", translateManager);
    }
}
