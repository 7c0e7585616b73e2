/*
 * Shows the confirmation after a team member registers. It offers to share the park's sign-up
 * instructions when the park config holds them. Sharing converts the instruction HTML to plain
 * text and sends it through the system chooser. The back link and back navigation lead to the
 * drivers list. Translations, when they load, replace the default captions and the chooser title.
 */
package logistic.driver.apk.Fragments.Team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.ILoadTranslate;
import logistic.driver.apk.R;

public class FgTeamRegistrationSuccess extends Fragment {
    private FragmentNavigator fragmentNavigator;
    private View this_view;
    private MainActivity main_activity;

    private CmpTextView tv_title, tv_description, tv_back;
    private CmpButton btn_share;

    private String str_share = "Поделится инструкцией";

    @Override
    public void onResume() {
        super.onResume();
        // The soft keyboard is hidden each time the screen resumes.
        main_activity.hideKeyboardFrom(getContext(), this_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_team_registration_success, container, false);

        main_activity = (MainActivity) getActivity();
        main_activity.setStatusBarColor(R.color.color_black, false);
        main_activity.showStatusBar(true);
        fragmentNavigator = main_activity.getFragmentNavigator();

        btn_share = this_view.findViewById(R.id.btn_share);

        tv_back = this_view.findViewById(R.id.tv_back);

        tv_title = this_view.findViewById(R.id.tv_title);

        tv_description = this_view.findViewById(R.id.tv_description);

        return this_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back navigation is tied to the view lifecycle and leads to the drivers list.
        fragmentNavigator.setupBackNavigation(new FgTeamDrivers(), getViewLifecycleOwner());

        // The share button is only set up when the full_name argument is present; its value is not
        // read here. Without it, the button keeps its layout visibility and gets no click
        // listener.
        if (getArguments() != null && getArguments().containsKey("full_name")) {

            if (main_activity.settings.teamProfile.parkConfig.instructionSharingSignUp != null && !main_activity.settings.teamProfile.parkConfig.instructionSharingSignUp.isEmpty()) {
                btn_share.setVisibility(View.VISIBLE);
            } else {
                btn_share.setVisibility(View.GONE);
            }

            // The instruction text is captured when the view is created, so later changes to the
            // park config do not reach the share action.
            String text = main_activity.settings.teamProfile.parkConfig.instructionSharingSignUp;
            btn_share.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // FROM_HTML_MODE_COMPACT parses the HTML, and toString keeps only its text, so
                    // the shared message carries no markup.
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString());
                    intent.setType("text/plain");
                    // str_share is read when the button is tapped, so a translation that arrived
                    // after view creation is already used as the chooser title.
                    startActivity(Intent.createChooser(intent, str_share));


                }

            });
        }

        // This fixed label is set before loadTranslation, so a successful translation of
        // "btn_share" replaces it.
        btn_share.setText("Отправить инструкции водителю");


        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentNavigator.navigate(new FgTeamDrivers(), false);
            }
        });

        loadTranslation();
    }

    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        main_activity.getTranslate(new ILoadTranslate() {
            @Override
            public void onTranslate(Boolean error) {
                // When loading fails, all texts keep their defaults.
                if(error) return;

                translateManager.translate("btn_share", btn_share);
                translateManager.translate("tv_title", tv_title);
                translateManager.translate("tv_description", tv_description);
                translateManager.translate("tv_back", tv_back);

                str_share = translateManager.translate("str_share");
            }
        },"fg_team_registration_success", translateManager);
    }
}
