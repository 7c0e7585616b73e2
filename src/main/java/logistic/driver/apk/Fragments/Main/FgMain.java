/*
 * Main dashboard screen that binds a set of home components, reloads the driver profile through
 * the activity and redraws those components each time a load completes. Reloads come from
 * pull-to-refresh and from a runnable that is posted when the fragment resumes. The runnable
 * reschedules itself every 15 seconds until onPause or onDestroyView removes it. After each load,
 * feature flags in the activity's settings decide which optional blocks are shown and initialised.
 * Translation is requested on each resume, and a single manager is handed to the components that
 * translate themselves.
 */
package logistic.driver.apk.Fragments.Main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpMain.CmpBonus;
import logistic.driver.apk.Components.CmpMain.CmpMainBalance;
import logistic.driver.apk.Components.CmpMain.CmpMainBonus;
import logistic.driver.apk.Components.CmpMain.CmpMainCharge;
import logistic.driver.apk.Components.CmpMain.CmpMainForYou;
import logistic.driver.apk.Components.CmpMain.CmpMainHeader;
import logistic.driver.apk.Components.CmpMain.CmpMainNews;
import logistic.driver.apk.Components.CmpMain.CmpMainPromotions;
import logistic.driver.apk.Components.CmpMain.CmpMainRaffle;
import logistic.driver.apk.Components.CmpMain.CmpMainService;
import logistic.driver.apk.Dialogs.DialogRateUs;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.IInit;
import logistic.driver.apk.R;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class FgMain extends Fragment {

    // LINKS
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;

    // VARIABLES
    private Handler autoUpdateHandler;
    /**
     * Reschedules itself, so the chain of loads lasts from onResume, which posts it, until
     * onPause, which removes it.
     */
    private Runnable autoUpdateRunnable;

    // COMPONENTS
    private View this_view;
    private CmpMainBalance cmp_balance;
    private CmpMainHeader cmp_main_header;
    private CmpMainBonus cmp_main_bonus;
    private CmpMainCharge cmp_main_charge;
    private CmpBonus cmp_bonus;
    private CmpMainNews cmp_main_news;
    private NestedScrollView nsv_main;
    private SwipeRefreshLayout swipe_refresh;
    private CmpMainService cmp_main_service;
    private CmpMainForYou cmp_main_for_you;
    private CmpMainRaffle cmp_main_raffle;
    private CmpMainPromotions cmp_main_promotion;

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // VIEW
        this_view = inflater.inflate(R.layout.fg_main, container, false);

        // ACTIVITY
        mainActivity = (MainActivity) getActivity();

        // CONFIGS
        if (mainActivity != null) {

            // SET BY DEFAULT
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);

            // NAVIGATOR
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        // INITS
        nsv_main = this_view.findViewById(R.id.nsv_main);
        cmp_balance = this_view.findViewById(R.id.cmp_balance);
        cmp_main_charge = this_view.findViewById(R.id.cmp_main_achievement);
        cmp_main_bonus = this_view.findViewById(R.id.cmp_main_bonus);
        cmp_main_header = this_view.findViewById(R.id.cmp_main_header);
        cmp_main_service = this_view.findViewById(R.id.cmp_main_service);
        cmp_main_for_you = this_view.findViewById(R.id.cmp_main_for_you);
        cmp_main_raffle = this_view.findViewById(R.id.cmp_main_raffle);
        cmp_main_news = this_view.findViewById(R.id.cmp_main_news);
        cmp_bonus = this_view.findViewById(R.id.cmp_bonus);
        cmp_main_promotion = this_view.findViewById(R.id.cmp_main_promotion);
        swipe_refresh = this_view.findViewById(R.id.swipe_refresh);

        // VARIABLES
        autoUpdateHandler = new Handler();

        return this_view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sets the refresh listener and builds the auto-update task, then constructs the rate-us
        // dialog with the activity; the task itself is only scheduled later, from onResume.
        super.onViewCreated(view, savedInstanceState);

        // CONTROL
        swipe_refresh.setOnRefreshListener(()->{
            // The spinner is switched off again at the end of refreshPage, once the profile load
            // calls back.
            swipe_refresh.setRefreshing(true);

            // LOAD PROFILE DATA
            loadProfile();
        });

        // UPDATE PROFILE TASK
        autoUpdateRunnable = new Runnable() {
            // Each run loads the profile and then queues itself again 15000 ms later; only
            // removeCallbacks ends the chain.
            @Override
            public void run() {

                // LOAD PROFILE DATA
                loadProfile();

                // RE-EXECUTE
                autoUpdateHandler.postDelayed(this, 15000); // 15 seconds
            }
        };

        // MODALS
        new DialogRateUs(requireContext(), mainActivity);
    }

    @Override public void onResume() {
        // Status bar and back handling are reapplied on every resume; FgBaiga, for one, sets a
        // different status bar colour. Posting the runnable below starts the first profile load
        // right away rather than after 15 seconds.
        super.onResume(); mainActivity.setStatusBarColor(R.color.color_black, false); mainActivity.showStatusBar(true);

        // SETUP CONTROL BACK
        fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());

        // LOAD PROFILE DATA
        autoUpdateHandler.post(autoUpdateRunnable);

        // SYSTEM
        mainActivity.hideKeyboardFrom(requireContext(), this_view);
        // Returns the page to the top on every resume.
        nsv_main.scrollTo(0,0);

        // LOAD TRANSLATION
        loadTranslation();
    }

    // API
    private void loadProfile() {
        // The activity performs the load and calls refreshPage when it is done; the timer and
        // pull-to-refresh both use this path.
        mainActivity.loadProfile(this::refreshPage);
    }

    private void refreshPage() {

        // UPDATE UI
        updateProfileInfo();

        // MAIN FOR YOU
        updateMainForYouComponent();

        // The service block depends on one flag, while raffle and promotion share another; news is
        // always shown and initialised.
        if (!mainActivity.settings.all.definitions.isFunctionalExternalServiceProvider)
        { cmp_main_service.setVisibility(View.GONE); }
        else { initComponent(cmp_main_service); }

        if (!mainActivity.settings.all.definitions.isFunctionalPromotion) {
            cmp_main_raffle.setVisibility(View.GONE);
            cmp_main_promotion.setVisibility(View.GONE);

        } else {
            initComponent(cmp_main_raffle);
            initComponent(cmp_main_promotion);
        }

        initComponent(cmp_main_news);

        // Ends the pull-to-refresh spinner after every load, whether the load came from the timer
        // or from a swipe.
        swipe_refresh.setRefreshing(false);
    }

    // INIT
    private void updateProfileInfo() {
        // Header initial, balances, charge and start bonus are set only when the profile has a
        // non-empty first name, which guarantees charAt(0) has a character to read; the header's
        // init runs either way.
        if (isProfileInfoValid()) {
            char initial = mainActivity.settings.profileInfo.firstName.charAt(0);
            cmp_main_header.setProfileName(String.valueOf(initial));

            cmp_balance.setBalance(mainActivity.settings.profileInfo.balance);
            cmp_main_bonus.setBonus(mainActivity.settings.profileInfo.bonusBalance);
            cmp_main_charge.initiate();
            cmp_bonus.initControl(mainActivity.settings.profileInfo.start_balance.amount, mainActivity.settings.profileInfo.start_balance.received);
        }

        cmp_main_header.init();
    }

    // ADDITIONAL
    private boolean isProfileInfoValid() {
        // Checks every link from the activity down to the first name, so an absent or empty name
        // yields false instead of an exception.
        return mainActivity != null &&
                mainActivity.settings != null &&
                mainActivity.settings.profileInfo != null &&
                mainActivity.settings.profileInfo.firstName != null &&
                !mainActivity.settings.profileInfo.firstName.isEmpty();
    }

    private void updateMainForYouComponent() {
        // The block is hidden only when all four features are off; otherwise each entry's
        // visibility follows its own flag before init.
        if(
                !mainActivity.settings.all.definitions.isFunctionalPromoCode &&
                !mainActivity.settings.all.definitions.isFunctionalBaiga &&
                !mainActivity.settings.all.definitions.isFunctionalTeam &&
                !mainActivity.settings.all.definitions.isFunctionalPromoPolls) {

            cmp_main_for_you.setVisibilityItem(View.GONE);
        } else {
            cmp_main_for_you.setVisibility(View.VISIBLE);

            cmp_main_for_you.setPromoCodeVisible(mainActivity.settings.all.definitions.isFunctionalPromoCode);
            cmp_main_for_you.setBaigaVisible(mainActivity.settings.all.definitions.isFunctionalBaiga);
            cmp_main_for_you.setTeamVisible(mainActivity.settings.all.definitions.isFunctionalTeam);
            cmp_main_for_you.setPollsVisible(mainActivity.settings.all.definitions.isFunctionalPromoPolls);

            cmp_main_for_you.init();
        }
    }

    // UI
    private void initComponent(IInit iInit) {
        // Shared by the optional blocks: make the item visible, then let it build its own content.
        iInit.setVisibilityItem(View.VISIBLE);
        iInit.init();
    }

    // TRANSLATION
    private void loadTranslation() {
        // On a translation error nothing changes and the components keep their current text.
        // Otherwise six components receive the shared manager, and news and balance are translated
        // by key.
        TranslateManager iTranslateManager = new TranslateManager(); mainActivity.getTranslate(error -> {
            if(error) { return; }

            // TRANSLATE
            cmp_main_service.setTranslateManager(iTranslateManager);
            cmp_main_bonus.setTranslateManager(iTranslateManager);
            cmp_main_charge.setTranslateManager(iTranslateManager);
            cmp_bonus.setTranslateManager(iTranslateManager);
            cmp_main_for_you.setTranslateManager(iTranslateManager);
            cmp_main_raffle.setTranslateManager(iTranslateManager);
            iTranslateManager.translate("tv_news_title", cmp_main_news);
            iTranslateManager.translate("tv_balance", cmp_balance);

        }, "fg_main", iTranslateManager);
    }

    // OVERRIDE
    @Override public void onPause() { super.onPause(); autoUpdateHandler.removeCallbacks(autoUpdateRunnable); }
    /**
     * Cancels any queued run, so no profile load follows the removal of the view.
     */
    @Override public void onDestroyView() { super.onDestroyView(); if (autoUpdateHandler != null) { autoUpdateHandler.removeCallbacks(autoUpdateRunnable); }}
}
