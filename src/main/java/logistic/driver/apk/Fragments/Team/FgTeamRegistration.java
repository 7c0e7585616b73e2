/*
 * Collects a new team member's registration data and posts it to the server. When the view is
 * created, default captions are applied, translations are requested, and init then loads the
 * reference lists and attaches the send handler; onResume reads the team type from the park config
 * and sets up back navigation. The send handler builds a PostRegistration from car, personal and
 * licence data. On success the form is reset and the success screen opens with the entered name;
 * on failure the server's field errors are mapped back onto the inputs. The str_* fields hold the
 * captions that clearAll applies, so whenever they change, clearAll has to run again to show the
 * new text.
 */
package logistic.driver.apk.Fragments.Team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgTeamRegistration.Reference;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgTeamRegistration.CarData;
import logistic.driver.apk.API.APIModel.POST.FgTeamRegistration.LicenseData;
import logistic.driver.apk.API.APIModel.POST.FgTeamRegistration.PersonalData;
import logistic.driver.apk.API.APIModel.POST.FgTeamRegistration.PostRegistration;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpSpinner;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputDate;
import logistic.driver.apk.Components.CmpInput.CmpInputDropDown;
import logistic.driver.apk.Components.CmpInput.CmpInputPhone;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumDatePicker;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Enums.EnumReferenceType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

/**
 * Courier sign-ups hide every car, licence and city input, but the send handler still reads those
 * inputs, so hidden fields are posted with whatever values they hold.
 */
public class FgTeamRegistration extends Fragment {

    private APIController apiController;
    private MainActivity mainActivity;
    private View this_view;
    private CmpInputPhone cmp_ip_phone;
    private CmpInputText cmp_it_last_name, cmp_it_first_name, cmp_it_comment, cmp_it_license, cmp_it_gov_number, cmp_it_pinfl;
    private CmpInputDate cmp_id_issue_date, cmp_id_expiration_date;
    private CmpSpinner cmp_sp_color, cmp_sp_year, cmp_sp_model, cmp_sp_lic_country, cmp_sp_city;
    private CmpInputDropDown cmp_cid_mark;
    private LinearLayout ll_back;
    private CmpButton cmp_btn_send;
    private CmpTextView tv_title;
    private OnBackPressedCallback callback;


    private FragmentNavigator fragmentNavigator;

    /**
     * Set in onResume from the park config and read by init and the send handler; it stays ""
     * until onResume finds a type.
     */
    private String team_type_sign_up = "";
    private String str_mark = "Марка автомобиля";
    private String str_phone = "Номер телефона";
    private String str_last_name = "Фамилия";
    private String str_first_name = "Имя";
    private String str_comment = "Комментарий";
    private String str_license_number = "Серия и номер В\\У";
    private String str_license_issue_date = "Дата выдачи В\\У";
    private String str_license_expiration_date = "Действует до";
    private String str_car_color = "Цвет автомобиля";
    private String str_car_year = "Год выпуска";
    private String str_car_model = "Модель автомобиля";
    private String str_gov_number = "Гос номер";
    private String str_license_country = "Страна выдачи В/У";
    private String str_city = "Город";

