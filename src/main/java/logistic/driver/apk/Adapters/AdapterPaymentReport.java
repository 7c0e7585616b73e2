/*
 * Feeds a RecyclerView with a driver's payment history from one mixed list: date header strings,
 * transaction, transfer and bonus records, loading placeholders and a welcome row, where the class
 * of each entry picks its layout and binding. Callers pass batches to addItems, which drops
 * placeholders, replaces records whose id is already listed and adds a date header whenever the
 * date changes, carrying on from the last header already present. The same header lookup drives
 * the sticky date decoration. Tapping a transaction or bonus row opens a details screen through
 * the activity's navigator.
 */
package logistic.driver.apk.Adapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgBalance.Domestic;
import logistic.driver.apk.API.APIModel.GET.FgBalance.PaymentWelcome;
import logistic.driver.apk.API.APIModel.GET.FgBalance.Shimmer;
import logistic.driver.apk.API.APIModel.GET.FgBalance.Transaction;
import logistic.driver.apk.API.APIModel.GET.FgBonus.Bonus;
import logistic.driver.apk.Classes.DateHandler;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.StickyHeaderDateDecoration;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumTypeAdapter;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.Bonus.FgBonusDetails;
import logistic.driver.apk.Fragments.Balance.FgPaymentDetails;
import logistic.driver.apk.R;

/**
 * Адаптер отчета по платежам
 * Отображает денежные транзакции, переводы и бонусы, сгруппированные по датам
 */
public class AdapterPaymentReport<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDateDecoration.StickyHeaderInterface {
    /**
     * View type codes returned by getItemViewType; each one selects a layout in
     * onCreateViewHolder, and TYPE_TRANSACTION is also the fallback for any entry class not
     * matched earlier.
     */
    private static final int TYPE_SHIMMER = -1;         // Тип элемента shimmer
    private static final int TYPE_DATE = 0;             // Тип элемента отображения даты
    private static final int TYPE_TRANSACTION = 1;      // Тип элемента отображения транзакции
    private static final int TYPE_WELCOME = 2;          // Тип элемента приветствия
    private static final int TYPE_TRANSACTION_DIRECT = 3;
    private static final int TYPE_TRANSACTION_BONUS = 4;

    private final APIController apiController;
    private final DateHandler dateHandler;
    private final MainActivity mainActivity;
    private TranslateManager translateManager;
    private final FragmentNavigator fragmentNavigator;
    /**
     * Entries in display order: String entries are date headers and the rest are data or
     * placeholder objects; a new entry class needs branches in getItemViewType, onBindViewHolder
     * and prepareData.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Kind of list currently shown; addItems clears items when it is called with a different kind.
     */
    private EnumTypeAdapter typeAdapter = EnumTypeAdapter.withdraw;

    /**
     * Icons are resolved once in the constructor and reused by every bound row instead of being
     * loaded on each bind.
     */
    private final Drawable
            ic_transaction_success,
            ic_transaction_error,
            ic_transaction_pending,
            ic_transaction,
            ic_payment_request,
            ic_charge_balance,
            ic_promotion_bonus,
            ic_team_withdraw,
            ic_frozen_balance,
            ic_external_payment_service,
            ic_compensation_order_commission,
            ic_bonus_balance;

