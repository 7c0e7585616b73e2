/*
 * Lets the user change a six-character password using three password inputs that share one
 * on-screen CmpKeyboard, which is rebound to whichever input gains focus. On submit, the new and
 * confirm values must match and be six characters long before PostSetPassword is sent through the
 * activity's APIController. Success shows the server message and returns to FgProfileSettings,
 * while failures are routed back to the matching input by field name. Translated texts are loaded
 * after the view is built and replace the default strings held in fields, and every resume clears
 * all three inputs.
 */
package logistic.driver.apk.Fragments.Profile.Change;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgChangePassword.PostSetPassword;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPassword;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Profile.FgProfileSettings;
import logistic.driver.apk.R;

public class FgChangePassword extends Fragment {
    private LinearLayout ll_back;
    private CmpTextView tv_title;
    private CmpInputPassword cmp_input_old_password,cmp_input_new_password,cmp_input_confirm_password;
    private CmpButton btn_next;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private CmpKeyboard keyboard;
    private MainActivity mainActivity;
    /**
     * Default messages and titles; loadTranslation overwrites them once translations arrive, so
     * the click handler shows whichever value is current when it runs.
     */
    private String str_password_format = "Пароль должен состоять из 6 цифр";
    private String str_password_incorrect = "Новый пароль и Подтвердите пароль не совпадают";
    private String str_input_old_password = "Старый пароль";
    private String str_input_new_password = "Новый пароль";
    private String str_input_confirm_password = "Подтвердите пароль";

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so no previously typed password is shown again; the inputs already
        // exist because onCreateView runs before onResume.
        cmp_input_old_password.et_password.setText("");
        cmp_input_new_password.et_password.setText("");
        cmp_input_confirm_password.et_password.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Navigator and API controller come from the hosting MainActivity and stay null if the
        // fragment is not attached to one.
        mainActivity = (MainActivity) getActivity();
        if(mainActivity != null){
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }
        View view = inflater.inflate(R.layout.fg_change_password, container, false);
        this.ll_back = view.findViewById(R.id.ll_back);
        this.tv_title = view.findViewById(R.id.tv_title);
        this.cmp_input_old_password = view.findViewById(R.id.cmp_input_old_password);
        this.cmp_input_new_password = view.findViewById(R.id.cmp_input_new_password);
        this.cmp_input_confirm_password = view.findViewById(R.id.cmp_input_confirm_password);
        this.btn_next = view.findViewById(R.id.btn_next);
        this.keyboard = view.findViewById(R.id.keyboard);
        // The shared keyboard starts out bound to the new-password field; the focus listeners in
        // onViewCreated rebind it to whichever input gets focus.
        this.keyboard.initControl(mainActivity,cmp_input_new_password.et_password);
        // All three inputs receive the same keyboard instance.
        this.cmp_input_old_password.setKeyboard(keyboard);
        this.cmp_input_new_password.setKeyboard(keyboard);
        this.cmp_input_confirm_password.setKeyboard(keyboard);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The system back action and the ll_back view both lead to a fresh FgProfileSettings.
        fragmentNavigator.setupBackNavigation(new FgProfileSettings(),getViewLifecycleOwner());
        btn_next.setText("Далее");
        cmp_input_old_password.setTitle(str_input_old_password);
        cmp_input_new_password.setTitle(str_input_new_password);
        cmp_input_confirm_password.setTitle(str_input_confirm_password);

        this.fragmentNavigator.ll_back(ll_back,new FgProfileSettings());
        btn_next.setOnClickListener(v -> {
            // Errors from a previous attempt are cleared before validating again.
            resetError();
            // A mismatch marks both the new and confirm inputs and stops before any request. The
            // old password is not checked locally. Example: new "123456" with confirm "123457"
            // stops here.
            if(!cmp_input_confirm_password.et_password.getText().toString().equals(cmp_input_new_password.et_password.getText().toString())){
                cmp_input_confirm_password.setError(str_password_incorrect);
                cmp_input_new_password.setError(str_password_incorrect);
                return;
            }
            // Only the length is checked, not the characters. Because new and confirm are already
            // equal at this point, this limits both to exactly 6 characters. For example, "12345"
            // shows the yellow format warning and sends nothing.
            if(cmp_input_confirm_password.et_password.getText().length() != 6){
                mainActivity.showWarning(str_password_format, EnumColor.YELLOW);
                return;
            }
            // The button stays disabled and shows its loader until one of the two callbacks below
            // restores it.
            btn_next.setLoadVisible(true);
            btn_next.setDisable(true);
            String oldPassword = this.cmp_input_old_password.et_password.getText().toString();
            String newPassword = this.cmp_input_new_password.et_password.getText().toString();
            String confirmPassword = this.cmp_input_confirm_password.et_password.getText().toString();
            // The request body carries all three values. Field errors from the server refer to
            // them as old_value, new_value and confirm_value, which errorHandler matches.
            apiController.executeAPIRequest(apiController.apiInterface.apiProfilesChangePassword(new PostSetPassword(
                            oldPassword,
                            newPassword,
                            confirmPassword
                    )), Message.class,response -> {
                        btn_next.setDisable(false);
                        btn_next.setLoadVisible(false);
                        mainActivity.showWarning(response.message,EnumColor.GREEN);

                        // On success the user is sent back to the profile settings screen.
                        fragmentNavigator.navigate(new FgProfileSettings());
                    },
                    e -> {
                        btn_next.setDisable(false);
                        btn_next.setLoadVisible(false);
                        // The failure is turned into a list of field errors and shown per input by
                        // errorHandler.
                        List<APIErrorHandler.APIError> errors =  APIErrorHandler.handleErrors(e);
                        this.errorHandler(errors);
                    });
        });

