/*
 * Shows the bonus balance and a paged list of bonus transactions with sticky date headers. The
 * list is refreshed by manual reload, on resume and every 15 seconds. updateReports refreshes the
 * balance through apiBalanceExecute and reloads page 1 through apiReportBonus. Later pages are
 * requested by the scroll listener, which shares DIRECT_PAGE, DIRECT_LAST_PAGE,
 * isLoadingPagination and is_first_update with apiReportBonus to decide whether to fetch and which
 * page. onPause and onDestroyView stop the timer loop and reset the reload control.
 */
package logistic.driver.apk.Fragments.Balance.Bonus;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBonus.PaymentReportBonus;
import logistic.driver.apk.API.APIModel.GET.FgMain.ProfileInfo;
import logistic.driver.apk.Adapters.AdapterPaymentReport;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.PaginationScrollListener;
import logistic.driver.apk.Classes.StickyHeaderDateDecoration;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumFragment;
import logistic.driver.apk.Enums.EnumTypeAdapter;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgBonus extends Fragment {
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;

    private LinearLayout ll_back;
    private CmpTextView tv_balance_amount, tv_empty, tv_title;

    private RecyclerView rv_payment_transaction;
    private LinearLayoutManager rv_manager;
    private AdapterPaymentReport adapterPaymentReport;

    private MainActivity mainActivity;
    private View v_reload;

    private Handler autoUpdateHandler;
    private Runnable autoUpdateRunnable;
    /**
     * isBalanceAPICompleted blocks a new profile request while one is running. is_first_update
     * stays true from a start or manual reload until the first page arrives, and both paging and
     * auto-update skip their work while it is set.
     */
    private boolean isBalanceAPICompleted = true, is_first_update = true;
    /**
     * Set in onPause so the first timer tick after resuming skips its refresh, since onResume
     * already calls updateReports itself.
     */
    boolean from_pause = false;

    // Пагинация
    private int DIRECT_PAGE = 1, DIRECT_LAST_PAGE = 0;
    /**
     * is_empty records whether the latest response had no items; isLoadingPagination stops page
     * requests from overlapping.
     */
    private boolean is_empty = false, isLoadingPagination = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_bonus, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);
        tv_balance_amount = view.findViewById(R.id.tv_balance_amount);
        rv_payment_transaction = view.findViewById(R.id.rv_payment_transaction);
        CmpTextView tv_currency = view.findViewById(R.id.tv_currency);
        v_reload = view.findViewById(R.id.v_reload);
        tv_title = view.findViewById(R.id.tv_title);
        tv_empty = view.findViewById(R.id.tv_empty);

        // 1. Инициализация LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_payment_transaction.setLayoutManager(manager);

        // 2. Установка адаптера
        adapterPaymentReport = new AdapterPaymentReport(mainActivity);
        rv_payment_transaction.setAdapter(adapterPaymentReport);

        // 3. Создание слушателя прокрутки
        rv_payment_transaction.addOnScrollListener(new PaginationScrollListener(manager) {
            @Override
            protected void loadMoreItems() {
                is_empty = false;

                // если первая загрузка, то мы ничего не будем делать
                if (is_first_update) return;

                // сразу подставляем значение, что идет пагинация, чтобы PaginationScrollListener не передал вторично
                if (!isLoadingPagination) {
                    isLoadingPagination = true;
                    apiReportBonus(DIRECT_PAGE, false);
                }
            }

            @Override
            public boolean isLastPage() {
                // Example: after the first load DIRECT_PAGE is 2. A server last page of 3 allows
                // more pages to load, while a last page of 1 marks the list as complete.
                return DIRECT_PAGE > DIRECT_LAST_PAGE;
            }

            @Override
            public boolean isLoading() {
                return isLoadingPagination;
            }
        });

        // The same manager set above; the timer task uses it to check whether the first item is
        // fully visible.
        rv_manager = (LinearLayoutManager) rv_payment_transaction.getLayoutManager();

        // Created on the main thread, so the timer task runs there and can touch views.
        autoUpdateHandler = new Handler();

        tv_currency.setText(mainActivity.settings.all.config.currency);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgMain());
        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);

        // If the profile has no bonus balance yet, the label is blanked and settings are reloaded
        // before showing it. Otherwise the cached value shows at once, and apiBalanceExecute
        // replaces it later.
        if (mainActivity.settings.profileInfo.bonusBalance == null) {
            tv_balance_amount.setText("");
            mainActivity.getSettings(result -> {
                tv_balance_amount.setText(String.valueOf(mainActivity.settings.profileInfo.bonusBalance));
            });
        } else {
            tv_balance_amount.setText(String.valueOf(mainActivity.settings.profileInfo.bonusBalance));
        }

        // Обновление
        v_reload.setOnClickListener(v -> {
            // A manual reload resets paging to its starting values and empties the adapter, so the
            // next response counts as a first load and fills the list again from page 1.
            is_first_update = true;

            DIRECT_PAGE = 1;
            DIRECT_LAST_PAGE = 0;
            adapterPaymentReport.clearAll();

            updateReports();
        });

        // Настраиваем автообновление
        autoUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // RecyclerView returns 0 only when the first item is completely visible, meaning
                // the user is at the top, and -1 when no item is fully visible.
                int firstVisibleItemPosition = rv_manager.findFirstCompletelyVisibleItemPosition();

                // Автоматическое обновление работает, когда список пуст или пользователь находится в начале списка.
                if ((adapterPaymentReport.getItemCount() == 0 || firstVisibleItemPosition == 0) && !is_first_update && !from_pause) {
                    updateReports();
                }

                if (from_pause) from_pause = false;

                // The task schedules itself again every 15 seconds whether or not it refreshed;
                // onPause and onDestroyView remove it.
                autoUpdateHandler.postDelayed(this, 15000); // Повторить через 15 секунд
            }
        };
        autoUpdateHandler.post(autoUpdateRunnable);

        updateReports();

        loadTranslation();
    }

    private void updateReports() {
        // Skips the balance request while an earlier one is still running, but the report reload
        // always goes ahead.
        if (isBalanceAPICompleted) apiBalanceExecute();

        // Page 1 is fetched as a refresh, so its response does not advance DIRECT_PAGE.
        apiReportBonus(1, true);
    }

    private void apiReportBonus(int page, boolean isRefresh) {
        addShimmer(page);

        // On a first load the counter moves from 1 to 2 before the request, so the scroll listener
        // continues with page 2. Later page-1 refreshes leave it unchanged.
        if (is_first_update) DIRECT_PAGE++;

        apiController.executeAPIRequest(apiController.apiInterface.apiPaymentsReportTransactionBonus(page, 50),
                PaymentReportBonus.class,
                result -> {
                    // The server's last page becomes the bound for isLastPage, and both loading
                    // flags are cleared so auto-update and scrolling can continue.
                    DIRECT_LAST_PAGE = result.aggregate.lastPage;
                    is_first_update = false;
                    isLoadingPagination = false;

                    // Hands each response's items to the adapter with the direct type, for
                    // refreshes and further pages alike.
                    adapterPaymentReport.addItems(result.data, EnumTypeAdapter.direct);

                    // Removes all decorations before adding one again, so headers are never drawn
                    // twice; after an empty page no header decoration remains.
                    while (rv_payment_transaction.getItemDecorationCount() > 0) {
                        rv_payment_transaction.removeItemDecorationAt(0);
                    }

                    if (!result.data.isEmpty()) {
                        rv_payment_transaction.addItemDecoration(new StickyHeaderDateDecoration(adapterPaymentReport, EnumFragment.Balance));
                        is_empty = false;
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        is_empty = true;
                        tv_empty.setVisibility(View.VISIBLE);
                    }

                    // Only paged loads advance the counter, and only while the requested page is
                    // within the last page. Example: requesting page 2 with last page 3 moves
                    // DIRECT_PAGE to 3.
                    if (DIRECT_LAST_PAGE >= page && !isRefresh) DIRECT_PAGE++;
                },
                error -> {
                    List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);

                    // On failure the placeholders are removed and the loading flag is released, so
                    // scrolling can try again.
                    adapterPaymentReport.clearShimmer();
                    isLoadingPagination = false;
                }
        );
    }

    private void apiBalanceExecute() {
        // Cleared here and set again in both callbacks, so updateReports never starts a second
        // profile request while this one is pending.
        isBalanceAPICompleted = false;

        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_reload);
        // Disables the reload control while its rotate animation plays, so manual reloads cannot
        // be repeated during it.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v_reload.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_reload.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        v_reload.startAnimation(rotateAnimation);

        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesInfo(), ProfileInfo.class,
                responseProfileInfo -> {
                    // The new profile replaces the shared settings copy, so other code reading
                    // settings sees the updated bonus balance.
                    mainActivity.settings.profileInfo = responseProfileInfo;
                    tv_balance_amount.setText(String.valueOf(mainActivity.settings.profileInfo.bonusBalance));

                    isBalanceAPICompleted = true;
                },
                error -> {
                    List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);

                    isBalanceAPICompleted = true;
                });
    }

    private void addShimmer(int page) {
        // Skips placeholders for a page-1 request made after the first load, and shows them for
        // first loads and paged requests. Example: an auto-update with is_first_update false and
        // page 1 returns at the second check.
        if (!is_empty && DIRECT_PAGE > 1 && page == 1) return;
        if (page == 1 && !is_first_update) return;

        tv_empty.setVisibility(View.GONE);

        adapterPaymentReport.addShimmer(5, rv_payment_transaction);
    }

    private void loadTranslation() {
        TranslateManager translate = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;

            translate.translate("tv_title_bonuses", tv_title);
            translate.translate("tv_empty", tv_empty);

            // Passes the loaded translations to the adapter once it exists.
            if(adapterPaymentReport != null) adapterPaymentReport.setTranslateManager(translate);
        }, "fg_balance", translate);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marks the pause so the first tick after resuming skips its refresh, and stops the loop
        // while the screen is hidden.
        from_pause = true;
        autoUpdateHandler.removeCallbacks(autoUpdateRunnable);

        // Re-enables the reload control directly rather than leaving it to the animation listener,
        // so it is usable after returning.
        v_reload.clearAnimation();
        v_reload.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes any pending tick so the task does not run against the destroyed views.
        if(autoUpdateHandler != null) autoUpdateHandler.removeCallbacks(autoUpdateRunnable);

        v_reload.clearAnimation();
        v_reload.setEnabled(true);
    }
}
