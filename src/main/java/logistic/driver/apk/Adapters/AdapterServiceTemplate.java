/*
 * Shows saved payment templates in a list and turns a tap on one into a navigation to the payment
 * screen. Binding fills each row from its Template and wires two actions. Tapping the row asks the
 * server whether the template's service may be paid. Only a successful reply opens
 * FgServicePayment with the template's data prefilled. The remove button opens a delete dialog
 * that is given this adapter, so the dialog can call remove once the user confirms.
 */
package logistic.driver.apk.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.Service;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.Template;
import logistic.driver.apk.API.APIModel.POST.FgBalance.PostPaymentAccess;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogTemplateDelete;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Service.FgServicePayment;
import logistic.driver.apk.R;

public class AdapterServiceTemplate extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    private final APIController apiController;

    /**
     * Replaced in the constructor by the caller's own list, so removals here also change the list
     * the caller holds.
     */
    private List<Template> templates = new ArrayList<>();

    public AdapterServiceTemplate(MainActivity mainActivity, List<Template> templates) {

        this.mainActivity              = mainActivity;
        // Navigator and API controller are taken once from the activity and shared by every row's
        // click handler.
        this.fragmentNavigator         = mainActivity.getFragmentNavigator();
        this.apiController             = mainActivity.getApiController();
        this.templates                 = templates;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_template, parent, false));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ServiceView serviceView = (ServiceView) holder;

        Template template = templates.get(position);

        serviceView.tv_title.setText(template.name);
        serviceView.tv_requisites.setText(template.account);

        // The shimmer type selects a rectangular loading placeholder for the logo while the image
        // loads.
        ImageLoader.loadImage(serviceView.img_logo, template.logo, EnumShimmerType.rectangle);

        // The holder is passed along so the request can show and hide this row's own progress bar.
        serviceView.itemView.setOnClickListener(v -> checkPermission(serviceView, template));

        // The dialog gets this adapter so it can remove the template from the list after deletion.
        serviceView.v_remove.setOnClickListener(v -> new DialogTemplateDelete(mainActivity, mainActivity, this, template).show());
    }

    private void checkPermission(ServiceView view, Template template) {

        // The progress bar is shown before the request and hidden in both the success and the
        // error callback, so it never stays spinning after a reply.
        view.pb_template.setVisibility(View.VISIBLE);

        // Access is checked with the kind "service" and the template id; navigation happens only
        // in the success callback.
        apiController.executeAPIRequest(apiController.apiInterface.apiPaymentsAccess(new PostPaymentAccess("service", template.id)),
        null, response -> {

            view.pb_template.setVisibility(View.GONE);

            Bundle bundle = new Bundle();

            // A Service is rebuilt from the template's fields because the payment fragment reads
            // its target from the "service" bundle entry.
            Service service = new Service();
            service.requisite_type = template.requisiteType;
            service.id = template.id;
            service.logo = template.logo;
            service.name = template.name;

            bundle.putSerializable("service",   service);
            // The "fragment" value tells the payment screen it was opened from a template; the
            // amount is passed as text via String.valueOf.
            bundle.putString("fragment",        "template");
            bundle.putString("amount",          String.valueOf(template.amount));
            bundle.putString("account",         template.account);
            // Requires template.category to be non-null, or this line throws inside the callback.
            bundle.putString("service_category_name", template.category.name);

            fragmentNavigator.navigate(new FgServicePayment(), bundle);

        }, error -> {
            view.pb_template.setVisibility(View.GONE);
            // Server errors are parsed into a list and joined into one yellow warning.
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * Removes by list equality and redraws every row, since no position is known here.
     */
    public void remove(Template template) {
        templates.remove(template);
        notifyDataSetChanged();
    }

    static class ServiceView extends RecyclerView.ViewHolder {

        CmpTextView tv_title;
        CmpTextView tv_requisites;
        ImageView   img_logo;
        View        v_remove;
        CircularProgressBar pb_template;

        public ServiceView(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_requisites = itemView.findViewById(R.id.tv_requisites);
            img_logo = itemView.findViewById(R.id.img_logo);
            v_remove = itemView.findViewById(R.id.v_remove);
            pb_template = itemView.findViewById(R.id.pb_template);
        }
    }
}
