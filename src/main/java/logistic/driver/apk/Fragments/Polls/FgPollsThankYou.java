/*
 * Confirms a submitted poll and offers one button back to the poll list. FgPollsView navigates
 * here after a successful save. onViewCreated sets the button's fallback label and a click handler
 * that calls navigateAsBack with a new FgPollsList, then requests the "fg_polls_thank_you" texts.
 * Unlike on the list screen, translation runs once per created view rather than on each resume.
 */
package logistic.driver.apk.Fragments.Polls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgPollsThankYou extends Fragment {

    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private View this_view;

    private CmpTextView tv_polls_title_success;
    private CmpTextView tv_polls_title_description;
    private CmpButton btn_back;

    //--------------------------------------------------------------------
    public FgPollsThankYou() {
    }

    //--------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_polls_thank_you, container, false);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        btn_back = this_view.findViewById(R.id.btn_back);
        tv_polls_title_success = this_view.findViewById(R.id.tv_polls_title_success);
        tv_polls_title_description = this_view.findViewById(R.id.tv_polls_title_description);



        return this_view;
    }

    //--------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);
        // Registered with only the lifecycle owner, so no destination fragment is passed here,
        // unlike on the other poll screens; the button below is the explicit route to the list.
        fragmentNavigator.setupBackNavigation(getViewLifecycleOwner());
        mainActivity.hideKeyboardFrom(requireContext(), this_view);
    }

    //--------------------------------------------------------------------
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hard-coded label that remains if translation fails, because the callback returns early
        // on error without touching any view.
        btn_back.setText("К списку опросов");
        btn_back.setOnClickListener(view1 -> fragmentNavigator.navigateAsBack(new FgPollsList(),false));

        loadTranslation();
    }

    //--------------------------------------------------------------------
    private void loadTranslation() {
        TranslateManager tm = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            tm.translate("tv_polls_title_success", tv_polls_title_success);
            tm.translate("tv_polls_title_description", tv_polls_title_description);
            // Overwrites the hard-coded button label set in onViewCreated once the translation
            // loads.
            tm.translate("btn_back", btn_back);
        }, "fg_polls_thank_you", tm);
    }

    //--------------------------------------------------------------------
}
