/*
 * Shows a list of two payment-filter choices for orders and reports the tapped one through
 * OrderTypeSelectionListener, which is handed straight to the adapter. setCurrentItem stores the
 * key to highlight. setTranslate runs at the end of onCreate and can be called again later; it
 * fetches translated labels and rebuilds the adapter, and that rebuild is when the stored key is
 * applied. Before onCreate, setTranslate does nothing.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import logistic.driver.apk.API.APIModel.GET.FgProfileSettings.OrderType;
import logistic.driver.apk.Adapters.AdapterOrderTypeSetting;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogOrderType extends Dialog {
    private final OrderTypeSelectionListener listener;
    public interface OrderTypeSelectionListener {
        public void onOrderTypeSelected(OrderType item);
    }

    private final MainActivity mainActivity;
    public AdapterOrderTypeSetting adapter;

    private CmpTextView tv_order_title;

    /**
     * Key of the option to mark as selected, for example "cashless"; it is empty until
     * setCurrentItem is called and is read only when resetAdapter runs.
     */
    private String currentItem = "";

    /**
     * These three labels start as built-in fallbacks and are replaced by translations each time
     * setTranslate runs after creation.
     */
    private String str_cashless = "Только безналичные";
    private String str_cash_cashless = "Наличные и Безналичные";
    private String str_description = "(Парк установит вам фильтр для поступления только безналичных заказов)";

    // чтобы перевод подгружался только если форма создана
    private boolean is_create = false;

    public DialogOrderType(MainActivity mainActivity, OrderTypeSelectionListener listener) {
        super(mainActivity);

        this.mainActivity = mainActivity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_type);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rv_order_type = findViewById(R.id.rv_order_type);
        tv_order_title = findViewById(R.id.tv_order_title);

        rv_order_type.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_order_type.setNestedScrollingEnabled(false);
        adapter = new AdapterOrderTypeSetting(mainActivity, listener);
        rv_order_type.setAdapter(adapter);

        is_create = true;

        setTranslate();
    }

    /**
     * Only stores the key; the adapter picks it up on the next resetAdapter, so call this before
     * show() or follow it with setTranslate().
     */
    public void setCurrentItem(String currentItem){
        this.currentItem = currentItem;
    }

    public void setTranslate(){
        // Before onCreate the adapter and title view are null, and resetAdapter would fail on
        // adapter.clear(), so early calls are skipped.
        if(!is_create) return;

        if(tv_order_title != null) mainActivity.getCurrentTranslateManager().translate("tv_type_order_dialog", tv_order_title);

        str_cashless = mainActivity.getCurrentTranslateManager().translate("str_cashless");
        str_cash_cashless = mainActivity.getCurrentTranslateManager().translate("str_cash_cashless");
        str_description = mainActivity.getCurrentTranslateManager().translate("str_description");

        resetAdapter();
    }

    /**
     * Rebuilds the list from scratch, so repeated calls never duplicate entries: cash_cashless
     * comes first, then cashless with its description line. For example, after
     * setCurrentItem("cashless") the second row is marked.
     */
    private void resetAdapter(){
        adapter.clear();
        adapter.addItem(new OrderType("cash_cashless", str_cash_cashless));
        adapter.addItem(new OrderType("cashless", str_cashless, str_description));

        adapter.setSelection(currentItem);
        adapter.notifyDataSetChanged();
    }
}
