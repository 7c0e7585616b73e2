/*
 * Shows the driver's balance and a paged list of payment reports in one of two modes, withdraw or
 * direct, fetched through the activity's APIController. A type change from CmpReportType, the
 * reload button and a 15 second poller all clear or refresh the list through updateReports. A
 * scroll listener asks for later pages. Page counters, last-page values and the is_first_update
 * and isLoadingPagination flags are shared between the scroll listener, the poller and the
 * response callbacks. Each response callback first checks the current mode and drops a reply that
 * belongs to the other mode.
 */
package logistic.driver.apk.Fragments.Balance;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalance.PaymentReport;
import logistic.driver.apk.API.APIModel.GET.FgBalance.PaymentReportDirect;
import logistic.driver.apk.API.APIModel.GET.FgMain.ProfileInfo;
import logistic.driver.apk.Adapters.AdapterPaymentReport;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.PaginationScrollListener;
import logistic.driver.apk.Classes.StickyHeaderDateDecoration;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpBalance.CmpBalanceMenu;
import logistic.driver.apk.Components.CmpBalance.CmpReportType;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumFragment;
import logistic.driver.apk.Enums.EnumTypeAdapter;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgBalance extends Fragment {

    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private LinearLayout ll_back;
    private CmpBalanceMenu cmp_balance_menu;
    private CmpReportType cmp_report;
    private RecyclerView rv_payment_transaction;
    private LinearLayoutManager rv_manager;
    private AdapterPaymentReport adapterPaymentReport;
    private CmpTextView tv_balance_amount, tv_title, tv_empty;
    private View v_reload;
    /**
     * Set to false while a profile request is in flight, so updateReports never starts a second
     * one; reset on both success and error.
     */
    private boolean isBalanceAPICompleted = true;
    /**
     * True while a next-page request is pending; the scroll listener reads it through isLoading
     * and will not ask again until a response or error clears it.
     */
    private boolean isLoadingPagination = false;
    private EnumTypeAdapter type_adapter = EnumTypeAdapter.withdraw;
    /**
     * Next page to request in each mode; reset to 1 by clearPagination.
     */
    private int WITHDRAW_PAGE = 1, DIRECT_PAGE = 1;
    /**
     * Last page reported by the server's aggregate; it stays 0 until the first response, so
     * isLoadingPagination-driven paging treats the list as finished until then.
     */
    private int WITHDRAW_LAST_PAGE = 0;
    private int DIRECT_LAST_PAGE = 0;
    private int WITHDRAW_TOTAL_COUNT = 0;
    /**
     * is_first_update stays true from clearPagination until the first successful response.
     * is_empty records whether the latest response had no rows and is read by addShimmer.
     */
    private boolean is_first_update = true, is_empty = false;

    private Handler autoUpdateHandler;
    private Runnable autoUpdateRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_balance, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }
        ll_back = view.findViewById(R.id.ll_back);
        cmp_balance_menu = view.findViewById(R.id.cmp_balance_menu);
        cmp_report = view.findViewById(R.id.cmp_report);
        tv_balance_amount = view.findViewById(R.id.tv_balance_amount);
        rv_payment_transaction = view.findViewById(R.id.rv_payment_transaction);
        CmpTextView tv_currency = view.findViewById(R.id.tv_currency);
        v_reload = view.findViewById(R.id.v_reload);
        tv_title = view.findViewById(R.id.tv_title);
        tv_empty = view.findViewById(R.id.tv_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_payment_transaction.setLayoutManager(layoutManager);
        // One adapter serves both modes; each addItems call passes the mode of its rows.
        adapterPaymentReport = new AdapterPaymentReport(mainActivity);
        rv_payment_transaction.setAdapter(adapterPaymentReport);


        // Switching report type drops the loaded rows and paging state, hides the empty text and
        // loads page 1 of the new mode.
        cmp_report.setInterface(type -> {
            clearPagination();
            tv_empty.setVisibility(View.GONE);
            type_adapter = type;
            updateReports();
        });

        PaginationScrollListener paginationScrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // No paging until the first page has arrived, so scrolling cannot race the initial
                // load.
                if (is_first_update) return;

                if (type_adapter == EnumTypeAdapter.withdraw && !isLoadingPagination) {
                    isLoadingPagination = true;
                    apiReportWithdraw(WITHDRAW_PAGE, false);
                } else if (type_adapter == EnumTypeAdapter.direct && !isLoadingPagination) {
                    isLoadingPagination = true;
                    apiReportDirect(DIRECT_PAGE, false);
                }
            }

            @Override
            public boolean isLastPage() {

                // Example: after clearPagination the page is 1 and the last page is 0, so 1 > 0
                // reports last page. After a reply with lastPage 3, the page becomes 2 and 2 > 3
                // is false, so paging is allowed.
                if (type_adapter == EnumTypeAdapter.withdraw) {
                    return WITHDRAW_PAGE > WITHDRAW_LAST_PAGE;
                } else if (type_adapter == EnumTypeAdapter.direct) {
                    return DIRECT_PAGE > DIRECT_LAST_PAGE;
                }
                // An unrecognised mode counts as already on the last page, so nothing more is
                // loaded.
                return true;
            }

            @Override
            public boolean isLoading() {
                return isLoadingPagination;
            }
        };
        rv_payment_transaction.addOnScrollListener(paginationScrollListener);

        // Kept for the poller, which checks whether the first row is fully visible.
        rv_manager = (LinearLayoutManager) rv_payment_transaction.getLayoutManager();

        autoUpdateHandler = new Handler();
        tv_currency.setText(mainActivity.settings.all.config.currency);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both system back and the on-screen back control return to FgMain.
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgMain());

        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);

        // If the cached profile has no balance yet, the label is blanked and the activity loads
        // settings, then fills it in from the refreshed profile.
        if (mainActivity.settings.profileInfo.balance == null) {
            tv_balance_amount.setText("");
            mainActivity.getSettings(settings -> tv_balance_amount.setText(String.valueOf(mainActivity.settings.profileInfo.balance)));
        } else {
            tv_balance_amount.setText(String.valueOf(mainActivity.settings.profileInfo.balance));
        }

        // Manual reload rebuilds the list from page 1 in the current mode.
        v_reload.setOnClickListener(view -> {
            clearPagination();
            updateReports();
        });

        // Every 15 seconds, refresh while the list is empty or scrolled to the top
        autoUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                final int firstCompletelyVisible =
                        rv_manager.findFirstCompletelyVisibleItemPosition();

                // The poller refreshes only when the list is empty or the first row is fully
                // visible, so a reader scrolled down is not disturbed. It also waits until the
                // first load has completed. It skips the first tick after a pause, because that
                // tick runs at once when the runnable is posted in onResume.
                if ((adapterPaymentReport.getItemCount() == 0 || firstCompletelyVisible == 0) && !is_first_update && !from_pause) {
                    updateReports();
                }

                if (from_pause) from_pause = false;

                // Reschedules itself, so polling continues until onPause or onDestroyView removes
                // the callbacks.
                autoUpdateHandler.postDelayed(this, 15000);
            }
        };
        autoUpdateHandler.post(autoUpdateRunnable);

        loadTranslation();
    }

    private void updateReports() {
        // The balance is refreshed only if no earlier profile request is still pending; the report
        // list is refreshed regardless.
        if (isBalanceAPICompleted) {
            apiBalanceExecute();
            cmp_balance_menu.initiate();
        }

        // Only the current mode is fetched, always at page 1 with the refresh flag, so the page
        // counter is not advanced by the reply.
        switch (type_adapter) {
            case withdraw: {
                apiReportWithdraw(1, true);
                break;
            }
            case direct: {
                apiReportDirect(1, true);
                break;
            }
        }
    }

    /**
     * Marks the next load as a first load, which lets addShimmer show placeholders and lets the
     * report methods step the page counter before the request.
     */
    private void clearPagination() {
        is_first_update = true;

        WITHDRAW_PAGE = 1;
        WITHDRAW_LAST_PAGE = 0;
        WITHDRAW_TOTAL_COUNT = 0;

        DIRECT_PAGE = 1;
        DIRECT_LAST_PAGE = 0;

        adapterPaymentReport.clearAll();
    }

    private void apiReportWithdraw(int page, boolean isRefresh) {
        // Called before the counter changes, so addShimmer sees the page value from before this
        // request.
        addShimmer(page);

        // On a first load page 1 is requested and the counter moves to 2 at once. Example:
        // updateReports gives apiReportWithdraw(1, true), so WITHDRAW_PAGE becomes 2. The refresh
        // reply does not touch it. Scrolling then requests page 2, and a reply with lastPage at
        // least 2 moves the counter to 3.
        if (is_first_update) {
            WITHDRAW_PAGE++;
        }

        apiController.executeAPIRequest(
                apiController.apiInterface.apiPaymentReport(page, 50),
                PaymentReport.class,
                response -> {
                    // A reply that arrives after the user switched to direct mode is dropped, so
                    // its rows never mix with the direct list.
                    if (type_adapter == EnumTypeAdapter.direct) return;
                    WITHDRAW_LAST_PAGE = response.aggregate.lastPage;
                    WITHDRAW_TOTAL_COUNT = response.aggregate.totalCount;
                    is_first_update = false;
                    isLoadingPagination = false;
                    adapterPaymentReport.addItems(response.data, EnumTypeAdapter.withdraw);

                    // All decorations are removed before one is added, so repeated loads do not
                    // stack several sticky date headers.
                    while (rv_payment_transaction.getItemDecorationCount() > 0) {
                        rv_payment_transaction.removeItemDecorationAt(0);
                    }

                    if (!response.data.isEmpty()) {
                        rv_payment_transaction.addItemDecoration(new StickyHeaderDateDecoration(adapterPaymentReport, EnumFragment.Balance));
                        is_empty = false;
                    } else {
                        is_empty = true;
                    }
                    tv_empty.setVisibility(View.GONE);

                    // The welcome row is appended once the requested page is the last one, or when
                    // there are no records at all.
                    if (WITHDRAW_LAST_PAGE == page || WITHDRAW_TOTAL_COUNT == 0) {
                        adapterPaymentReport.addWelcome();
                    }

                    // Only paging loads move the counter, and only while the requested page is
                    // within the reported range.
                    if (WITHDRAW_LAST_PAGE >= page && !isRefresh) {
                        WITHDRAW_PAGE++;
                    }
                },
                error -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    adapterPaymentReport.clearShimmer();
                    isLoadingPagination = false;
                }
        );
    }

    private void apiReportDirect(int page, boolean isRefresh) {
        addShimmer(page);

        if (is_first_update) {
            DIRECT_PAGE++;
        }

        apiController.executeAPIRequest(
                apiController.apiInterface.apiPaymentReportTransactionDomestic(page, 50),
                PaymentReportDirect.class,
                response -> {
                    // A late reply for direct mode is dropped once the user is back in withdraw
                    // mode.
                    if (type_adapter == EnumTypeAdapter.withdraw) return;
                    DIRECT_LAST_PAGE = response.aggregate.lastPage;

                    is_first_update = false;
                    isLoadingPagination = false;
                    adapterPaymentReport.addItems(response.data, EnumTypeAdapter.direct);

                    while (rv_payment_transaction.getItemDecorationCount() > 0) {
                        rv_payment_transaction.removeItemDecorationAt(0);
                    }

                    // Unlike withdraw mode, direct mode shows the empty text when a page has no
                    // rows, and adds no welcome row.
                    if (!response.data.isEmpty()) {
                        rv_payment_transaction.addItemDecoration(new StickyHeaderDateDecoration(adapterPaymentReport, EnumFragment.Balance));
                        is_empty = false;
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        is_empty = true;
                        tv_empty.setVisibility(View.VISIBLE);
                    }

                    if (DIRECT_LAST_PAGE >= page && !isRefresh) {
                        DIRECT_PAGE++;
                    }
                },
                error -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    adapterPaymentReport.clearShimmer();
                    isLoadingPagination = false;
                }
        );
    }

    private void apiBalanceExecute() {
        // The reload icon spins and is disabled while the animation runs, so it cannot be tapped
        // again mid-animation.
        isBalanceAPICompleted = false;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_reload);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v_reload.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_reload.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v_reload.startAnimation(animation);

        apiController.executeAPIRequest(
                apiController.apiInterface.apiProfilesInfo(),
                ProfileInfo.class,
                response -> {
                    // The new profile replaces the activity's shared settings copy, so other
                    // screens reading it see the updated balance.
                    mainActivity.settings.profileInfo = response;

                    tv_balance_amount.setText(String.valueOf(mainActivity.settings.profileInfo.balance));
                    isBalanceAPICompleted = true;
                },
                error -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    isBalanceAPICompleted = true;
                }
        );
    }

    private void addShimmer(int page) {

        // No placeholders on a page-1 refresh of a non-empty list that has already paged past page
        // 1. That case is an auto or manual refresh over existing rows.
        if (!is_empty && type_adapter == EnumTypeAdapter.withdraw && WITHDRAW_PAGE > 1 && page == 1)
            return;

        if (!is_empty && type_adapter == EnumTypeAdapter.direct && DIRECT_PAGE > 1 && page == 1)
            return;

        // A page-1 request after the first load is a silent refresh. Placeholders show only on a
        // first load or on requests for later pages, five rows at a time.
        if (page == 1 && !is_first_update) return;

        tv_empty.setVisibility(View.GONE);
        adapterPaymentReport.addShimmer(5, rv_payment_transaction);
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        // The activity loads the "fg_balance" strings into translateManager, then the callback
        // applies them to the title, empty text, menu labels, adapter and type selector.
        mainActivity.getTranslate(error -> {
            // Nothing is applied when the callback reports an error.
            if (error) return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_empty", tv_empty);

            cmp_balance_menu.setWithdrawText(translateManager.translate("tv_withdraw"));
            cmp_balance_menu.setAutopaymentText(translateManager.translate("tv_autopayment"));
            cmp_balance_menu.setChargeText(translateManager.translate("tv_charge"));
            cmp_balance_menu.setServiceText(translateManager.translate("tv_service"));

            if (adapterPaymentReport != null) adapterPaymentReport.setTranslateManager(translateManager);
            cmp_report.setTranslateManager(translateManager);

        }, "fg_balance", translateManager);
    }

    /**
     * Set by onPause; it makes the first poller tick after resuming skip its refresh.
     */
    boolean from_pause = false;

    @Override
    public void onPause() {
        super.onPause();
        from_pause = true;
        // Stops polling while the fragment is paused; onResume posts a new runnable.
        autoUpdateHandler.removeCallbacks(autoUpdateRunnable);
        // Clears the reload spin and re-enables the button, so it is not left disabled after
        // leaving mid-animation.
        v_reload.clearAnimation();
        v_reload.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the handler is created only in onCreateView.
        if (autoUpdateHandler != null) autoUpdateHandler.removeCallbacks(autoUpdateRunnable);
        v_reload.clearAnimation();
        v_reload.setEnabled(true);
    }
}
