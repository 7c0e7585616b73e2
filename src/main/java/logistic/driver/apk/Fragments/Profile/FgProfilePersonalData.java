/*
 * Edits the driver's personal data: IIN, birth date and gender. onViewCreated configures the three
 * inputs with default labels, wires the save button to send the current values, then calls
 * loadTranslation, whose callback relabels the views on success and, in both outcomes, calls
 * apiPersonalData to fetch and show the stored values. The save request and the fetch both send
 * parsed errors to errorHandler, which maps server field names onto the inputs. The save button's
 * loader is turned off on every success and error path. onResume points back navigation at
 * FgProfile.
 */
package logistic.driver.apk.Fragments.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgPersonalData.PersonalData;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.PUT.FgPersonalData.PutPersonalData;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpSpinner;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputDate;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumDatePicker;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Models.Gender;
import logistic.driver.apk.R;

public class FgProfilePersonalData extends Fragment {

    /**
     * These three are set in onCreateView only when an activity is attached, and every later step
     * dereferences them.
     */
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;

    private LinearLayout ll_back;
    private CmpTextView tv_title;
    private CmpButton btn_save;
    private CmpSpinner sp_gender;
    private CmpInputDate cmp_date;
    private CmpInputText cmp_iin;

    /**
     * Default spinner labels; loadTranslation overwrites them with translated text before
     * rebuilding the spinner.
     */
    private String str_male = "Мужской";
    private String str_female = "Женский";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        View view = inflater.inflate(R.layout.fg_profile_personal_data, container, false);

        ll_back = view.findViewById(R.id.ll_back);
        tv_title = view.findViewById(R.id.tv_title);
        btn_save = view.findViewById(R.id.btn_save);
        sp_gender = view.findViewById(R.id.sp_gender);
        cmp_date = view.findViewById(R.id.cmp_date);
        cmp_iin = view.findViewById(R.id.cmp_iin);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cmp_date.initControl(mainActivity,
                "Дата рождения",
                "Дата рождения",
                EnumDatePicker.PAST);

        cmp_iin.initControl(
                "ИИН",
                "Ваш идентификационный код"
        );
        cmp_iin.setMaxLength(12);
        cmp_iin.setInputType(EnumKeyboardType.DIGITAL);

        btn_save.setText("Сохранить");


        // Order matters: apiPersonalData selects index 0 for "male" and index 1 for anything else.
        ArrayList<Gender> genders = new ArrayList<>();
        genders.add(new Gender("male", str_male));
        genders.add(new Gender("female", str_female));

        sp_gender.initControl(
                "Ваш пол",
                "Выберите ваш пол",
                genders
        );

        btn_save.setOnClickListener(v -> {

            // Errors from the previous attempt are cleared first, so only errors from this request
            // remain beside the fields.
            resetView();
            btn_save.setLoadVisible(true);

            // The body is built from the IIN text, the picked date and the spinner's current id,
            // which is "male" or "female" from the Gender list. The reply is parsed as a Message
            // whose text is shown in green.
            apiController.executeAPIRequest(apiController.apiInterface.apiProfilesPersonalData(new PutPersonalData(cmp_iin.getText(), cmp_date.getDate(), sp_gender.getCurrentId())), Message.class, data -> {

                mainActivity.showWarning(data.message, EnumColor.GREEN);
                btn_save.setLoadVisible(false);

            }, error -> {

                // The loader stops first, and then the server's errors are spread onto the
                // matching fields.
                btn_save.setLoadVisible(false);
                errorHandler(APIErrorHandler.handleErrors(error));
            });
        });

        // Stored values are fetched from the translation callback, whether translation succeeds or
        // fails.
        loadTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new FgProfile is created on every resume for both the back handler and the ll_back
        // view.
        fragmentNavigator.setupBackNavigation(new FgProfile(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgProfile());
        mainActivity.setStatusBarColor(R.color.color_background, true);
        mainActivity.showStatusBar(true);
    }

    private void apiPersonalData() {
        // The fetch uses the no-argument overload. Each value is applied only when non-null, so a
        // missing server value leaves that input as it was.
        apiController.executeAPIRequest(apiController.apiInterface.apiProfilesPersonalData(), PersonalData.class, data -> {

            if (data.iin != null) {
                cmp_iin.setText(data.iin);
                // The cursor moves to the end of the restored text; for example, a 12-digit IIN
                // puts it at position 12.
                cmp_iin.getEditText().setSelection(cmp_iin.getEditText().getText().length());
            }
            if (data.dateBirth != null) {
                cmp_date.setText(data.dateBirth);
            }
            if (data.gender != null) {
                // Any non-null gender other than "male" selects index 1, so "female" or any other
                // string shows the second entry.
                if (data.gender.equals("male")) {
                    sp_gender.setSelection(0);
                } else {
                    sp_gender.setSelection(1);
                }
            }

            // Focus is dropped from the IIN field after it is filled programmatically.
            cmp_iin.getEditText().clearFocus();
            // The loader is turned off once stored data arrives, whatever state it was in.
            btn_save.setLoadVisible(false);
        }, error -> {
            btn_save.setLoadVisible(false);
            errorHandler(APIErrorHandler.handleErrors(error));
        });
    }

    private void loadTranslation() {
        TranslateManager tm = new TranslateManager();

        mainActivity.getTranslate(error -> {
            // When translation fails, the default labels and spinner stay, but stored values are
            // still fetched.
            if (error) {
                apiPersonalData();
                return;
            }
            tm.translate("tv_title", tv_title);
            tm.translate("btn_save", btn_save);
            tm.translate("cmp_iin", cmp_iin);
            tm.translate("cmp_date", cmp_date);
            // The hint needs its own key, because the call above translates only the label.
            cmp_iin.setHint(tm.translate("cmp_iin_hint"));

            // The spinner was first built with untranslated labels, so it is rebuilt here, in the
            // same male then female order, before apiPersonalData sets its selection.
            str_female = tm.translate("str_female");
            str_male = tm.translate("str_male");

            ArrayList<Gender> genders = new ArrayList<>();
            genders.add(new Gender("male", str_male));
            genders.add(new Gender("female", str_female));

            sp_gender.initControl(
                    tm.translate("sp_gender"),
                    tm.translate("sp_gender_hint"),
                    genders
            );

            apiPersonalData();
        }, "fg_profile_personal_data", tm);
    }

    private void errorHandler(List<APIErrorHandler.APIError> errors) {

        // Null or empty lists show nothing; resetView has already cleared the field errors.
        if (errors == null || errors.isEmpty()) {

            return;
        }

        // Each error is routed by its field name: "date_birth", "iin" and "gender" go to their
        // inputs, and any other field, including none, becomes a yellow warning. Several unmatched
        // errors produce one warning each.
        for (APIErrorHandler.APIError error : errors) {
            if ("date_birth".equals(error.getField())) {

                cmp_date.setError(error.getErrorMessage());

            } else if ("iin".equals(error.getField())) {

                cmp_iin.setError(error.getErrorMessage());

            } else if ("gender".equals(error.getField())) {

                sp_gender.setError(error.getErrorMessage());
            } else {

                mainActivity.showWarning(error.getErrorMessage(), EnumColor.YELLOW);
            }
        }
    }

    /**
     * Clears only the three inputs' errors; it is called just before each save request.
     */
    private void resetView() {
        cmp_date.clearError();
        cmp_iin.clearError();
        sp_gender.clearError();
    }
}
