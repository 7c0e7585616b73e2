/*
 * Lists autopayment rules, each with a switch that turns the rule on or off on the server, and
 * supports deleting a rule by position. A toggle sends a PUT with the new state. On success it
 * posts RefreshAutopaymentsEvent on the activity's RxBus; on failure it flips the switch back and
 * shows the errors as a yellow warning. The canApiExecute flag is shared by all rows, so only one
 * toggle request can be in flight at a time. Deletion removes the row at once and posts the
 * refresh event whatever the server answers.
 */
package logistic.driver.apk.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAutopayment.AutopaymentRules;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.PUT.FgAutoPayment.PutPaymentIsActive;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Events.RefreshAutopaymentsEvent;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class AdapterAutopaymentRules extends RecyclerView.Adapter<AdapterAutopaymentRules.RulesHolder> {

    public MainActivity mainActivity;
    /**
     * Held by reference, not copied, and starts empty so getItemCount returns 0 before setItems is
     * called.
     */
    private List<AutopaymentRules> items = new ArrayList<>();
    private ArrayList<RulesHolder> itemsHolder = new ArrayList<>();
    private final APIController apiController;
    private final RxBus rxBus;

    static class RulesHolder extends RecyclerView.ViewHolder {
        View item_view;
        CmpTextView tvName;
        CmpTextView tvDays;
        CmpTextView tvAmount;
        SwitchCompat swActive;
        CircularProgressBar pb_load_remove;

        public RulesHolder(View v) {
            super(v);
            item_view = v;
            tvName = v.findViewById(R.id.tv_name);
            tvDays = v.findViewById(R.id.tv_days);
            tvAmount = v.findViewById(R.id.tv_amount);
            swActive = v.findViewById(R.id.sw_active);
            pb_load_remove = v.findViewById(R.id.pb_load_remove);
        }
    }

    public AdapterAutopaymentRules(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        this.apiController = this.mainActivity.getApiController();
        this.rxBus = this.mainActivity.getRxBus();
    }

    /**
     * A null list is ignored and the previous rules stay shown.
     */
    public void setItems(List<AutopaymentRules> rules) {
        if(rules != null) {
            this.items = rules;
            notifyDataSetChanged(); // to rendered the list again
        }
    }

    @Override
    public RulesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_autopayment_rules, parent, false);
        return new RulesHolder(view);
    }

    /**
     * Adapter-wide gate: false from the moment a toggle request is sent until its success or error
     * callback runs, and a toggle on any row in that window is undone locally.
     */
    private boolean canApiExecute = true;

    @Override
    public void onBindViewHolder(final RulesHolder holder, int pos) {
        final AutopaymentRules ruleSetting = items.get(pos);

        // The listener is removed before setChecked so that restoring a recycled holder's state
        // does not fire the previous row's listener and send a request for the wrong rule.
        holder.swActive.setOnCheckedChangeListener(null);
        this.itemsHolder.add(holder);

        holder.tvName.setText(ruleSetting.type);
        holder.tvDays.setText(ruleSetting.days);
        holder.tvAmount.setText(ruleSetting.amount);
        holder.swActive.setChecked(ruleSetting.isActive);

        // days must not be null here. An empty string hides the days line, and visibility is set
        // in both branches because holders are recycled.
        if (ruleSetting.days.isEmpty()) {
            holder.tvDays.setVisibility(View.GONE);
        } else {
            holder.tvDays.setText(ruleSetting.days);
            holder.tvDays.setVisibility(View.VISIBLE);
        }

        holder.swActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A skipped toggle sends no request, so the switch is flipped back (setChecked does
                // not call this listener again from inside it).
                if (!canApiExecute) {
                    buttonView.setChecked(!isChecked);
                    return;
                }
                // Closed before the request goes out and reopened in both callbacks.
                canApiExecute = false;

                apiController.executeAPIRequest(
                  apiController.apiInterface.apiPaymentAutoPayment(
                    ruleSetting.id,
                    new PutPaymentIsActive(isChecked)),
                  Message.class,
                  message -> {
                      canApiExecute = true;
                      holder.swActive.setEnabled(true);
                      holder.swActive.setClickable(true);

                      // The server accepted the new state and the switch already shows it, so only
                      // the refresh event is posted.
                      rxBus.send(new RefreshAutopaymentsEvent());
                  },
                  error -> {
                      canApiExecute = true;

                      // revert the switch without triggering this listener again
                      holder.swActive.setOnCheckedChangeListener(null);
                      holder.swActive.setChecked(!isChecked);
                      // this is the anonymous listener itself, so the reverted switch responds to
                      // later taps as before.
                      holder.swActive.setOnCheckedChangeListener(this);

                      holder.swActive.setEnabled(true);
                      holder.swActive.setClickable(true);

                      // The error is turned into a list of API errors, which is then joined into
                      // one warning text.
                      List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);

                      mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                  }
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row is removed locally at once, before the server answers. Both responses post a refresh
     * event, so a refused delete brings the row back; a success also shows the message.
     */
    public void deleteItem(int pos){
        // The id is read here, before the row is removed below, so the request targets the tapped
        // rule.
        apiController.executeAPIRequest(
          apiController.apiInterface.apiPaymentAutoPayment(items.get(pos).id),
          Message.class,
          message -> {
              mainActivity.showWarning(message.message, EnumColor.GREEN);
              rxBus.send(new RefreshAutopaymentsEvent());
          },
          error -> {
              List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);

              mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
              rxBus.send(new RefreshAutopaymentsEvent());
          }
        );

        // Runs right after the request is queued, without waiting for it, and pos must be valid in
        // both items and itemsHolder.
        items.remove(pos);
        itemsHolder.remove(pos);
        notifyItemRemoved(pos);
    }

}