        this.cmp_input_old_password.et_password.setHint("Введите старый пароль");
        // Each focus listener rebinds the keyboard to its own field and marks only that input as
        // selected, so exactly one input is highlighted at a time.
        this.cmp_input_old_password.et_password.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                this.keyboard.initControl(mainActivity,cmp_input_old_password.et_password);
                this.cmp_input_old_password.setSelected(true);
                this.cmp_input_new_password.setSelected(false);
                this.cmp_input_confirm_password.setSelected(false);
            }
        });
        this.cmp_input_new_password.et_password.setHint("Введите новый пароль");
        this.cmp_input_new_password.et_password.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                this.keyboard.initControl(mainActivity,cmp_input_new_password.et_password);
                this.cmp_input_old_password.setSelected(false);
                this.cmp_input_new_password.setSelected(true);
                this.cmp_input_confirm_password.setSelected(false);
            }
        });
        this.cmp_input_confirm_password.et_password.setHint("Подтвердите пароль");
        this.cmp_input_confirm_password.et_password.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                this.keyboard.initControl(mainActivity,cmp_input_confirm_password.et_password);
                this.cmp_input_old_password.setSelected(false);
                this.cmp_input_new_password.setSelected(false);
                this.cmp_input_confirm_password.setSelected(true);
            }
        });
        loadTranslation();
    }

    /**
     * Routes each server error to the input named by its field. An error with any other field
     * becomes its own yellow warning, so several such errors produce several warnings. A null or
     * empty list does nothing.
     */
    private void errorHandler(List<APIErrorHandler.APIError> errors){
        if(errors == null || errors.isEmpty()){
            return;
        }
        for(APIErrorHandler.APIError e:errors){
            if("old_value".equals(e.getField())){
                this.cmp_input_old_password.setError(e.getErrorMessage());
            }else if ("new_value".equals(e.getField())){
                this.cmp_input_new_password.setError(e.getErrorMessage());
            }else if ("confirm_value".equals(e.getField())){
                this.cmp_input_confirm_password.setError(e.getErrorMessage());
            }else{
                mainActivity.showWarning(e.getErrorMessage(),EnumColor.YELLOW);
            }
        }
    }

    private void resetError(){
        cmp_input_old_password.clearError();
        cmp_input_new_password.clearError();
        cmp_input_confirm_password.clearError();
    }


    /**
     * Fetches texts for the fg_change_password page through MainActivity.getTranslate; on error
     * the defaults stay. Translated values update the components, their hints, and the message
     * fields read by the click handler.
     */
    private void loadTranslation(){
        TranslateManager manager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if(error){
                return;
            }
            manager.translate("cmp_input_confirm_password",cmp_input_confirm_password);
            manager.translate("cmp_input_new_password",cmp_input_new_password);
            manager.translate("cmp_input_old_password",cmp_input_old_password);
            manager.translate("btn_next",btn_next);
            manager.translate("tv_title",tv_title);
            this.str_input_old_password = manager.translate("cmp_input_confirm_password");
            this.str_input_new_password = manager.translate("cmp_input_new_password");
            this.str_input_confirm_password = manager.translate("cmp_input_old_password");
            cmp_input_confirm_password.setHint(manager.translate("cmp_input_confirm_password"));
            cmp_input_new_password.setHint(manager.translate("cmp_input_new_password_hint"));
            cmp_input_old_password.setHint(manager.translate("cmp_input_old_password_hint"));

            // Validation failures after this point show these translated messages.
            this.str_password_format = manager.translate("str_password_format");
            this.str_password_incorrect = manager.translate("str_password_incorrect");
        },"fg_change_password",manager);
    }
}
