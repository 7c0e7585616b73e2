/*
 * Lists services with a name and a logo. Tapping a row asks the server, via apiPaymentsAccess,
 * whether the service may be used, and shows that row's progress bar while waiting. On success the
 * service is put into the constructor's Bundle and FgServiceRequisites is opened with it. On
 * failure the progress bar is hidden and a yellow warning is shown. The same Bundle object is
 * reused for every navigation.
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
import logistic.driver.apk.API.APIModel.POST.FgBalance.PostPaymentAccess;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Service.FgServiceRequisites;
import logistic.driver.apk.R;

public class AdapterService extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    private final FragmentNavigator fragmentNavigator;
    private final APIController apiController;
    /**
     * This is the Bundle passed to the constructor, and it is written to on every successful tap.
     * If it is null, putSerializable throws in the success callback.
     */
    private final Bundle bundle;
    private List<Service> services = new ArrayList<>();

    public AdapterService(MainActivity activity, List<Service> services, Bundle savedInstanceState) {
        this.mainActivity = activity;
        this.fragmentNavigator = activity.getFragmentNavigator();
        this.apiController = activity.getApiController();
        this.services = services;
        this.bundle = savedInstanceState;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceView(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_service, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServiceView serviceView = (ServiceView) holder;
        Service service = services.get(position);
        serviceView.tv_title.setText(service.name);
        // The rectangle shimmer type sets the loading placeholder's shape for the logo.
        ImageLoader.loadImage(serviceView.img_logo, service.logo, EnumShimmerType.rectangle);

        serviceView.itemView.setOnClickListener(view -> checkPermission(serviceView, service));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * The progress bar is shown before the request and hidden on both paths, so it always matches
     * the request's state.
     */
    private void checkPermission(ServiceView serviceView, Service service) {
        serviceView.pb_service.setVisibility(View.VISIBLE);
        // The null response class means the body is not parsed; a successful response alone grants
        // access.
        this.apiController.executeAPIRequest(
                this.apiController.apiInterface.apiPaymentsAccess(new PostPaymentAccess("service", service.id)),
                null,
                response -> {
                    serviceView.pb_service.setVisibility(View.GONE);
                    // The "service" key is overwritten on each successful tap, so the Bundle
                    // carries only the last service that was granted. putSerializable requires
                    // Service to be Serializable.
                    bundle.putSerializable("service", service);
                    fragmentNavigator.navigate(new FgServiceRequisites(), bundle);
                },
                error -> {
                    serviceView.pb_service.setVisibility(View.GONE);
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    /**
     * Each row has its own progress bar, so a pending request is shown only on the row that was
     * tapped.
     */
    static class ServiceView extends RecyclerView.ViewHolder {
        CmpTextView tv_title;
        ImageView img_logo;

        CircularProgressBar pb_service;

        public ServiceView(@NonNull View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.img_logo = itemView.findViewById(R.id.img_logo);
            this.pb_service = itemView.findViewById(R.id.pb_service);
        }
    }
}
