/*
 * Collects the payment requisites for one service: a phone number or a free-text account, chosen
 * by the service's requisite_type. onResume runs init, which sets back navigation to
 * FgServiceList, fills the header and shows the matching input, and then loads translations. On
 * Next the input is validated and the save-template choice is copied into the service. Both are
 * written into the same arguments bundle, which is handed to FgServicePayment, where they are read
 * back under the keys "account" and "service".
 */
package logistic.driver.apk.Fragments.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import logistic.driver.apk.API.APIModel.GET.FgSerivce.Service;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPhone;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgServiceRequisites extends Fragment {

    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;

    private LinearLayout ll_back;
    private CmpTextView tv_title, tv_service_title, tv_save_template;
    private ImageView img_service_logo;
    private CheckBox cb_save_template;
    private CmpInputPhone cmp_input_phone;
    private CmpInputText cmp_input_personal_account;
    private CmpButton btn_next;
    private CmpKeyboard keyboard;

    /**
     * Validation messages, replaced by translated text when translations load without error.
     */
    private String str_phone_enter = "Введите номер телефона", str_phone_error = "Введите корректный номер телефона", str_valid = "Введите корректные данные";
    private Service service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }
        View view = inflater.inflate(R.layout.fg_service_requisites, container, false);
        tv_save_template = view.findViewById(R.id.tv_save_template);
        img_service_logo = view.findViewById(R.id.img_service_logo);
        cb_save_template = view.findViewById(R.id.cb_save_template);
        tv_title = view.findViewById(R.id.tv_title);
        tv_service_title = view.findViewById(R.id.tv_service_title);
        ll_back = view.findViewById(R.id.ll_back);
        cmp_input_phone = view.findViewById(R.id.cmp_input_phone);
        // Default texts; init replaces the phone title with service.placeholder, and the
        // translation callback may replace both titles again.
        cmp_input_phone.setTitle("Номер телефона");
        cmp_input_personal_account = view.findViewById(R.id.cmp_input_personal_account);
        btn_next = view.findViewById(R.id.btn_next);
        keyboard = view.findViewById(R.id.keyboard);
        btn_next.setText("Пополнить");
        cmp_input_phone.setDefaultMask(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs before loadTranslation, so translated texts are applied after those set by
        // init.
        init();
        loadTranslation();
    }

    private void init() {
        // Back returns to FgServiceList with the same arguments bundle, so the category context is
        // kept.
        fragmentNavigator.setupBackNavigation(new FgServiceList(), getArguments(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgServiceList(), getArguments());
        mainActivity.hideKeyboardFrom(requireContext(), cmp_input_personal_account);
        if (getArguments() != null && getArguments().containsKey("service")) {
            service = (Service) getArguments().getSerializable("service");
            if (this.service == null)
                return;
            ImageLoader.loadImage(img_service_logo, service.logo, EnumShimmerType.circle);
            tv_service_title.setText(service.name);
            tv_title.setText(getArguments().getString("service_category_name"));
            // "phone_number" shows the phone input with the custom keyboard bound to it. Any other
            // value shows the text input with the custom keyboard hidden and the text cleared.
            if (service.requisite_type.equals("phone_number")) {
                cmp_input_phone.initControl(keyboard);
                keyboard.initControl(mainActivity, cmp_input_phone.phone);
                cmp_input_phone.setTitle(service.placeholder);
                cmp_input_phone.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.VISIBLE);
                cmp_input_personal_account.setVisibility(View.GONE);
            } else {
                cmp_input_personal_account.setTitle(service.placeholder);
                cmp_input_personal_account.setInputType(EnumKeyboardType.TEXT);
                cmp_input_personal_account.setText("");
                keyboard.setVisibility(View.GONE);
                cmp_input_phone.setVisibility(View.GONE);
                cmp_input_personal_account.setVisibility(View.VISIBLE);
            }
        }
        btn_next.setOnClickListener(v -> {
            if (service == null)
                return;
            // The checkbox state is stored on the service object so it reaches the payment request
            // as save_template.
            service.save_template = cb_save_template.isChecked();
            if (service.requisite_type.equals("phone_number")) {
                // getClearPhone is checked twice: empty gives str_phone_enter, and fewer than 7
                // characters gives str_phone_error, e.g. 6 digits are rejected.
                if (cmp_input_phone.getClearPhone().isEmpty()) {
                    cmp_input_phone.setError(str_phone_enter);
                    return;
                } else if (cmp_input_phone.getClearPhone().length() < 7) {
                    cmp_input_phone.setError(str_phone_error);
                    return;
                }
            } else {
                // For text accounts, only emptiness is checked.
                if (cmp_input_personal_account.getText().isEmpty()) {
                    cmp_input_personal_account.setError(str_valid);
                    return;
                }
            }
            // The phone is stored with spaces; FgServicePayment shows it as is and strips spaces
            // and parentheses before sending.
            if (service.requisite_type.equals("phone_number"))
                getArguments().putString("account", cmp_input_phone.getPhoneWithSpaces());
            else
                getArguments().putString("account", cmp_input_personal_account.getText());
            // The service is put back so that the changed save_template travels with it.
            getArguments().putSerializable("service", service);
            mainActivity.hideKeyboardFrom(requireContext(), cmp_input_personal_account);
            fragmentNavigator.navigate(new FgServicePayment(), getArguments());
        });
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            // On a translation error the default texts set in onCreateView and the field defaults
            // stay in use.
            if (error) return;
            translateManager.translate("tv_save_template", tv_save_template);
            translateManager.translate("tv_title", cmp_input_phone);
            translateManager.translate("btn_charge", btn_next);
            str_phone_enter = translateManager.translate("str_phone_enter");
            str_phone_error = translateManager.translate("str_phone_error");
            str_valid = translateManager.translate("str_valid");
        }, "fg_service_requisites", translateManager);
    }
}
