/*
 * Lets the user name a new team and create it through the API. The create button is enabled only
 * while the name is longer than two characters and the terms checkbox is ticked, and the checkbox
 * listener and the text watcher each recompute that same rule. A click posts the name, shows the
 * server message, marks the cached team status as "team" and opens FgTeamProfile; a failed request
 * shows a yellow warning instead. The terms label is filled asynchronously from settings as
 * clickable HTML, and hardcoded labels are replaced once translations arrive. Back navigation,
 * both the system back and ll_back, returns to FgTeamSelect.
 */
package logistic.driver.apk.Fragments.Team;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.API.APIModel.POST.FgTeamCreate.PostName;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

/**
 * Фрагмент для создания новой бригады.
 *
 * Этот фрагмент отвечает за:
 * <ul>
 *     <li>Ввод данных о создаваемой бригаде (например, название команды).</li>
 *     <li>Валидацию введенных данных перед отправкой запроса.</li>
 *     <li>Подтверждение согласия с условиями использования сервиса.</li>
 *     <li>Отправку запроса на создание бригады через API.</li>
 *     <li>Переход на следующий экран после успешного создания бригады.</li>
 * </ul>
 * Также поддерживает локализацию и изменение статус-бара в соответствии с текущим состоянием активности.
 */
public class FgTeamCreate extends Fragment {
    private LinearLayout ll_back;
    private CheckBox cb_condition;
    private CmpTextView tv_title;
    private CmpTextView tv_description;
    private CmpButton btn_create;
    private CmpInputText cmp_input_text;
    private View this_view;
    private CmpTextView tv_cb_text;
    private MainActivity mainActivity;
    private APIController apiController;
    private FragmentNavigator fragmentNavigator;

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and bound to the view lifecycle owner, so the back handler
        // follows the current view rather than the fragment instance.
        fragmentNavigator.setupBackNavigation(new FgTeamSelect(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgTeamSelect());
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_team_create, container, false);

        // The host activity supplies the navigator and API controller; the click, settings and
        // translation callbacks below all rely on these fields.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_white, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();

            apiController = mainActivity.getApiController();
        }

        ll_back = this_view.findViewById(R.id.ll_back);
        cmp_input_text = this_view.findViewById(R.id.cmp_input_text);
        cb_condition = this_view.findViewById(R.id.cb_condition);
        btn_create = this_view.findViewById(R.id.btn_create);
        tv_cb_text = this_view.findViewById(R.id.tv_cb_text);
        tv_title = this_view.findViewById(R.id.tv_title);
        tv_description = this_view.findViewById(R.id.tv_description);

        return this_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The 32-character cap limits the name length; the Russian title is only a default that
        // loadTranslation replaces under the key "cmp_input_text".
        cmp_input_text.setMaxLength(32);
        cmp_input_text.setTitle("Название бригады");
        // Starts disabled; only the two listeners below can enable it.
        btn_create.setDisable(true);

        cb_condition.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            // Same rule as the text watcher. For example, with the box ticked, "ab" (length 2)
            // keeps the button disabled and "abc" (length 3) enables it; unticking always disables
            // it.
            btn_create.setDisable(!isChecked || cmp_input_text.getText().length() <= 2);
        }));

        cmp_input_text.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the length from the EditText, while the checkbox listener reads
                // cmp_input_text.getText(); changing the minimum length means editing both places.
                if ((cmp_input_text.getEditText().length() > 2) && cb_condition.isChecked()) {
                    btn_create.setDisable(false);
                } else {
                    btn_create.setDisable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_create.setText("Создать");
        btn_create.setOnClickListener((v -> {
            // The spinner stays visible until either the success or the error callback hides it.
            btn_create.setLoadVisible(true);
            // The body is a PostName built from the input text at click time; the server answers
            // with a Message whose text is shown to the user.
            apiController.executeAPIRequest(apiController.apiInterface.apiTeamsCreate(new PostName(
                            cmp_input_text.getText())),
                    Message.class,
                    result -> {
                        btn_create.setLoadVisible(false);
                        mainActivity.showWarning(result.message, EnumColor.GREEN);
                        // Updates the shared cached profile so other screens see the user as
                        // already belonging to a team.
                        mainActivity.settings.teamProfile.teamStatus = "team";
                        // Hides the keyboard before leaving, so it does not stay open over the
                        // profile screen.
                        mainActivity.hideKeyboardFrom(requireContext(), this_view);
                        fragmentNavigator.navigate(new FgTeamProfile());
                    },
                    error -> {
                        btn_create.setLoadVisible(false);
                        // Server errors are parsed into a list and joined into one warning string.
                        List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    });
        }));

        // Settings load asynchronously; the whole result is cached in mainActivity.settings.all,
        // and its privacy_policy HTML becomes the checkbox label.
        mainActivity.getSettings((result) -> {
            mainActivity.settings.all = result;

            // LinkMovementMethod makes the links inside the HTML text respond to taps; without it
            // they would render but do nothing.
            tv_cb_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_cb_text.setClickable(true);
            tv_cb_text.setText(Html.fromHtml(result.config.privacy_policy, Html.FROM_HTML_MODE_LEGACY));
        });

        loadTranslation();
    }

    /**
     * Passes a fresh TranslateManager together with the screen key "fg_team_create". The callback
     * receives an error flag; on error every label keeps its hardcoded Russian text.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate((error) -> {
            if (error)
                return;

            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_description", tv_description);
            translateManager.translate("btn_create", btn_create);
            translateManager.translate("cmp_input_text", cmp_input_text);

        }, "fg_team_create", translateManager);
    }
}
