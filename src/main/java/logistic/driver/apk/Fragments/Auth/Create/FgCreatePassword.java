/*
 * Lets the user set a new six-digit password on a custom keyboard shared by two password inputs,
 * then opens PIN creation. onCreateView gets the navigator and API controller from MainActivity
 * and attaches the keyboard to the new-password field. Focus listeners set in onViewCreated move
 * the keyboard to whichever field gains focus and mark that field as selected. The next button
 * checks that the entries match and have six characters before sending both. Success clears the
 * fields and opens FgCreatePIN; failure routes new_value errors to the new-password input and
 * shows all others as warnings.
 */
package logistic.driver.apk.Fragments.Auth.Create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import logistic.driver.apk.R;

public class FgCreatePassword extends Fragment {

    /**
     * These are set from MainActivity in onCreateView and stay null if the host is another
     * activity. onResume and the click handler use them directly.
     */
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private APIController apiController;

    //---------------------------------------------------------------------------------------------//

    private CmpInputPassword cmp_input_new_password;
    private CmpInputPassword cmp_input_confirm_password;

    //---------------------------------------------------------------------------------------------//

    private CmpButton btn_next;
    /**
     * One keyboard serves both inputs. initControl decides which edit text receives its keys.
     */
    private CmpKeyboard keyboard;

    private CmpTextView tv_title;

    //---------------------------------------------------------------------------------------------//

    private String str_password_format = "Пароль должен состоять из 6 цифр";
    /**
     * Default warning texts, which loadTranslation replaces. The click handler reads them when the
     * button is tapped, so it always shows the latest values.
     */
    private String str_password_incorrect = "Пароли отличаются";

    //---------------------------------------------------------------------------------------------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //---------------------------------------------------//

        this.mainActivity = (MainActivity)getActivity();

        //---------------------------------------------------//

        if (mainActivity != null) {
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }

        //---------------------------------------------------//

        View view = inflater.inflate(R.layout.fg_create_password, container, false);
        this.cmp_input_new_password = view.findViewById(R.id.cmp_input_new_password);
        this.cmp_input_confirm_password = view.findViewById(R.id.cmp_input_confirm_password);
        this.tv_title = view.findViewById(R.id.tv_title);
        this.btn_next = view.findViewById(R.id.btn_next);
        this.keyboard = view.findViewById(R.id.keyboard);

        //---------------------------------------------------//

        this.keyboard.initControl(mainActivity, this.cmp_input_new_password.et_password);
        this.keyboard.setVisibility(View.VISIBLE);

        //---------------------------------------------------//

        this.cmp_input_new_password.setKeyboard(this.keyboard);
        this.cmp_input_confirm_password.setKeyboard(this.keyboard);

        //---------------------------------------------------//

