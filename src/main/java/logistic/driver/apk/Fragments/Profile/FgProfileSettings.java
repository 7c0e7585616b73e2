/*
 * Builds the driver settings screen: it binds the layout's rows and switches, connects each row to
 * navigation, a dialog or a server request, and keeps the screen text in the chosen language.
 * onCreateView only looks up views and takes the navigator, preferences and API client from the
 * hosting MainActivity. onViewCreated attaches listeners, then translates labels, applies feature
 * flags and requests the stored settings. The vibration and notification switches mirror local
 * preferences and send each change to the server, while the payment type is fetched on load and
 * changed through a dialog. profileSettings and the two payment label strings are shared between
 * the server callbacks and loadTranslation, so either path can refresh the payment label.
 */
package logistic.driver.apk.Fragments.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgProfileSettings.ProfileSettings;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgProfile.PostChangeLimit;
import logistic.driver.apk.API.APIModel.PUT.FgSettings.PutPersonalSetting;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.TimeHandler;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogAboutUs;
import logistic.driver.apk.Dialogs.DialogDeleteAccount;
import logistic.driver.apk.Dialogs.DialogLanguage;
import logistic.driver.apk.Dialogs.DialogLogout;
import logistic.driver.apk.Dialogs.DialogOrderType;
import logistic.driver.apk.Dialogs.DialogSupport;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthPassword;
import logistic.driver.apk.Fragments.Profile.Change.FgChangePassword;
import logistic.driver.apk.R;

public class FgProfileSettings extends Fragment {

    /**
     * Host activity and the helpers taken from it stay null if the fragment is not hosted when
     * inflated, and the later methods use them without a null check.
     */
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private UserPreferences userPreferences;
    private APIController apiController;
    /**
     * Last known payment-type settings, set from the GET response or created on a successful type
     * change, and read by loadTranslation to relabel the payment row in a new language.
     */
    private ProfileSettings profileSettings;

    private LinearLayout ll_back;
    private SwitchCompat sw_vibration, sw_notification;
    private CmpTextView tv_language_selected, tv_title, tv_language, tv_theme, tv_notification, tv_vibration, tv_change_password, tv_change_pin, tv_support,
            tv_about_us, tv_logout, tv_delete, tv_order_selected;

    private RelativeLayout rl_change_password, rl_change_pin, rl_logout, rl_language, rl_about_us, rl_support, rl_delete, rl_order_type;
    private DialogLanguage dialogLanguage;

