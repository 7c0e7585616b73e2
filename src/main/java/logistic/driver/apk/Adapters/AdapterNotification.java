/*
 * Shows notifications grouped by day in a RecyclerView whose rows are either a date header or a
 * notification. addItems rebuilds one flat list in which a date String comes before the
 * notifications of that day. getItemViewType, onBindViewHolder and the sticky-header callbacks all
 * tell the two kinds apart by whether the entry is a String. Tapping a notification marks it read
 * locally, reports that to the server through the activity's APIController, and then opens the
 * polls screen or a bottom sheet, depending on its topic. The DateHandler, built from the
 * activity's user preferences, formats both the header dates and the row times.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgNotification.NotificationItem;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.Classes.DateHandler;
import logistic.driver.apk.Classes.StickyHeaderDateDecoration;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Polls.FgPollsList;
import logistic.driver.apk.R;

public class AdapterNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderDateDecoration.StickyHeaderInterface{

    /**
     * Holds String date headers and NotificationItem rows together in display order, so an adapter
     * position is simply an index into this list.
     */
    private final List<Object> items = new ArrayList<>();
    private final MainActivity mainActivity;
    private final APIController apiController;
    private final DateHandler dateHandler;
    private static final int TYPE_DATE = 0;
    private static final int TYPE_NOTIFICATION = 1;

    public AdapterNotification(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();
        this.dateHandler = new DateHandler(mainActivity.getUserPreferences());
    }

    public void setTranslateManager(TranslateManager translateManager) {
        dateHandler.setTranslateManager(translateManager);
        // Rebinding refreshes the row times, which are formatted during binding. The header
        // strings were fixed when addItems ran and change only on the next addItems call.
        notifyDataSetChanged();
    }

    public void addItems(List<NotificationItem> list) {
        // Each call replaces rather than appends, dropping the previous rows and headers alike.
        items.clear();
        prepareData(list);
        notifyDataSetChanged();
    }

    // Inserts a date header before the first notification of each day
    private void prepareData(List<NotificationItem> list) {
        String currentDate = null;
        for (NotificationItem item : list) {
            String date = dateHandler.extractDate(item.dateReceive);
            // Only the previous item's date is compared, so input order decides the grouping:
            // dates A, A, B give two headers, while A, B, A give three, with A repeated.
            if (!date.equals(currentDate)) {
                currentDate = date;
                items.add(currentDate);
            }
            items.add(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_DATE : TYPE_NOTIFICATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_date, parent, false);
            return new DateViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification, parent, false);
            return new NotificationHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DATE) {
            ((DateViewHolder) holder).dateText.setText((String) items.get(position));
        } else {
            NotificationItem item = (NotificationItem) items.get(position);
            NotificationHolder notificationHolder = (NotificationHolder) holder;

            notificationHolder.tvTitle.setText(item.title);
            notificationHolder.tvDate.setText(dateHandler.extractTime(item.dateReceive));
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows share
            // the same layout.
            notificationHolder.vNew.setVisibility(item.isRead ? View.INVISIBLE : View.VISIBLE);
            notificationHolder.tv_description.setText(item.text);
            notificationHolder.itemView.setOnClickListener(v -> {
                // Only an unread item sends a request, and its flag and marker change before the
                // request goes out, so a second tap sends nothing. The success callback does
                // nothing, and a failure only shows the collected API errors as a yellow warning.
                if (!item.isRead) {
                    item.isRead = true;
                    notificationHolder.vNew.setVisibility(View.INVISIBLE);

                    apiController.executeAPIRequest(apiController.apiInterface.apiNotificationRead(item.id), Message.class, response -> {}, throwable -> {
                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    });
                }
                if(item.topic.equals("polls")) {
                    mainActivity.getFragmentNavigator().navigate(new FgPollsList(),false);
                }else{
                    // Only descriptions longer than 50 characters open the bottom sheet with the
                    // full title and text. A shorter one gets nothing beyond the read marking.
                    if(notificationHolder.tv_description.getText().toString().length()>50){
                        mainActivity.showBottomSheet(item.title,item.text);
                    }
                }
            });
            // The icon depends on the topic. signup and change_password share the settings icon
            // and promo_code has its own. withdraw, update and any other topic use the default
            // icon.
            switch (item.topic) {
                case "withdraw":
                    notificationHolder.img_logo.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_notification_default));
                    break;
                case "update":
                    notificationHolder.img_logo.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_notification_default));
                    break;
                case "signup":
                    notificationHolder.img_logo.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_notification_setting));
                    break;
                case "promo_code":
                    notificationHolder.img_logo.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_notification_promocode));
                    break;
                case "change_password":
                    notificationHolder.img_logo.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_notification_setting));
                    break;
                default:
                    notificationHolder.img_logo.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.ic_notification_default));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return getItemViewType(itemPosition) == TYPE_DATE;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks backward from the item to the nearest header, which the sticky decoration draws at
        // the top. With entries [date, row, row, date, row], item 2 gives 0 and item 4 gives 3. It
        // returns -1 when no header lies at or before the position.
        int position = itemPosition;
        do {
            if (isHeader(position)) {
                return position;
            }
            position--;
        } while (position >= 0);
        return -1;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // The sticky header view is bound through tv_date, the same id that DateViewHolder uses
        // for inline headers.
        CmpTextView dateText = header.findViewById(R.id.tv_date);
        dateText.setText((String) items.get(headerPosition));
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        CmpTextView dateText;

        DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        CmpTextView tvTitle;
        CmpTextView tvDate;
        View vNew;
        View img_logo;
        CmpTextView tv_description;

        public NotificationHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            vNew = itemView.findViewById(R.id.v_new);
            img_logo = itemView.findViewById(R.id.img_logo);
            tv_description = itemView.findViewById(R.id.tv_description);
        }
    }
}