    /**
     * Collaborators are read from the activity once here and kept for the adapter's lifetime.
     */
    public AdapterPaymentReport(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // Создание необходимых объектов, используемых в отображении данных транзакций
        this.apiController = mainActivity.getApiController();
        // Turns server timestamps into the header date strings and the row time strings, using the
        // user's preferences.
        this.dateHandler = new DateHandler(mainActivity.getUserPreferences());
        this.fragmentNavigator = mainActivity.getFragmentNavigator();

        // Инициализация необходимых иконок, для отображения в элементе
        this.ic_transaction_success = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_transaction_success);
        this.ic_transaction_error = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_transaction_error);
        this.ic_transaction_pending = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_transaction_pending);
        this.ic_transaction = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_transaction);
        this.ic_payment_request = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_request);
        this.ic_charge_balance = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_charge_balance);
        this.ic_promotion_bonus = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_promotion_bonus);
        this.ic_team_withdraw = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_team_withdraw);
        this.ic_frozen_balance = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_frozen_balance);
        this.ic_external_payment_service = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_external_payment_service);
        this.ic_compensation_order_commission = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_compensation_order_commission);
        this.ic_bonus_balance = AppCompatResources.getDrawable(mainActivity, R.drawable.ic_payment_bonus_balance);
    }

    // Инициализация транслятора текстовых сообщений адаптера
    public void setTranslateManager(TranslateManager translateManager) {
        // The translator is also handed to the date handler, then every row is rebound so the
        // welcome title, which is only set when a translator exists, gets its text.
        this.translateManager = translateManager;
        this.dateHandler.setTranslateManager(translateManager);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the last return catches everything else, so a Transaction, or
        // any class not listed, becomes TYPE_TRANSACTION.
        Object data = items.get(position);
        if (data instanceof String) return TYPE_DATE;
        if (data instanceof PaymentWelcome) return TYPE_WELCOME;
        if (data instanceof Domestic) return TYPE_TRANSACTION_DIRECT;
        if (data instanceof Bonus) return TYPE_TRANSACTION_BONUS;
        if (data instanceof Shimmer) return TYPE_SHIMMER;
        return TYPE_TRANSACTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Direct transfers, bonuses and plain transactions share the item_payment_report layout
        // and TransactionViewHolder; only their binding differs.
        switch (viewType) {
            case TYPE_SHIMMER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_transaction, parent, false);
                return new ShimmerViewHolder(view);
            case TYPE_DATE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_date, parent, false);
                return new DateViewHolder(view);
            case TYPE_WELCOME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_welcome, parent, false);
                return new TransactionWelcomeViewHolder(view);

            case TYPE_TRANSACTION_DIRECT:
            case TYPE_TRANSACTION_BONUS:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_report, parent, false);
                return new TransactionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shimmer rows have no case here, so they are inflated but never bound.
        switch (holder.getItemViewType()) {
            case TYPE_DATE:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.dateText.setText((String) items.get(position));
                break;

            case TYPE_TRANSACTION:
                Transaction transaction = (Transaction) items.get(position);
                TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
                viewHolder.tv_title.setText(transaction.type);
                // An amount of 150 shows as 150, a space and the currency from the activity's
                // settings.
                viewHolder.tv_amount.setText(transaction.amount + " " + mainActivity.settings.all.config.currency);
                // Only the time goes on the row; the date is carried by the header above it.
                viewHolder.tv_date.setText(dateHandler.extractTime(transaction.date_created));

                // Проверка на возможность отображения линии на интерфейсе
                if ((position + 1) != items.size() && !(position + 1 < items.size() && items.get(position + 1) instanceof String))
                    viewHolder.v_line.setVisibility(View.VISIBLE);
                else
                    viewHolder.v_line.setVisibility(View.GONE);

                // Only the icon values error, processing and success set the amount colour and
                // icon; error paints the amount red, the other two white.
                switch (transaction.icon) {
                    case "error":
                        viewHolder.tv_amount.setTextColor(mainActivity.getColor(R.color.color_red));
                        viewHolder.icon.setBackground(ic_transaction_error);
                        break;
                    case "processing":
                        viewHolder.tv_amount.setTextColor(mainActivity.getColor(R.color.color_white));
                        viewHolder.icon.setBackground(ic_transaction_pending);
                        break;
                    case "success":
                        viewHolder.tv_amount.setTextColor(mainActivity.getColor(R.color.color_white));
                        viewHolder.icon.setBackground(ic_transaction_success);
                        break;
                }

                // Переход к подробностям транзакции
                viewHolder.itemView.setOnClickListener(v -> {
                    // The details screen receives only the transaction id, under the key "id".
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", transaction.id);
                    fragmentNavigator.navigate(new FgPaymentDetails(), bundle);
                });
                break;

            case TYPE_TRANSACTION_DIRECT:
            case TYPE_TRANSACTION_BONUS:
                // These defaults apply only to an entry that is neither Domestic nor Bonus, which
                // the view type for this branch does not produce.
                String title = "";
                String date = "";
                Integer amount = null;
                String type = "";
                String icon = "";
                Boolean isActive = false;

                // Определение типа элемента - перевод или бонус
                if (items.get(position) instanceof Domestic) {
                    Domestic direct = (Domestic) items.get(position);

                    title = direct.direction;
                    amount = direct.amount;
                    date = direct.date;
                    isActive = direct.isActive;
                    type = direct.type;
                    icon = direct.icon;
                } else if (items.get(position) instanceof Bonus) {
                    Bonus bonus = (Bonus) items.get(position);

                    title = bonus.direction;
                    amount = bonus.amount;
                    date = bonus.date;
                    // Bonuses carry no active flag and are always drawn as active, so their amount
                    // is white or green, never red.
                    isActive = true;
                    type = bonus.type;
                    icon = bonus.icon;
                }

                TransactionViewHolder rowHolder = (TransactionViewHolder) holder;
                rowHolder.tv_title.setText(title);
                rowHolder.tv_amount.setText(amount + " " + mainActivity.settings.all.config.currency);
                rowHolder.tv_date.setText(dateHandler.extractTime(date));

                // The separator line shows unless this row is last in the list or the next entry
                // is a date header; with [date, A, B, date, C], A shows the line while B and C
                // hide it.
                if ((position + 1) != items.size() && !(position + 1 < items.size() && items.get(position + 1) instanceof String))
                    rowHolder.v_line.setVisibility(View.VISIBLE);
                else
                    rowHolder.v_line.setVisibility(View.GONE);

                // The drawable resource id is also stored as the view tag so the bonus click below
                // can pass the same icon on; unknown icon values fall back to the generic
                // transaction icon.
                switch (icon) {
                    case "external_payment_service":
                        rowHolder.icon.setTag(R.drawable.ic_payment_external_payment_service);
                        rowHolder.icon.setBackground(ic_external_payment_service);
                        break;
                    case "payment_request":
                        rowHolder.icon.setTag(R.drawable.ic_payment_request);
                        rowHolder.icon.setBackground(ic_payment_request);
                        break;
                    case "charge_balance":
                        rowHolder.icon.setTag(R.drawable.ic_payment_charge_balance);
                        rowHolder.icon.setBackground(ic_charge_balance);
                        break;
                    case "promotion_bonus":
                        rowHolder.icon.setTag(R.drawable.ic_payment_promotion_bonus);
                        rowHolder.icon.setBackground(ic_promotion_bonus);
                        break;
                    case "team_withdraw":
                        rowHolder.icon.setTag(R.drawable.ic_payment_team_withdraw);
                        rowHolder.icon.setBackground(ic_team_withdraw);
                        break;
                    case "bonus_balance":
                        rowHolder.icon.setTag(R.drawable.ic_payment_bonus_balance);
                        rowHolder.icon.setBackground(ic_bonus_balance);
                        break;
                    case "frozen_balance":
                        rowHolder.icon.setTag(R.drawable.ic_payment_frozen_balance);
                        rowHolder.icon.setBackground(ic_frozen_balance);
                        break;
                    case "compensation_order_commission":
                        rowHolder.icon.setTag(R.drawable.ic_payment_compensation_order_commission);
                        rowHolder.icon.setBackground(ic_compensation_order_commission);
                        break;
                    default:
                        rowHolder.icon.setTag(R.drawable.ic_payment_transaction);
                        rowHolder.icon.setBackground(ic_transaction);
                        break;
                }

                // Colour rule: inactive is red; active is white, or green when the type is
                // "accrual".
                if (isActive) {
                    rowHolder.tv_amount.setTextColor(mainActivity.getColor(R.color.color_white));
                    if (type.equals("accrual"))
                        rowHolder.tv_amount.setTextColor(mainActivity.getColor(R.color.color_green));
                } else {
                    rowHolder.tv_amount.setTextColor(mainActivity.getColor(R.color.color_red));
                }

                // A "minus" type puts a sign in front of the text already formatted above, so 150
                // becomes "-150" followed by the currency.
                if (type.equals("minus"))
                    rowHolder.tv_amount.setText("-" + rowHolder.tv_amount.getText().toString());

                // Transfer rows have their listener cleared because holders are recycled and would
                // otherwise keep a bonus click from an earlier binding.
                if (items.get(position) instanceof Bonus) {
                    Bonus finalBonus = (Bonus) items.get(position);
                    rowHolder.itemView.setOnClickListener(v -> {
                        // The icon tag is read at click time and written into the bonus before the
                        // bonus is put into the bundle under "bonus".
                        finalBonus.drawable_id = (Integer) rowHolder.icon.getTag();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bonus", finalBonus);
                        fragmentNavigator.navigate(new FgBonusDetails(), bundle);
                    });
                } else {
                    rowHolder.itemView.setOnClickListener(null);
                }

                break;

            case TYPE_WELCOME:
                TransactionWelcomeViewHolder welcomeViewHolder = (TransactionWelcomeViewHolder) holder;
                // Without a translator the title keeps the layout's own text until
                // setTranslateManager rebinds the rows.
                if (translateManager != null)
                    welcomeViewHolder.tv_title.setText(translateManager.translate("str_welcome"));

                welcomeViewHolder.itemView.setOnClickListener(v -> {
                    // The spinner stays visible while the request runs and is hidden on both
                    // outcomes; success opens a bottom sheet with the returned welcome text, and
                    // failure shows the parsed API errors as a yellow warning.
                    welcomeViewHolder.pb_load_welcome.setVisibility(View.VISIBLE);
                    apiController.executeAPIRequest(apiController.apiInterface.apiPaymentsTransactionsWelcome(), PaymentWelcome.class, welcome -> {
                        welcomeViewHolder.pb_load_welcome.setVisibility(View.GONE);
                        mainActivity.showBottomSheet("", welcome.welcomeText);
                    }, error -> {
                        welcomeViewHolder.pb_load_welcome.setVisibility(View.GONE);
                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    });
                });
                break;
        }
    }

    /**
     * Функция подготавливает данные и добавляет их в список, вставляя заголовки дат
     *
     * @param data - данные, которые нужно добавить в список
     */
    private void prepareData(List<Object> data) {
        // Placeholders are removed before anything is added, so the id lookup below never meets a
        // Shimmer and new rows are not placed after the loading rows.
        clearShimmer();

        // currentDate continues from the last header already in the list, so an appended batch
        // adds a header exactly where the date changes.
        int lastHeader = items.isEmpty() ? -1 : getHeaderPositionForItem(items.size() - 1);
        // When no header exists yet, currentDate starts empty, so the first record of the batch
        // normally opens with a header.
        String currentDate = lastHeader < 0 ? "" : (String) items.get(lastHeader);

        // Entries of any other class, such as a welcome row or a placeholder, are skipped and not
        // added.
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            Integer id;
            String date;

            // Проверка типа получаемого значения
            if (item instanceof Transaction) {
                Transaction transaction = (Transaction) item;
                id = transaction.id;
                date = dateHandler.extractDate(transaction.date_created);
            } else if (item instanceof Domestic) {
                Domestic direct = (Domestic) item;
                id = direct.id;
                date = dateHandler.extractDate(direct.date);
            } else if (item instanceof Bonus) {
                Bonus bonus = (Bonus) item;
                id = bonus.id;
                date = dateHandler.extractDate(bonus.date);
            } else {
                continue;
            }

            // A record whose id is already listed replaces the old entry in place and keeps its
            // position and header, so a batch that repeats id 7 updates that row instead of adding
            // a second one.
            int existingItemPosition = findItemPositionById(id);

            if (existingItemPosition == -1) {
                // Добавление даты, если это нужно
                if (!date.equals(currentDate)) {
                    items.add(date);
                    currentDate = date;
                }
                items.add(item);
            } else if (existingItemPosition != -2) {
                // Замена существующего элемента, если нужно
                items.set(existingItemPosition, item);
            }
        }
    }

    /**
     * Функция удаляет из списка элементы вида Shimmer
     */
    public void clearShimmer() {
        // Notifies right away, so the call from prepareData also redraws before addItems notifies
        // again.
        items.removeIf(item -> item instanceof Shimmer);
        notifyDataSetChanged();
    }

    /**
     * Функция добавляет данные в объект вида Shimmer в количестве {@param count}
     * Предназначена для отображения анимации
     *
     * @param count - количество раз, которое нужно отобразить вид Shimmer
     */
    public void addShimmer(int count, RecyclerView rvTransaction) {
        // The placeholders enter items at once, but the notification is posted to the RecyclerView
        // so it runs on a later main-loop pass rather than inside a layout or scroll callback that
        // may have called this method.
        for (int i = 0; i < count; i++)
            items.add(new Shimmer());

        rvTransaction.post(this::notifyDataSetChanged);
    }

    /**
     * Функция позволяет найти существующий элемент, согласно {@param id}
     * Используется при замене уже добавленного элемента новым
     *
     * @param id - идентификатор элемента, который нужно найти
     * @return возвращает позицию элемента в списке, -1 если элемент не найден, -3 если встречен Shimmer
     */
    private int findItemPositionById(Integer id) {
        // Only the first 50 records are searched, and each header met raises the bound by one;
        // with 3 headers among them the scan stops at index 52, and an id further down counts as
        // not found and is appended again.
        int numberOfHeaders = 0;

        for (int i = 0; i < items.size() && i < 50 + numberOfHeaders; i++) {
            Object currentItem = items.get(i);

            // Headers are counted and skipped, while a Shimmer ends the search at once with -3.
            if (!(currentItem instanceof Transaction) && !(currentItem instanceof Domestic) && !(currentItem instanceof Bonus)) {
                if (currentItem instanceof String) numberOfHeaders += 1;
                if (currentItem instanceof Shimmer) return -3;

                continue;
            }

            if (currentItem instanceof Transaction && ((Transaction) currentItem).id.equals(id)) {
                return i;
            } else if (currentItem instanceof Domestic && ((Domestic) currentItem).id.equals(id)) {
                return i;
            } else if (currentItem instanceof Bonus && ((Bonus) currentItem).id.equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Очищает весь массив с данными о транзакциях
     */
    public void clearAll() {
        // Headers, records, placeholders and the welcome row are all removed.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Функция позволяет редактировать и добавлять транзакции в список
     * При смене типа адаптера список предварительно очищается
     *
     * @param data - данные, которые необходимо добавить в список
     */
    public void addItems(List<Object> data, EnumTypeAdapter typeAdapter) {
        // Adapter kinds are compared by enum name: a new kind drops everything already listed and
        // starts over with fresh headers, while the same kind merges the batch into the current
        // list.
        if (!this.typeAdapter.name().equals(typeAdapter.name())) items.clear();
        this.typeAdapter = typeAdapter;
        prepareData(data);
        notifyDataSetChanged();
    }

    /**
     * Функция добавляет в конец списка элемент приветствия,
     * если последний элемент еще не является приветствием
     */
    public void addWelcome() {
        // Sends no notification itself, so the row appears once another call such as addItems or
        // clearShimmer notifies the adapter; repeated calls leave at most one welcome row at the
        // end.
        if (items.isEmpty() || !(items.get(items.size() - 1) instanceof PaymentWelcome))
            items.add(new PaymentWelcome());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ниже представлены классы-обертки для элементов "Заголовок даты", "Shimmer", "Приветствие" и "Транзакция"
     */
    static class DateViewHolder extends RecyclerView.ViewHolder {
        CmpTextView dateText;

        DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds no views; the placeholder layout is shown exactly as inflated.
     */
    static class ShimmerViewHolder extends RecyclerView.ViewHolder {
        ShimmerViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TransactionWelcomeViewHolder extends RecyclerView.ViewHolder {
        CmpTextView tv_title;
        CircularProgressBar pb_load_welcome;

        TransactionWelcomeViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            pb_load_welcome = itemView.findViewById(R.id.pb_load_welcome);
        }
    }

    /**
     * Shared by transactions, transfers and bonuses; its views are looked up by id in
     * item_payment_report.
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        CmpTextView tv_title, tv_amount, tv_date;
        ImageView icon;
        View v_line;

        TransactionViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date = itemView.findViewById(R.id.tv_date);
            v_line = itemView.findViewById(R.id.v_line);
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // A position counts as a header exactly when its entry is a String.
        return getItemViewType(itemPosition) == TYPE_DATE;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from itemPosition, itemPosition included, to the nearest header; for [date,
        // A, B] and position 2 it returns 0, and it returns -1 when no header comes before.
        // itemPosition must lie inside the list.
        int i = itemPosition;
        do {
            if (isHeader(i)) return i;
        } while (--i >= 0);
        return -1;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Positions outside the list, including -1 when there is no header, leave the header view
        // as it is.
        if (headerPosition >= 0 && headerPosition < items.size()) {
            CmpTextView dateTextView = header.findViewById(R.id.tv_date);
            dateTextView.setText((String) items.get(headerPosition));
        }
    }
}