    private CmpTextView tv_type_order;
    private CircularProgressBar pb_load_type_order;
    private DialogOrderType dialogOrderType;
    /**
     * Labels for the values "cashless" and "cash_cashless" start as built-in Russian text and are
     * overwritten with translated strings each time loadTranslation succeeds.
     */
    private String str_cashless = "Только безналичные", str_cash_cashless = "Наличные и Безналичные";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflation and view binding happen here; listeners are attached in onViewCreated,
        // after every reference below has been set.
        View view = inflater.inflate(R.layout.fg_profile_settings, container, false);
        mainActivity = (MainActivity) getActivity();
        // getActivity may return null when detached, and the cast assumes the host is a
        // MainActivity.
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            userPreferences = mainActivity.getUserPreferences();
            apiController = mainActivity.getApiController();
        }
        ll_back = view.findViewById(R.id.ll_back);
        sw_vibration = view.findViewById(R.id.sw_vibration);
        sw_notification = view.findViewById(R.id.sw_notification);
        rl_change_password = view.findViewById(R.id.rl_change_password);
        rl_change_pin = view.findViewById(R.id.rl_change_pin);
        rl_logout = view.findViewById(R.id.rl_logout);
        rl_language = view.findViewById(R.id.rl_language);
        rl_about_us = view.findViewById(R.id.rl_about_us);
        rl_support = view.findViewById(R.id.rl_support);
        rl_delete = view.findViewById(R.id.rl_delete);
        rl_order_type = view.findViewById(R.id.rl_order_type);
        tv_language_selected = view.findViewById(R.id.tv_language_selected);
        tv_title = view.findViewById(R.id.tv_title);
        tv_language = view.findViewById(R.id.tv_language);
        tv_theme = view.findViewById(R.id.tv_theme);
        tv_notification = view.findViewById(R.id.tv_notification);
        tv_vibration = view.findViewById(R.id.tv_vibration);
        tv_change_password = view.findViewById(R.id.tv_change_password);
        tv_change_pin = view.findViewById(R.id.tv_change_pin);
        tv_support = view.findViewById(R.id.tv_support);
        tv_about_us = view.findViewById(R.id.tv_about_us);
        tv_logout = view.findViewById(R.id.tv_logout);
        tv_delete = view.findViewById(R.id.tv_delete);
        // The view with id tv_order_type is bound to tv_type_order, and loadTranslation translates
        // it under the key tv_type_order.
        tv_type_order = view.findViewById(R.id.tv_order_type);
        tv_order_selected = view.findViewById(R.id.tv_order_selected);
        pb_load_type_order = view.findViewById(R.id.pb_load_type_order);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Событие переключения вибрации
        TimeHandler.delay(300, () -> {
            // Listeners are attached only after a 300 ms delay, so setChecked calls that onResume
            // makes before then reach no listener and send no server request.
            sw_vibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked)
                    userPreferences.setVibration("1");
                else
                    userPreferences.setVibration("0");
                // The local preference is written before the request, so a failed request leaves
                // the switch and stored value changed and only shows a warning.
                apiSetSetting("is_vibration", isChecked);
            });

            // Событие переключения уведомлений
            sw_notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked)
                    userPreferences.setNotification("1");
                else
                    userPreferences.setNotification("0");
                // This switch is sent to the server under the key is_sound.
                apiSetSetting("is_sound", isChecked);
            });
        });

        // Событие смены пароля
        rl_change_password.setOnClickListener(v -> fragmentNavigator.navigate(new FgChangePassword()));

        // Переход в PIN
        rl_change_pin.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // FgAuthPassword receives the flag is_reset set to true.
            bundle.putBoolean("is_reset", true);
            fragmentNavigator.navigate(new FgAuthPassword(), bundle, false);
        });

        // Событие выхода из аккаунта
        rl_logout.setOnClickListener(v -> new DialogLogout(requireContext(), mainActivity).show());

        // Событие удаления аккаунта
        rl_delete.setOnClickListener(v -> new DialogDeleteAccount(requireContext(), mainActivity).show());

        // Показываем текущий язык
        tv_language_selected.setText(userPreferences.getLanguageName());
        // The dialog is created once per view; its callback shows the picked language's name and
        // reruns loadTranslation so the labels and both dialogs switch language.
        dialogLanguage = new DialogLanguage(mainActivity, language -> {
            tv_language_selected.setText(language.name);
            this.loadTranslation();
        });

        rl_language.setOnClickListener(v -> dialogLanguage.show());

        // Тип оплаты
        dialogOrderType = new DialogOrderType(mainActivity, type -> {
            // The spinner shows while the change is sent; on success the label, cached
            // profileSettings and spinner are updated, and on error a warning appears while the
            // label keeps the old type.
            pb_load_type_order.setVisibility(View.VISIBLE);
            apiController.executeAPIRequest(
                    apiController.apiInterface.apiProfilesPersonalSettingChangeLimit(new PostChangeLimit(type.id)),
                    Message.class,
                    response -> {
                        tv_order_selected.setText(type.name);
                        // profileSettings is still null if the initial GET has not succeeded, so
                        // it is created here to hold the new id for later relabelling.
                        if (profileSettings == null) profileSettings = new ProfileSettings();
                        profileSettings.typeOrderPayment = type.id;
                        pb_load_type_order.setVisibility(View.GONE);
                    },
                    e -> {
                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                        pb_load_type_order.setVisibility(View.GONE);
                    }
            );
        });

        // Событие открытия тип оплаты
        rl_order_type.setOnClickListener(v -> dialogOrderType.show());

        // Открытие поддержки
        rl_support.setOnClickListener(v -> new DialogSupport(requireContext(), mainActivity).show());
        // Открытие О нас
        rl_about_us.setOnClickListener(v -> new DialogAboutUs(requireContext(), mainActivity).show());

        // Translation runs before the settings request, and both dialogs must already exist
        // because loadTranslation and setProfileSettings call into them.
        this.loadTranslation();
        this.applyDefinitions();
        this.apiGetSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both system back and the on-screen back row lead to a fresh FgProfile, registered again
        // on each resume.
        fragmentNavigator.setupBackNavigation(new FgProfile(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgProfile());
        // Switches are resynced from preferences on each resume, where the stored values are the
        // strings "1" and "0".
        sw_vibration.setChecked(userPreferences.getVibration().equals("1"));
        sw_notification.setChecked(userPreferences.getNotification().equals("1"));
    }

    private void applyDefinitions() {
        // Row visibility comes from feature flags in the activity's settings, which must be loaded
        // before this screen is shown.
        if (mainActivity.settings.all.definitions.isFunctionalAboutUs)
            rl_about_us.setVisibility(View.VISIBLE);
        else
            rl_about_us.setVisibility(View.GONE);

        if (mainActivity.settings.all.definitions.isFunctionalTypePayment) {
            // Для этого приложения скрываем Тип оплаты
            if (getString(R.string.app_name).equals("Cargonet Курьер"))
                rl_order_type.setVisibility(View.GONE);
            else
                rl_order_type.setVisibility(View.VISIBLE);
        } else
            rl_order_type.setVisibility(View.GONE);

        String link_telegram_support = mainActivity.settings.all.config.linkTelegramSupport;
        String link_whatsapp_support = mainActivity.settings.all.config.linkWhatsappSupport;
        // Support shows if at least one link is non-null and non-empty; for example, a null
        // Telegram link with a WhatsApp link set still shows the row.
        if ((link_telegram_support != null && !link_telegram_support.isEmpty()) || (link_whatsapp_support != null && !link_whatsapp_support.isEmpty()))
            rl_support.setVisibility(View.VISIBLE);
        else
            rl_support.setVisibility(View.GONE);
    }

    // Установка настройки для курьера
    private void apiSetSetting(String name, boolean value) {
        // No response type is given and success does nothing, so only failures surface, as a
        // yellow warning.
        apiController.executeAPIRequest(
                apiController.apiInterface.apiProfilesPersonalSetting(new PutPersonalSetting(name, value)),
                null,
                response -> {
                },
                e -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    // Получить настройки курьера
    private void apiGetSetting() {
        // The spinner is hidden on error here, and on success only inside setProfileSettings when
        // a payment type is present.
        pb_load_type_order.setVisibility(View.VISIBLE);
        apiController.executeAPIRequest(
                apiController.apiInterface.apiProfilesPersonalSetting(),
                ProfileSettings.class,
                response -> {
                    profileSettings = response;
                    setProfileSettings(response);
                },
                e -> {
                    pb_load_type_order.setVisibility(View.GONE);
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    private void setProfileSettings(ProfileSettings response) {
        // A null typeOrderPayment leaves the label and dialog untouched; a value other than the
        // two known ones still goes to the dialog but keeps the label's current text.
        if (response.typeOrderPayment != null) {
            pb_load_type_order.setVisibility(View.GONE);
            dialogOrderType.setCurrentItem(response.typeOrderPayment);
            switch (response.typeOrderPayment) {
                case "cashless" -> tv_order_selected.setText(str_cashless);
                case "cash_cashless" -> tv_order_selected.setText(str_cash_cashless);
            }
        }
    }

    // Загружаем переводы
    private void loadTranslation() {
        // A new TranslateManager is passed to getTranslate with the screen key
        // fg_profile_settings, and the callback reads translations from it.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            // On error nothing changes, so labels keep their current text and the payment strings
            // keep their previous values.
            if (error)
                return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_language", tv_language);
            translateManager.translate("tv_theme", tv_theme);
            translateManager.translate("tv_notification", tv_notification);
            translateManager.translate("tv_vibration", tv_vibration);
            translateManager.translate("tv_change_password", tv_change_password);
            translateManager.translate("tv_change_pin", tv_change_pin);
            translateManager.translate("tv_support", tv_support);
            translateManager.translate("tv_about_us", tv_about_us);
            translateManager.translate("tv_logout_title", tv_logout);
            translateManager.translate("tv_delete_title", tv_delete);
            translateManager.translate("tv_type_order", tv_type_order);
            // The payment strings are replaced before the label is redrawn below, so the label
            // comes out in the new language.
            str_cashless = translateManager.translate("str_cashless");
            str_cash_cashless = translateManager.translate("str_cash_cashless");
            // profileSettings stays null until apiGetSetting succeeds or a type is chosen; until
            // then setProfileSettings fills in the label when the response arrives.
            if (profileSettings != null) {
                if (profileSettings.typeOrderPayment != null) {
                    switch (profileSettings.typeOrderPayment) {
                        case "cashless" -> tv_order_selected.setText(str_cashless);
                        case "cash_cashless" -> tv_order_selected.setText(str_cash_cashless);
                    }
                    dialogOrderType.setCurrentItem(profileSettings.typeOrderPayment);
                }
                // The payment dialog is retranslated only when settings are cached, while the
                // language dialog below is retranslated in either case.
                if (dialogOrderType != null)
                    dialogOrderType.setTranslate();
            }
            if (dialogLanguage != null)
                dialogLanguage.setTranslate();
        }, "fg_profile_settings", translateManager);
    }

}
