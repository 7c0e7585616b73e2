/*
 * Shows the user's autopayment rules in a list with swipe-to-delete, plus a button that starts
 * adding a rule. onResume loads the list through refreshAdapterData. It also subscribes to the
 * RxBus, so a RefreshAutopaymentsEvent reloads the list; onPause and onDestroyView release that
 * subscription. The can_refresh flag is shared by the request callbacks and the bus listener: it
 * is false while a list request is pending, and events arriving during that time are dropped. The
 * adapter and its swipe helper are created on the first successful response for a view and reused
 * afterwards.
 */
package logistic.driver.apk.Fragments.Balance.Autopayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAutopayment.AutopaymentRules;
import logistic.driver.apk.Adapters.AdapterAutopaymentRules;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Classes.SwipeToDeleteCallback;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Events.RefreshAutopaymentsEvent;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgBalance;
import logistic.driver.apk.R;

public class FgAutopaymentRules extends Fragment
{
    private LinearLayout ll_back;
    private CmpButton btn_add;
    /**
     * Holds the current bus subscription. It is replaced on every onResume and released on pause
     * and view destruction.
     */
    private Disposable disposable;
    private CmpTextView tv_description, tv_instruction, tv_empty, tv_hint_delete;
    private RecyclerView rv_rules;
    private CircularProgressBar pb_load;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;
    private MainActivity mainActivity;
    private RxBus rxBus;
    private CmpTextView tv_title;
    /**
     * True when no list request is pending. refreshAdapterData clears it, and both of its
     * callbacks set it again.
     */
    private boolean can_refresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fg_balance_autopayment_rules, container, false);

        mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
            rxBus = mainActivity.getRxBus();
        }

        ll_back = view.findViewById(R.id.ll_back);

        btn_add = view.findViewById(R.id.btn_add);

        btn_add.setText("Добавить правило");

        tv_description = view.findViewById(R.id.tv_description);
        tv_instruction = view.findViewById(R.id.tv_instruction);

        tv_empty = view.findViewById(R.id.tv_empty);
        tv_hint_delete = view.findViewById(R.id.tv_hint_delete);

        pb_load = view.findViewById(R.id.pb_load);
        tv_title = view.findViewById(R.id.tv_title);

        rv_rules = view.findViewById(R.id.rv_rules);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rv_rules.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Back from this screen always leads to the balance screen.
        fragmentNavigator.setupBackNavigation(new FgBalance(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgBalance());

        // The list is reloaded on every resume, whether or not a bus-triggered request is still
        // pending.
        refreshAdapterData();

        btn_add.setOnClickListener(v -> fragmentNavigator.navigate(new FgAutopaymentSelect()));//переход на выбор карты и правила (сумма или дата)

        // A new subscription is made on each resume. Since onPause always runs before the next
        // onResume and releases the previous one, at most one stays active.
        disposable = rxBus.subscribe(event -> {
            // Events of other types are ignored. A refresh event that arrives while can_refresh is
            // false is dropped, not queued.
            if (event instanceof RefreshAutopaymentsEvent && can_refresh)
                refreshAdapterData();//повторное обновление списка правил по событию
        });

        loadTranslation();
    }

    /**
     * Shows the loading state, then requests the rule list. On success it fills the adapter and
     * toggles the empty-state texts. On failure it restores the controls and shows a warning.
     */
    public void refreshAdapterData() {
        can_refresh = false;

        btn_add.setDisable(true);
        btn_add.setLoadVisible(true);
        pb_load.setVisibility(View.VISIBLE);

        /* Отправка запроса на получение списка правил автоплатежа */
        apiController.executeAPIListRequest(apiController.apiInterface.apiPaymentAutoPayment(), new TypeToken<List<AutopaymentRules>>(){}.getType(),  rules -> {
            pb_load.setVisibility(View.GONE);

            btn_add.setLoadVisible(false);
            btn_add.setDisable(false);

            can_refresh = true;

            //адаптер создаётся при первом получении данных
            if (rv_rules.getAdapter() == null) {
                AdapterAutopaymentRules adapterAutopaymentRules = new AdapterAutopaymentRules(mainActivity);
                rv_rules.setAdapter(adapterAutopaymentRules);
                new ItemTouchHelper(new SwipeToDeleteCallback(((AdapterAutopaymentRules)rv_rules.getAdapter()))).attachToRecyclerView(rv_rules);
            }

            ((AdapterAutopaymentRules)rv_rules.getAdapter()).setItems(rules);

            // For example, an empty or null list shows the instruction and empty texts and hides
            // the delete hint. A list of three rules hides the first two and shows the hint.
            if (rules == null || rules.isEmpty()) {
                tv_instruction.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.VISIBLE);
                tv_hint_delete.setVisibility(View.GONE);
            } else {
                tv_instruction.setVisibility(View.GONE);
                tv_empty.setVisibility(View.GONE);
                tv_hint_delete.setVisibility(View.VISIBLE);
            }

        }, throwable -> {
            // Resetting the flag here lets a later bus event retry the load after a failure.
            can_refresh = true;

            pb_load.setVisibility(View.GONE);
            btn_add.setDisable(false);
            btn_add.setLoadVisible(false);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            // All parsed errors are combined into one yellow warning.
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();

        // An error keeps the default texts, including the "add rule" button label set in
        // onCreateView.
        mainActivity.getTranslate(error -> {
            if (error) return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_hint_delete", tv_hint_delete);
            translateManager.translate("tv_instruction", tv_instruction);
            translateManager.translate("tv_description", tv_description);
            translateManager.translate("tv_empty", tv_empty);
            translateManager.translate("btn_add", btn_add);

        }, "fg_balance_autopayment_rules", translateManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing on pause stops refreshes while the screen is not in front. The same
        // disposable is passed again in onDestroyView.
        rxBus.unsubscribe(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rxBus.unsubscribe(disposable);
    }
}
