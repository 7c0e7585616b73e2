/*
 * Unlocks the app with a four-digit PIN or, once a PIN has been verified here, with a fingerprint.
 * onCreateView takes shared services from MainActivity and links the on-screen keyboard to the PIN
 * input. onResume rebuilds every listener and resets state each time the fragment returns. Typed
 * PINs, from the button or from the input's completion callback, and fingerprint matches all go
 * into apiVerifyPin, whose pin_load flag lets only one request run at a time. On success the
 * verified PIN is kept as the bio-PIN, and the arguments decide whether to open FgMain or announce
 * success on the RxBus.
 */
package logistic.driver.apk.Fragments.Auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthPIN.VerifyPIN;
import logistic.driver.apk.API.APIModel.POST.FgAuthPIN.PostLogout;
import logistic.driver.apk.Classes.FingerprintHandler;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPIN;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Events.EventAuthentication;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgAuthPIN extends Fragment implements CmpInputPIN.onPINEnter {

    /**
     * Services taken from MainActivity in onCreateView; they are left null when getActivity()
     * returns null.
     */
    private MainActivity mainActivity;
    private APIController apiController;
    private UserPreferences userPreferences;
    /**
     * Created anew in every onResume; its callback verifies the stored bio-PIN rather than
     * anything typed.
     */
    private FingerprintHandler fingerprintHandler;
    private RxBus rxBus;
    private FragmentNavigator fragmentNavigator;

    private CmpButton btn_next;
    private CmpInputPIN cmp_pin;
    private CmpKeyboard keyboard;
    private CmpTextView tv_forgot_pin_reset, tv_description, tv_title,  tv_pin_description, tv_forgot_pin;

    /**
     * Warning shown when the button is pressed with other than four digits; loadTranslation may
     * replace it with a translated text.
     */
    private String str_pin_format ="Введите ПИН из 4 цифр";
    /**
     * True while a verify request is in flight or after one has succeeded; apiVerifyPin returns at
     * once until onResume clears it or a request fails.
     */
    private boolean pin_load = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
        {
            apiController = mainActivity.getApiController();
            rxBus = mainActivity.getRxBus();
            userPreferences = mainActivity.getUserPreferences();
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        View view = inflater.inflate(R.layout.fg_auth_pin, container, false);
        // Находим компоненты

        btn_next = view.findViewById(R.id.btn_next);
        cmp_pin = view.findViewById(R.id.cmp_pin);
        keyboard = view.findViewById(R.id.keyboard);
        tv_forgot_pin_reset = view.findViewById(R.id.tv_forgot_pin_reset);
        tv_description = view.findViewById(R.id.tv_description);
        tv_title = view.findViewById(R.id.tv_title);
        tv_pin_description = view.findViewById(R.id.tv_pin_description);
        tv_forgot_pin = view.findViewById(R.id.tv_forgot_pin);

        // Устанавливаем клаватуру и отображаем ее
        cmp_pin.setKeyboard(keyboard);
        keyboard.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        // Cleared on each resume so that a request which succeeded earlier, leaving the flag set,
        // does not block verification when the user comes back.
        pin_load = false;
        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);


        // When opened from a withdrawal, Back calls handle_back(false) and no fingerprint prompt
        // is offered; otherwise the navigator's standard back handling is installed.
        if (getArguments() != null && getArguments().containsKey("from_withdraw"))
        {
            // Bound to the view's lifecycle owner, so the callback is removed when the fragment's
            // view is destroyed.
            mainActivity.getOnBackPressedDispatcher().addCallback(
                    getViewLifecycleOwner(),
                    new androidx.activity.OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            fragmentNavigator.handle_back(false);
                        }
                    }
            );
        }
        else
        {
            fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
            // Posting defers the fingerprint check until this onResume has finished, and by then
            // fingerprintHandler has been created further down.
            new Handler().post(() -> {
                // Fingerprint is offered only once a PIN has been verified on this device, since a
                // match sends that bio-PIN.
                if (!userPreferences.getBioPin().isEmpty() && fingerprintHandler.isFingerprintAvailable(mainActivity)) {
                    keyboard.setFingerVisible(true, fingerprintHandler);
                    fingerprintHandler.authenticate();
                }
            });
        }
        
        // Clears digits left from an earlier visit.
        cmp_pin.et_pin.setText("");
        cmp_pin.setOnPinEnteredListener(this);
        
        btn_next.setText("Далее");
        btn_next.setOnClickListener(view ->
        {
            // The button checks only the length. For example, "123" shows str_pin_format, while
            // "1234" is sent to the server.
            if (cmp_pin.et_pin.getText().toString().length() != 4)
            {
                mainActivity.showWarning(str_pin_format, EnumColor.YELLOW);
                return;
            }

            apiVerifyPin(cmp_pin.et_pin.getText().toString());
        });

        // The match result is ignored, and a successful scan sends the bio-PIN saved by the last
        // successful verification.
        fingerprintHandler = new FingerprintHandler(mainActivity, result -> apiVerifyPin(userPreferences.getBioPin()));

        tv_forgot_pin_reset.setOnClickListener(view ->
        {
            // Logs out with PostLogout(true). Success navigates back to FgAuthPassword, and
            // failure shows the parsed API errors in yellow.
            apiController.executeAPIRequest(apiController.apiInterface.apiProfilesLogout(new PostLogout(true)), null,
                    response ->
                    {
                        btn_next.setDisable(false);
                        btn_next.setLoadVisible(false);
                        fragmentNavigator.navigateAsBack(new FgAuthPassword(), false);
                    },
                    error ->
                    {
                        btn_next.setDisable(false);
                        btn_next.setLoadVisible(false);
                        List<APIErrorHandler.APIError> apiErrorList = APIErrorHandler.handleErrors(error);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrorList), EnumColor.YELLOW);
                    });
        });


        loadTranslation();
    }

    private void apiVerifyPin(String pin)
    {
        // Stops double submission, for example when the input's completion callback and a button
        // press send the same PIN.
        if(pin_load)
        {
            return;
        }

        btn_next.setDisable(true);
        btn_next.setLoadVisible(true);
        pin_load = true;

        // The PIN is stored before the request, and the request itself is built without any PIN
        // argument.
        userPreferences.setPin(pin);
        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesVerifyPIN(), VerifyPIN.class,
                response ->
                {
                    // Only a PIN the server accepted becomes the bio-PIN, and that saved value is
                    // what enables the fingerprint prompt on later visits.
                    userPreferences.setBioPin(pin);
                    userPreferences.setRefreshToken(response.refresh_token);
                    btn_next.setDisable(false);
                    btn_next.setLoadVisible(false);
                    // "is_login" takes precedence over "fragment". With neither argument the
                    // screen stays as it is, with pin_load still set.
                    if(getArguments() != null && getArguments().containsKey("is_login"))
                    {
                        fragmentNavigator.navigate(new FgMain());
                    }
                    else if(getArguments() != null && getArguments().containsKey("fragment"))
                    {
                        rxBus.send(new EventAuthentication(true, getArguments().getString("fragment")));
                    }
                },
                error ->
                {
                    // Failure releases the guard so the user can retry, and marks the input as
                    // wrong.
                    pin_load = false;
                    btn_next.setLoadVisible(false);
                    btn_next.setDisable(false);
                    cmp_pin.setErrorPin();
                    List<APIErrorHandler.APIError> apiErrorList = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrorList), EnumColor.YELLOW);
                });
    }

    /**
     * Called by CmpInputPIN when a PIN is entered; it goes through the same guarded verification
     * as the button.
     */
    @Override
    public void OnPINEntered(String pin)
    {
        apiVerifyPin(pin);
    }




    /**
     * Requests the "fg_auth_pin" translation set through MainActivity and applies it to each
     * label. str_pin_format is replaced with the translated text, with its current value passed as
     * the second argument.
     */
    private void loadTranslation(){
        TranslateManager manager = new TranslateManager();
        // Translations are applied only when the callback reports no error; otherwise
        // the defaults stay.
        mainActivity.getTranslate(error -> {
            if (error) return;

            manager.translate("btn_next", btn_next);
            manager.translate("tv_forgot_pin_reset", tv_forgot_pin_reset);
            manager.translate("tv_description", tv_description);
            manager.translate("tv_pin_description", tv_pin_description);
            manager.translate("tv_forgot_pin", tv_forgot_pin);
            manager.translate("tv_title", tv_title);

            str_pin_format = manager.translate("str_pin_format", str_pin_format);

        }, "fg_auth_pin", manager);
    }

}