    /**
     * initBack runs first so that ll_back already has a click listener when performClick is used
     * to leave the screen for lack of a park config. clearAll then resets the form on every
     * resume, so a form left and returned to starts empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBack();
        if (mainActivity.settings.teamProfile.parkConfig != null && mainActivity.settings.teamProfile.parkConfig.type != null) {
            team_type_sign_up = mainActivity.settings.teamProfile.parkConfig.type;
        } else {
            ll_back.performClick();
        }
        clearAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below assumes the layout holds all of these ids; the fields are used
        // later without null checks.
        this_view = inflater.inflate(R.layout.fg_team_registration, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }
        ll_back = this_view.findViewById(R.id.ll_back);

        tv_title = this_view.findViewById(R.id.tv_title);

        cmp_cid_mark = this_view.findViewById(R.id.cmp_cid_mark);

        cmp_sp_model = this_view.findViewById(R.id.cmp_sp_model);

        cmp_ip_phone = this_view.findViewById(R.id.cmp_ip_phone);

        cmp_it_last_name = this_view.findViewById(R.id.cmp_it_last_name);

        cmp_it_first_name = this_view.findViewById(R.id.cmp_it_first_name);

        cmp_it_comment = this_view.findViewById(R.id.cmp_it_comment);

        cmp_it_license = this_view.findViewById(R.id.cmp_it_license);

        cmp_id_issue_date = this_view.findViewById(R.id.cmp_id_issue_date);

        cmp_id_expiration_date = this_view.findViewById(R.id.cmp_id_expiration_date);

        cmp_sp_color = this_view.findViewById(R.id.cmp_sp_color);

        cmp_sp_year = this_view.findViewById(R.id.cmp_sp_year);

        cmp_sp_lic_country = this_view.findViewById(R.id.cmp_sp_lic_country);

        cmp_it_gov_number = this_view.findViewById(R.id.cmp_it_gov_number);

        cmp_btn_send = this_view.findViewById(R.id.cmp_btn_send);

        cmp_sp_city = this_view.findViewById(R.id.cmp_sp_city);

        cmp_it_pinfl = this_view.findViewById(R.id.cmp_it_pinfl);

        return this_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init (reference loading and the send handler) is reached only through the translation
        // callback, whether that callback reports success or failure.
        loadTranslation();
    }

    /**
     * Reads team_type_sign_up, so the courier layout depends on onResume having stored the park
     * config type. Each of the four reference spinners shows its loading state until the reference
     * request ends. On success or failure the loading state is turned off on all four, so none is
     * left loading.
     */
    private void init() {

        if (team_type_sign_up.equals("courier")) {
            cmp_cid_mark.setVisibility(View.GONE);
            cmp_sp_model.setVisibility(View.GONE);
            cmp_it_license.setVisibility(View.GONE);
            cmp_id_issue_date.setVisibility(View.GONE);
            cmp_id_expiration_date.setVisibility(View.GONE);
            cmp_sp_color.setVisibility(View.GONE);
            cmp_sp_city.setVisibility(View.GONE);
            cmp_sp_year.setVisibility(View.GONE);
            cmp_it_gov_number.setVisibility(View.GONE);
            cmp_sp_lic_country.setVisibility(View.GONE);
        }

        // Gives the brand dropdown the model spinner it should fill.
        cmp_cid_mark.setSpModel(cmp_sp_model);

        cmp_sp_year.setLoad(true);
        cmp_sp_color.setLoad(true);
        cmp_sp_lic_country.setLoad(true);
        cmp_sp_city.setLoad(true);
        this_view.requestFocus();

        apiController.executeAPIRequest(apiController.apiInterface.apiTeamsReference(), Reference.class,
                reference -> {

                    cmp_sp_year.setLoad(false);
                    cmp_sp_color.setLoad(false);
                    cmp_sp_lic_country.setLoad(false);
                    cmp_sp_city.setLoad(false);

                    // Each list is copied into a new ArrayList before it is handed to its spinner;
                    // the spinner titles come from the str_* captions as they stand when the
                    // response arrives.
                    cmp_sp_year.initControl(str_car_year, "", new ArrayList<>(reference.years));
                    cmp_sp_color.initControl(str_car_color, "", new ArrayList<>(reference.color));
                    cmp_sp_lic_country.initControl(str_license_country, "", new ArrayList<>(reference.country));
                    cmp_sp_city.initControl(str_city, "", new ArrayList<>(reference.parks));

                },
                error -> {
                    cmp_sp_year.setLoad(false);
                    cmp_sp_color.setLoad(false);
                    cmp_sp_lic_country.setLoad(false);
                    cmp_sp_city.setLoad(false);
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );

        // The button is disabled and shows its loader while the request runs, and both callbacks
        // turn these back off. A second tap during a pending request therefore has no effect.
        cmp_btn_send.setOnClickListener(v -> {
            cmp_btn_send.setLoadVisible(true);
            cmp_btn_send.setDisable(true);

            PostRegistration postRegistration = new PostRegistration();
            CarData carData = new CarData();
            // brand is the free text of the dropdown, while model, color and year are the ids of
            // the selected spinner items, not their captions.
            carData.brand = cmp_cid_mark.getText();
            carData.model = cmp_sp_model.getCurrentId();
            carData.color = cmp_sp_color.getCurrentId();
            carData.year = cmp_sp_year.getCurrentId();
            carData.gov_number = cmp_it_gov_number.getText();

            PersonalData personalData = new PersonalData();
            personalData.first_name = cmp_it_first_name.getText();
            personalData.last_name = cmp_it_last_name.getText();
            personalData.phone_number = cmp_ip_phone.getPhoneWithoutSpaces();
            // park_id is only set when a city is picked; for example, a selected id of "12"
            // becomes the Integer 12, and an empty or null id leaves park_id as PersonalData
            // initialises it.
            if (cmp_sp_city.getCurrentId() != null && !cmp_sp_city.getCurrentId().isEmpty())
                personalData.park_id = Integer.valueOf(cmp_sp_city.getCurrentId());

            LicenseData licenseData = new LicenseData();
            licenseData.country = cmp_sp_lic_country.getCurrentId();
            licenseData.license = cmp_it_license.getText();
            // Dates come from the date inputs' getDate, in whatever format those controls produce.
            licenseData.expiration_date = cmp_id_expiration_date.getDate();
            licenseData.issue_date = cmp_id_issue_date.getDate();

            postRegistration.CarData = carData;
            postRegistration.PersonalData = personalData;
            postRegistration.LicenseData = licenseData;

            postRegistration.comment = cmp_it_comment.getText();
            postRegistration.tax_identification_number = cmp_it_pinfl.getText();

            // The API expects "1" for couriers and "2" for every other team type
            postRegistration.type = team_type_sign_up;
            if (postRegistration.type.equals("courier")) {
                postRegistration.type = "1";
            } else {
                postRegistration.type = "2";
            }

            // Old field errors are removed before sending, so only the errors of this response are
            // shown.
            clearError();
            apiController.executeAPIRequest(apiController.apiInterface.apiTeamsDrivers(postRegistration), Message.class,
                    message -> {
                        // The form is reset before navigating, so a return to this screen does not
                        // show the submitted data.
                        clearAll();
                        cmp_btn_send.setLoadVisible(false);
                        cmp_btn_send.setDisable(false);
                        Bundle bundle = new Bundle();
                        // The name is taken from the personalData built for this request, last
                        // name first: last name "A" and first name "B" give "A B".
                        bundle.putString("full_name", personalData.last_name + " " + personalData.first_name);
                        fragmentNavigator.navigate(new FgTeamRegistrationSuccess(), bundle);
                    },
                    error -> {
                        cmp_btn_send.setLoadVisible(false);
                        cmp_btn_send.setDisable(false);

                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                        errorHandler(errors);
                    });

        });
    }

    /**
     * Maps each server error to an input by its field name, so a new server field needs its own
     * branch here. Errors with an unknown field, or none, go to a yellow warning. A null or empty
     * list does nothing. Several errors for the same field overwrite each other, and the last one
     * stays.
     */
    private void errorHandler(List<APIErrorHandler.APIError> errors) {
        if (errors != null && !errors.isEmpty()) {
            for (APIErrorHandler.APIError error : errors) {
                if ("country".equals(error.getField())) {
                    cmp_sp_lic_country.setError(error.getErrorMessage());
                } else if ("expiration_date".equals(error.getField())) {
                    cmp_id_expiration_date.setError(error.getErrorMessage());
                } else if ("issue_date".equals(error.getField())) {
                    cmp_id_issue_date.setError(error.getErrorMessage());
                } else if ("license".equals(error.getField())) {
                    cmp_it_license.setError(error.getErrorMessage());
                } else if ("brand".equals(error.getField())) {
                    // The server's "brand" field belongs to the brand dropdown.
                    cmp_cid_mark.setError(error.getErrorMessage());
                } else if ("gov_number".equals(error.getField())) {
                    cmp_it_gov_number.setError(error.getErrorMessage());
                } else if ("year".equals(error.getField())) {
                    cmp_sp_year.setError(error.getErrorMessage());
                } else if ("color".equals(error.getField())) {
                    cmp_sp_color.setError(error.getErrorMessage());
                } else if ("last_name".equals(error.getField())) {
                    cmp_it_last_name.setError(error.getErrorMessage());
                } else if ("first_name".equals(error.getField())) {
                    cmp_it_first_name.setError(error.getErrorMessage());
                } else if ("model".equals(error.getField())) {
                    cmp_sp_model.setError(error.getErrorMessage());
                } else if ("park_id".equals(error.getField())) {
                    // The server's "park_id" field belongs to the city spinner.
                    cmp_sp_city.setError(error.getErrorMessage());
                } else if ("phone_number".equals(error.getField())) {
                    cmp_ip_phone.setError(error.getErrorMessage());
                } else if ("tax_identification_number".equals(error.getField())) {
                    cmp_it_pinfl.setError(error.getErrorMessage());
                } else
                    mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
            }
        }

    }

    /**
     * Empties every input, removes errors and re-runs initControl or setTitle with the current
     * str_* captions. This is how translated captions reach the controls. The spinners only get
     * their titles reset here; their lists are filled by init.
     */
    private void clearAll() {
        // The phone text is emptied here and again after initControl, so the field stays blank
        // whatever initControl does to its text.
        cmp_ip_phone.phone.setText("");
        cmp_it_last_name.setText("");
        cmp_it_first_name.setText("");
        cmp_it_comment.setText("");
        cmp_it_license.setText("");
        cmp_it_gov_number.setText("");
        cmp_it_pinfl.setText("");

        cmp_id_issue_date.setText("");
        cmp_id_expiration_date.setText("");

        clearError();

        cmp_cid_mark.initControl(str_mark);
        cmp_cid_mark.setReferenceType(EnumReferenceType.brand);
        cmp_ip_phone.setTitle(str_phone);
        cmp_ip_phone.initControl(null);
        cmp_ip_phone.setDefaultMask(true);
        cmp_ip_phone.setTextSize(12);
        cmp_ip_phone.phone.setText("");
        cmp_it_last_name.initControl(str_last_name);
        cmp_it_first_name.initControl(str_first_name);
        cmp_it_comment.initControl(str_comment);
        cmp_it_license.initControl(str_license_number);

        // Issue dates are chosen from past dates and expiration dates from future dates, as the
        // EnumDatePicker values pass to the pickers.
        cmp_id_issue_date.initControl(mainActivity, str_license_issue_date, "", EnumDatePicker.PAST);
        cmp_id_expiration_date.initControl(mainActivity, str_license_expiration_date, "", EnumDatePicker.FUTURE);

        cmp_sp_color.setTitle(str_car_color);
        cmp_sp_year.setTitle(str_car_year);
        cmp_sp_model.setTitle(str_car_model);
        cmp_sp_city.setTitle(str_city);
        cmp_it_gov_number.initControl(str_gov_number);
        cmp_sp_lic_country.setTitle(str_license_country);
        // The tax number caption is fixed and is not among the translated captions. The field
        // takes at most 16 characters with a digit keyboard.
        cmp_it_pinfl.setTitle("ПИНФЛ");
        cmp_it_pinfl.setMaxLength(16);
        cmp_it_pinfl.setInputType(EnumKeyboardType.DIGITAL);
    }

    /**
     * Covers every input that errorHandler can mark, plus the comment field.
     */
    private void clearError() {
        cmp_ip_phone.clearError();
        cmp_cid_mark.clearError();
        cmp_id_issue_date.clearError();
        cmp_id_expiration_date.clearError();
        cmp_it_last_name.clearError();
        cmp_it_first_name.clearError();
        cmp_it_comment.clearError();
        cmp_it_license.clearError();
        cmp_it_gov_number.clearError();

        cmp_sp_color.clearError();
        cmp_sp_year.clearError();
        cmp_sp_model.clearError();
        cmp_sp_city.clearError();
        cmp_sp_lic_country.clearError();
        cmp_it_pinfl.clearError();
    }

    private void initBack() {
        // The callback of the previous resume is dropped, so one at a time is registered.
        if (callback != null) callback.remove();
        // The "from_profile" argument picks the target: with it, back returns to the team profile;
        // without it, back returns to the drivers list. The system back callback and the ll_back
        // button do the same thing, and both reset the form before leaving.
        if (getArguments() != null && getArguments().containsKey("from_profile")) {

            callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    clearAll();
                    fragmentNavigator.navigateAsBack(new FgTeamProfile());
                }
            };
            ll_back.setOnClickListener(view -> {
                clearAll();
                fragmentNavigator.navigateAsBack(new FgTeamProfile());
            });
        } else {
            callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    clearAll();
                    fragmentNavigator.navigateAsBack(new FgTeamDrivers());
                }
            };
            ll_back.setOnClickListener(view -> {
                clearAll();
                fragmentNavigator.navigateAsBack(new FgTeamDrivers());
            });
        }
        // The callback is bound to this fragment's lifecycle, so the dispatcher only calls it
        // while the fragment is started.
        requireActivity().getOnBackPressedDispatcher().addCallback(FgTeamRegistration.this, callback);
    }


    /**
     * The first clearAll shows the default captions while the translation is loading. The same
     * TranslateManager is passed to getTranslate and read in the callback, where translate(key,
     * view) sets the text of a view and translate(key) returns a caption string.
     */
    private void loadTranslation() {
        clearAll();
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error ->
        {
            // On failure the default captions stay, and init runs with them.
            if (error) {
                init();
                return;
            }

            translateManager.translate("cmp_btn_send", cmp_btn_send);
            translateManager.translate("tv_title", tv_title);

            str_mark = translateManager.translate("str_mark");
            str_phone = translateManager.translate("str_phone");
            str_last_name = translateManager.translate("str_last_name");
            str_first_name = translateManager.translate("str_first_name");
            str_comment = translateManager.translate("str_comment");
            str_license_number = translateManager.translate("str_license_number");
            str_license_issue_date = translateManager.translate("str_license_issue_date");
            str_license_expiration_date = translateManager.translate("str_license_expiration_date");
            str_car_color = translateManager.translate("str_car_color");
            str_car_year = translateManager.translate("str_car_year");
            str_car_model = translateManager.translate("str_car_model");
            str_gov_number = translateManager.translate("str_gov_number");
            str_license_country = translateManager.translate("str_license_country");
            str_city = translateManager.translate("str_city");

            // The captions were only changed in fields, so clearAll re-applies them to the
            // controls before init builds the spinners with them.
            clearAll();

            init();
        }, "fg_team_registration", translateManager);
    }
}
