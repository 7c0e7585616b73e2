/*
 * Shows a splash screen with a 1.3-second progress animation, then routes the user. Without a
 * saved language it opens language choice, with a saved PIN it opens PIN entry, and otherwise it
 * opens phone sign-in. Separately, it waits for a single EventAuthentication on the activity's
 * RxBus and opens FgMain when that event carries the "fgWelcome" tag, unless a pending withdraw
 * push sends the user to payment details instead. On Android 13 and later it also asks once for
 * the notification permission. The onScreen flag, cleared in onPause and set in onResume, makes
 * onViewCreated skip all of this when the view is recreated for the same instance.
 */
package logistic.driver.apk.Fragments.Auth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import logistic.driver.apk.Classes.AnimationHandler;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Events.EventAuthentication;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgPaymentDetails;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgAuthWelcome extends Fragment {

    private UserPreferences userPreferences;
    private MainActivity mainActivity;
    private ProgressBar pb_load;
    private CmpTextView tv_welcome_text;
    private RxBus rxBus;
    private FragmentNavigator fragmentNavigator;
    /**
     * Lets the permission request run at most once per fragment instance.
     */
    private boolean post_notification = true;
    /**
     * True initially and between onResume and onPause. onViewCreated runs before onResume, so a
     * recreated view still sees the false left by the last pause.
     */
    private boolean onScreen = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            userPreferences = mainActivity.getUserPreferences();
            rxBus = mainActivity.getRxBus();
        }
        View v = layoutInflater.inflate(R.layout.fg_auth_welcome, viewGroup, false);
        tv_welcome_text = v.findViewById(R.id.tv_welcome_text);
        pb_load = v.findViewById(R.id.pb_load_welcome);
        tv_welcome_text.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!onScreen)
            return;
        // Handles only one event. A pending "withdraw" push takes priority. FgMain opens only when
        // getFragment() equals "fgWelcome", the same tag passed to FgAuthPIN below.
        rxBus.subscribeForSingleEvent(event -> {
            if (event instanceof EventAuthentication) {
                // checkNotification runs only when a navigator exists. If it navigates to payment
                // details itself, FgMain is not opened.
                if (!(fragmentNavigator == null))
                    if (!checkNotification())
                        if (((EventAuthentication) event).getFragment().equals("fgWelcome"))
                            fragmentNavigator.navigate(new FgMain());
                // The bus reference is dropped after the first authentication event, whether or
                // not any navigation happened.
                rxBus = null;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            try {
                // The check runs only on Android 13 (TIRAMISU) and later, where posting
                // notifications needs a runtime grant.
                if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && post_notification) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                    post_notification = false;
                }
            } catch (Exception e) {
                // The permission request is optional; failures are ignored
            }
        AnimationHandler.animateProgress(pb_load, 1300, () -> {
            tv_welcome_text.setVisibility(View.VISIBLE);
            pb_load.setVisibility(View.GONE);

            // A saved language is checked first, and then a saved PIN decides between FgAuthPIN
            // and FgAuthPhone.
            if (userPreferences.getLanguage().isEmpty()) {
                fragmentNavigator.navigate(new FgAuthLanguage());
            } else {
                if (!userPreferences.getPin().isEmpty()) {
                    Bundle args = new Bundle();
                    args.putString("fragment", "fgWelcome");
                    fragmentNavigator.navigate(new FgAuthPIN(), args);
                } else {
                    fragmentNavigator.navigate(new FgAuthPhone());
                }
            }
        });
        loadTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        onScreen = true;
        fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
        // Empty settings default to "1" for both notifications and vibration, so the first run
        // stores them.
        if (userPreferences.getNotification().isEmpty())
            userPreferences.setNotification("1");

        if (userPreferences.getVibration().isEmpty())
            userPreferences.setVibration("1");
    }

    private boolean checkNotification() {
        // A withdraw push with isApp, topic and id all present opens FgPaymentDetails with that id
        // and from_push set to true. It returns true and keeps the push. Any other push is cleared
        // and false is returned.
        if (mainActivity.push != null) {
            if (mainActivity.push.getIsApp() != null && mainActivity.push.getTopic() != null && mainActivity.push.getId() != null) {
                if (mainActivity.push.getTopic().equals("withdraw")) {
                    Bundle args = new Bundle();
                    args.putInt("id", mainActivity.push.getId());
                    args.putBoolean("from_push", true);
                    fragmentNavigator.navigate(new FgPaymentDetails(), args);
                    return true;
                }
            }
            mainActivity.push = null;
        }
        return false;
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        // Only the welcome text is translated, and only when loading succeeds; otherwise the
        // layout text stays.
        mainActivity.getTranslate(error -> {
            if (!error) {
                translateManager.translate("tv_welcome_text", tv_welcome_text);
            }
        }, "fg_welcome", translateManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        onScreen = false;
    }
}
