/*
 * Runs the phone-number step of login. onCreateView binds the views and links the custom keyboard
 * to the phone input. onResume sets button texts and accepts the terms in advance when the stored
 * license flag is "1". It then loads settings to fill the terms text, the partnership link and the
 * sign-up link, and wires the next button. Next requires the terms checkbox and posts the phone
 * number to fetch parks; success records the terms acceptance and the phone and opens FgAuthPark
 * with the parks. Errors either mark the phone field or show warnings, and a 404 can reveal the
 * registration button.
 */
package logistic.driver.apk.Fragments.Auth;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthPhone.Parks;
import logistic.driver.apk.API.APIModel.POST.FgAuthPhone.PostPhone;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputPhone;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgAuthPhone extends Fragment {

    private View this_view;

    private CmpInputPhone cmp_input_phone;
    private CmpButton btn_next, btn_registration;
    private CmpTextView tv_phone_error, tv_cb_error;
    private CmpTextView tv_cb_text, tv_partnership, tv_title;
    private CheckBox cb_condition;
    private LinearLayout ll_condition;

    private APIController apiController;
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;
    private UserPreferences userPreferences;

    /**
     * Russian defaults for the next button while waiting and while idle; loadTranslation replaces
     * them, and str_next is also what the error callback restores.
     */
    private String str_wait = "Ожидайте";
    private String str_next = "Далее";

    /**
     * True once settings hold a non-empty linkSignUp; errorHandler reads it to decide whether a
     * 404 shows btn_registration, so it stays false until settings arrive.
     */
    private boolean is_sign_up = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainActivity = (MainActivity) getActivity();
        if (mainActivity!=null) {

            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
            userPreferences = mainActivity.getUserPreferences();

        }

        this_view = inflater.inflate(R.layout.fg_auth_phone, container, false);

        tv_phone_error = this_view.findViewById(R.id.tv_phone_error);
        tv_cb_error = this_view.findViewById(R.id.tv_cb_error);

        cb_condition = this_view.findViewById(R.id.cb_condition);
        btn_next = this_view.findViewById(R.id.btn_next);

        CmpKeyboard keyboard = this_view.findViewById(R.id.keyboard);
        ll_condition = this_view.findViewById(R.id.ll_condition);
        tv_cb_text = this_view.findViewById(R.id.tv_cb_text);
        tv_partnership = this_view.findViewById(R.id.tv_partnership);
        tv_title = this_view.findViewById(R.id.tv_title);
        btn_registration = this_view.findViewById(R.id.btn_registration);

        cmp_input_phone = this_view.findViewById(R.id.cmp_input_phone);

        // The input and keyboard are linked both ways: the input gets the keyboard and the
        // keyboard types into its phone field.
        cmp_input_phone.initControl(keyboard);
        cmp_input_phone.setTitle("Для авторизации, введите свой номер телефона");

        keyboard.initControl(mainActivity, cmp_input_phone.phone);
        
        return this_view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (btn_next!=null){

            btn_next.setText(str_next);
        }

        if (btn_registration!=null){

            btn_registration.setText("Регистрация на сайте");
        }

        cmp_input_phone.useSelectedBackground = true;

        // Once acceptance is stored as "1", the box is checked and the terms block hidden, so the
        // next button's check passes without user action.
        if (userPreferences.getLicense().equals("1")){

            cb_condition.setChecked(true);

            ll_condition.setVisibility(View.GONE);
        }

        // The fetched settings are also kept on the activity's settings holder.
        mainActivity.getSettings(settings -> {

            mainActivity.settings.all = settings;

            // LinkMovementMethod makes the links in the HTML privacy_policy text set below
            // tappable.
            tv_cb_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_cb_text.setClickable(true);

            is_sign_up      = settings.config.linkSignUp != null && !settings.config.linkSignUp.isEmpty();

            // The partnership link is shown, underlined, when the setting is non-empty, and opens
            // through an ACTION_VIEW intent.
            if (settings.config.linkPartnership != null && !settings.config.linkPartnership.isEmpty()) {

                tv_partnership.setPaintFlags(tv_partnership.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tv_partnership.setVisibility(View.VISIBLE);

                tv_partnership.setOnClickListener(v -> {

                    Uri webpage = Uri.parse(settings.config.linkPartnership);
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                });
            }

            // The listener is always set, but the button only becomes visible through
            // errorHandler.
            btn_registration.setOnClickListener(v -> mainActivity.goToLink(settings.config.linkSignUp));

            // Условие и положение
            tv_cb_text.setText(Html.fromHtml(settings.config.privacy_policy, Html.FROM_HTML_MODE_COMPACT));

        });


        fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());

        // resetView clears the error styling from the previous attempt before validating again.
        btn_next.setOnClickListener(v -> {

            resetView();

            // Unchecked terms shake the box, tint it red and show tv_cb_error without sending any
            // request.
            if (!cb_condition.isChecked()) {

                cb_condition.startAnimation(AnimationUtils.loadAnimation(this_view.getContext(), R.anim.anim_cb_shaked));
                cb_condition.setButtonTintList(ColorStateList.valueOf(mainActivity.getColor(R.color.color_red)));
                tv_cb_error.setVisibility(View.VISIBLE);

            } else {

                btn_next.setLoadVisible(true);
                btn_next.setDisable(true);
                this.btn_next.setText(str_wait);

                // The phone without spaces is what is sent and also what is saved on success.
                apiController.executeAPIRequest(apiController.apiInterface.apiAuthParks(new PostPhone(cmp_input_phone.getPhoneWithoutSpaces())), Parks.class, parks -> {

                    // On success the label is not restored to str_next; onResume sets it again
                    // when the user comes back.
                    btn_next.setDisable(false);
                    btn_next.setLoadVisible(false);

                    // Acceptance is stored only after a successful request, so it persists only
                    // once a number is accepted.
                    if (!userPreferences.getLicense().equals("1")){

                        userPreferences.setLicense("1");
                    }

                    userPreferences.setPhone(cmp_input_phone.getPhoneWithoutSpaces());

                    Bundle bundle = new Bundle();
                    // putSerializable requires Parks to be Serializable; it travels under the key
                    // "arg_mod_parks".
                    bundle.putSerializable("arg_mod_parks", parks);
                    fragmentNavigator.navigate(new FgAuthPark(), bundle);

                }, error -> {

                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(error);
                    errorHandler(apiErrors);

                    this.btn_next.setText(str_next);
                    btn_next.setDisable(false);
                    btn_next.setLoadVisible(false);

                });
            }
        });


        // Checking the box restores the primary tint and hides the error; unchecking changes
        // nothing until next is pressed.
        cb_condition.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_cb_error.setVisibility(View.GONE);
                cb_condition.setButtonTintList(ColorStateList.valueOf(mainActivity.getColor(R.color.color_primary)));
            }
        });

        loadTranslation();
    }

    /**
     * "phone" errors get the error background and message on the input. Other errors show a yellow
     * warning. A 404 shows btn_registration when is_sign_up is true, any other code hides it, and
     * a 404 without a sign-up link leaves it unchanged.
     */
    private void errorHandler(List<APIErrorHandler.APIError> apiErrors) {
        if (apiErrors != null && !apiErrors.isEmpty()) {
            for (APIErrorHandler.APIError apiError : apiErrors) {
                if ("phone".equals(apiError.getField())) {
                    cmp_input_phone.rl_phone.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_input_error));
                    cmp_input_phone.setError(apiError.getErrorMessage()); // Установка ошибки для поля телефона
                } else {
                    mainActivity.showWarning(apiError.getErrorMessage(), EnumColor.YELLOW);
                    if (apiError.getErrorCode() == 404) {
                        if (is_sign_up){

                            btn_registration.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_registration.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Restores the pressed background and clears the phone error, the separate tv_phone_error and
     * the checkbox error styling.
     */
    private void resetView() {
        cmp_input_phone.rl_phone.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_input_pressed));
        cmp_input_phone.clearError();
        tv_phone_error.setVisibility(View.GONE);
        cb_condition.setButtonTintList(ColorStateList.valueOf(mainActivity.getColor(R.color.color_primary)));
        tv_cb_error.setVisibility(View.GONE);
    }

    /**
     * On a translation error the defaults stay; str_next and str_wait pass their current values as
     * fallbacks, and the new values are used by later onResume calls and callbacks.
     */
    private void loadTranslation() {
        TranslateManager tm = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) {
                return;
            }

            tm.translate("tv_title", tv_title);
            tm.translate("tv_phone_error", tv_phone_error);
            tm.translate("cmp_input_phone", cmp_input_phone);
            tm.translate("cb_error", tv_cb_error);
            tm.translate("tv_partnership", tv_partnership);
            tm.translate("btn_registration", btn_registration);
            tm.translate("btn_next", btn_next);
            tm.translate("btn_registration", btn_registration);

            this.str_next   = tm.translate("btn_next", str_next);
            this.str_wait   = tm.translate("str_wait", str_wait);

        }, "fg_auth_phone", tm);
    }
}