        return view;
    }

    //---------------------------------------------------------------------------------------------//

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //---------------------------------------------------//

        this.btn_next.setText("Далее");
        // These titles are fixed defaults. loadTranslation runs in onResume, which comes after
        // onViewCreated, and overwrites them once translations load.
        this.cmp_input_new_password.setTitle("Новый пароль");
        this.cmp_input_confirm_password.setTitle("Подтвердите пароль");

        //---------------------------------------------------//

        this.btn_next.setOnClickListener(v -> {
            // Equality is checked before length, so unequal entries always get the mismatch error
            // on the new-password field. For example, 123 and 124 show the mismatch text, not the
            // format warning.
            if (!this.cmp_input_confirm_password.et_password.getText().toString().equals(this.cmp_input_new_password.et_password.getText().toString())) {
                cmp_input_new_password.setError(this.str_password_incorrect);
            } else if (this.cmp_input_confirm_password.et_password.getText().length() != 6) {
                mainActivity.showWarning(str_password_format, EnumColor.YELLOW);
            } else {

                // The loader stays visible until one of the two callbacks hides it.
                this.btn_next.setLoadVisible(true);

                // Both typed values, new and confirmation, are sent, so the server receives the
                // same string twice.
                this.apiController.executeAPIRequest(
                        this.apiController.apiInterface.apiProfilesSetPassword(new PostSetPassword(cmp_input_new_password.et_password.getText().toString(), cmp_input_confirm_password.et_password.getText().toString())),
                        Message.class,
                        message -> {

                            //---------------------------------------------------//

                            cmp_input_new_password.setText("");
                            // Both fields are emptied before the PIN screen opens, so the password
                            // does not stay in the inputs.
                            cmp_input_confirm_password.setText("");
                            this.btn_next.setLoadVisible(false);

                            //---------------------------------------------------//

                            mainActivity.showWarning(message.message, EnumColor.GREEN);

                            //---------------------------------------------------//

                            this.fragmentNavigator.navigate(new FgCreatePIN());
                        },
                        error -> {
                            // On failure the entries are kept so the user can correct them; only
                            // the loader is hidden.
                            this.btn_next.setLoadVisible(false);

                            errorHandler(APIErrorHandler.handleErrors(error));
                        }
                );
            }
        });

        //---------------------------------------------------//

        this.cmp_input_new_password.et_password.setHint("Введите новый пароль");
        // When this field gains focus, the shared keyboard is pointed at its edit text and the
        // selected state is flipped. Only the focused input then appears selected, and losing
        // focus does nothing.
        this.cmp_input_new_password.et_password.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                this.keyboard.initControl(mainActivity, this.cmp_input_new_password.et_password);
                this.cmp_input_confirm_password.setSelected(false);
                this.cmp_input_new_password.setSelected(true);
            }
        });

        //---------------------------------------------------//

        this.cmp_input_confirm_password.et_password.setHint("Подтвердите пароль");
        // This listener does the same for the confirmation field, so keys go to it and only it is
        // marked selected.
        this.cmp_input_confirm_password.et_password.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                this.keyboard.initControl(mainActivity, this.cmp_input_confirm_password.et_password);
                this.cmp_input_confirm_password.setSelected(true);
                this.cmp_input_new_password.setSelected(false);
            }
        });
    }

    //---------------------------------------------------------------------------------------------//

    private void errorHandler(List<APIErrorHandler.APIError> errorList){
        if (errorList != null && !errorList.isEmpty()) {
            for (APIErrorHandler.APIError error : errorList) {
                // Errors for the new_value field appear inline on the new-password input. Every
                // other error, including one with no field, becomes a yellow warning. The
                // comparison starts from the constant, so a null field does not throw.
                if ("new_value".equals(error.getField())) {
                    this.cmp_input_new_password.setError(error.getErrorMessage());
                } else {
                    mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------//

    @Override
    public void onResume() {
        super.onResume();

        //---------------------------------------------------//

        this.fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());

        //---------------------------------------------------//

        this.loadTranslation();

        //---------------------------------------------------//

        this.cmp_input_new_password.setText("");
        // Both inputs are emptied on every resume. Returning to this screen, for example back from
        // FgCreatePIN, therefore starts with blank fields.
        this.cmp_input_confirm_password.setText("");
    }

    //---------------------------------------------------------------------------------------------//

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        // Translations for the fg_create_password group are applied only when loading succeeds. On
        // error the titles, hints and warnings set in code stay as they are.
        this.mainActivity.getTranslate(hasError -> {
            if (hasError) {
                return;
            }

            //---------------------------------------------------//

            this.cmp_input_confirm_password.setHint(translateManager.translate("cmp_input_confirm_password_hint"));
            this.cmp_input_new_password.setHint(translateManager.translate("cmp_input_new_password_hint"));

            //---------------------------------------------------//

            translateManager.translate("cmp_input_new_password", this.cmp_input_new_password);
            translateManager.translate("cmp_input_confirm_password", this.cmp_input_confirm_password);
            translateManager.translate("btn_next", this.btn_next);
            translateManager.translate("tv_title", this.tv_title);

            //---------------------------------------------------//

            this.str_password_format = translateManager.translate("str_password_format");
            // From here on, the click handler shows these translated messages.
            this.str_password_incorrect = translateManager.translate("str_password_incorrect");

            //---------------------------------------------------//

        }, "fg_create_password", translateManager);
    }

    //---------------------------------------------------------------------------------------------//
}
