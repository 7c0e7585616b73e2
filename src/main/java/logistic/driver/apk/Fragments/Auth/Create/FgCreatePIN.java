/*
 * Lets the user set a four-digit PIN on a custom on-screen keyboard and submit it to the server.
 * onCreateView takes shared services from the hosting MainActivity and attaches the PIN input to
 * the keyboard. onResume clears the input, shows the keyboard and loads translated texts each time
 * the screen comes back. The next button checks the length and sends the PIN as both value and
 * confirmation. On success it stores the PIN in user preferences and navigates to the main screen;
 * server errors become yellow warnings.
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
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPIN;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgCreatePIN extends Fragment {

    /**
     * These are taken from MainActivity in onCreateView and stay null if the host is another
     * activity. onResume and the click handler use them without a null check.
     */
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private UserPreferences userPreferences;
    private APIController apiController;

    private CmpButton btn_next;
    private CmpInputPIN cmp_pin;
    private CmpKeyboard keyboard;

    private CmpTextView tv_title;
    private CmpTextView tv_description;
    private CmpTextView tv_description2;
    //---------------------------------------------------------------------------------------------//

    private String str_pin_format = "Введите ПИН из 4 цифр";

    //---------------------------------------------------------------------------------------------//

    @Override
    public void onResume() {
        super.onResume();

        //---------------------------------------------------//

        this.fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
        // Clearing the PIN on every resume means a return to this screen never shows digits from
        // an earlier visit. The keyboard is shown again because the PIN is typed on it.
        this.cmp_pin.resetPin();
        this.keyboard.setVisibility(View.VISIBLE);

        //---------------------------------------------------//

        loadTranslation();
    }
    //---------------------------------------------------------------------------------------------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //---------------------------------------------------//

        this.mainActivity = (MainActivity)getActivity();

        //---------------------------------------------------//

        if (mainActivity != null) {
            this.userPreferences = mainActivity.getUserPreferences();
            this.fragmentNavigator = mainActivity.getFragmentNavigator();
            this.apiController = mainActivity.getApiController();
        }

        //---------------------------------------------------//

        View view = inflater.inflate(R.layout.fg_create_pin, container, false);
        // Every later method reads these fields, so the layout has to provide all six ids.
        this.btn_next = view.findViewById(R.id.btn_next);
        this.cmp_pin = view.findViewById(R.id.cmp_pin);
        this.keyboard = view.findViewById(R.id.keyboard);
        this.tv_title = view.findViewById(R.id.tv_title);
        this.tv_description = view.findViewById(R.id.tv_description);
        this.tv_description2 = view.findViewById(R.id.tv_description2);

        //---------------------------------------------------//

        this.cmp_pin.setKeyboard(this.keyboard);

        //---------------------------------------------------//

        return view;
    }

    //---------------------------------------------------------------------------------------------//

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //---------------------------------------------------//

        this.btn_next.setText("Далее");

        //---------------------------------------------------//

        this.btn_next.setOnClickListener(v -> {
            // Only the length is checked: exactly four characters are needed, so 3 or 5 digits
            // both show the warning. Until loadTranslation succeeds, the warning is the default
            // text set in code.
            if (cmp_pin.et_pin.getText().toString().length() != 4) {
                mainActivity.showWarning(this.str_pin_format, EnumColor.YELLOW);
            } else {
                // The button is disabled and shows its loader while the request runs. Both
                // callbacks undo this, so the user can try again.
                this.btn_next.setDisable(true);
                this.btn_next.setLoadVisible(true);
                // The text is read once into a local, so the value sent is the same value stored
                // later.
                String pin = cmp_pin.et_pin.getText().toString();

                // The request reuses the password payload and passes the PIN in both fields, since
                // this screen has no separate confirmation entry.
                this.apiController.executeAPIRequest(
                        this.apiController.apiInterface.apiProfilesSetPIN(new PostSetPassword(pin, pin)),
                        Message.class,
                        message -> {
                            this.btn_next.setDisable(false);
                            this.btn_next.setLoadVisible(false);

                            // On success the server's own message is shown in green.
                            mainActivity.showWarning(message.message, EnumColor.GREEN);
                            // The PIN is stored locally only after the server has accepted it. It
                            // is the PIN that was sent, whatever the input holds by now, and is
                            // kept as the bio-PIN that the fingerprint unlock sends.
                            this.userPreferences.setPin(pin);
                            this.userPreferences.setBioPin(pin);

                            // The main screen opens only after the PIN and bio-PIN are saved.
                            this.fragmentNavigator.navigateAsBack(new FgMain());
                        },
                        error -> {
                            this.btn_next.setDisable(false);
                            this.btn_next.setLoadVisible(false);

                            // APIErrorHandler turns the error into a list, and errorHandler
                            // displays each item.
                            errorHandler(APIErrorHandler.handleErrors(error));
                        }
                );
            }
        });

        //---------------------------------------------------//

    }

    //---------------------------------------------------------------------------------------------//

    private void errorHandler(List<APIErrorHandler.APIError> errorList){
        // A null or empty list shows nothing. Otherwise each error gets its own yellow warning, so
        // three errors give three warnings.
        if (errorList != null && !errorList.isEmpty()) {
            for (APIErrorHandler.APIError error : errorList) {
                mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
            }
        }
    }

    //---------------------------------------------------------------------------------------------//

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        // Translations for the fg_create_pin group are applied only when loading succeeds. On
        // error the texts set in code, including the default warning, stay as they are.
        this.mainActivity.getTranslate(hasError -> {
            if (hasError) {
                return;
            }

            //---------------------------------------------------//

            translateManager.translate("btn_next", this.btn_next);
            // The title uses the key tv_create_pin, while the other views use their field names as
            // keys.
            translateManager.translate("tv_create_pin", this.tv_title);
            translateManager.translate("tv_description", this.tv_description);
            translateManager.translate("tv_description2", this.tv_description2);

            //---------------------------------------------------//

            this.str_pin_format = translateManager.translate("str_pin_format");

            //---------------------------------------------------//

        }, "fg_create_pin", translateManager);
    }

    //---------------------------------------------------------------------------------------------//
}
