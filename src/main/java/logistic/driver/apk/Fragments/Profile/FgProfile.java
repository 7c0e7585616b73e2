/*
 * Shows the driver's profile screen: a header built from the activity's stored profile info
 * (initial, full name, park, phone) above a list drawn by AdapterProfile. onCreateView inflates
 * the layout, keeps the root view and finds the activity's navigator, then onViewCreated fills the
 * header and attaches an adapter with no translation manager. Each onResume sets the status bar,
 * points back navigation at FgMain and hides the keyboard before loadTranslation replaces the
 * adapter with one built around the loaded TranslateManager.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logistic.driver.apk.Adapters.AdapterProfile;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgProfile extends Fragment {

    private RecyclerView rv_profile;
    private LinearLayout ll_back;
    /**
     * Root view kept so onResume can pass it to hideKeyboardFrom.
     */
    private View this_view;
    private FragmentNavigator fragmentNavigator;
    private MainActivity mainActivity;

    private CmpTextView tv_profile, tv_fio, tv_park, tv_phone, tv_title;

    @Override
    public void onResume() {
        super.onResume();

        mainActivity.setStatusBarColor(R.color.color_black, false);
        mainActivity.showStatusBar(true);
        // Both the system back action and the ll_back view lead to a new FgMain; the back handler
        // is bound to the view lifecycle, so it belongs to the current view only.
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgMain());
        mainActivity.hideKeyboardFrom(requireContext(), this_view);
        loadTranslation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this_view = inflater.inflate(R.layout.fg_profile, container, false);
        mainActivity = (MainActivity) getActivity();

        // The cast assumes the host is MainActivity; the navigator is fetched only while an
        // activity is attached.
        if (mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        rv_profile = this_view.findViewById(R.id.rv_profile);
        ll_back = this_view.findViewById(R.id.ll_back);
        tv_title = this_view.findViewById(R.id.tv_title);
        tv_profile = this_view.findViewById(R.id.tv_profile);
        tv_fio = this_view.findViewById(R.id.tv_fio);
        tv_park = this_view.findViewById(R.id.tv_park);
        tv_phone = this_view.findViewById(R.id.tv_phone);

        return this_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_profile.setLayoutManager(layoutManager);
        rv_profile.setNestedScrollingEnabled(false);

        // Only the first character of firstName is shown, so firstName must be non-empty; for
        // example, a first name starting with K shows "K".
        tv_profile.setText(String.valueOf(mainActivity.settings.profileInfo.firstName.charAt(0)));
        tv_fio.setText(mainActivity.settings.profileInfo.fullName);
        tv_park.setText(mainActivity.settings.profileInfo.parkName);
        tv_phone.setText(mainActivity.settings.profileInfo.phone);

        // A null translation manager gives an untranslated list until loadTranslation succeeds and
        // swaps in a new adapter.
        AdapterProfile adapterProfile = new AdapterProfile(mainActivity, getContext(), null);
        rv_profile.setAdapter(adapterProfile);
    }

    private void loadTranslation() {
        TranslateManager tm = new TranslateManager();

        // tm is handed to getTranslate with the "fg_profile" key, and the callback then reads from
        // it; on error the untranslated adapter from onViewCreated stays in place.
        mainActivity.getTranslate(error -> {
            if (error) return;

            // A fresh adapter is built on every resume, replacing whichever one the list held
            // before.
            AdapterProfile adapterProfile = new AdapterProfile(mainActivity, getContext(), tm);
            rv_profile.setAdapter(adapterProfile);
            tm.translate("tv_title", tv_title);

        }, "fg_profile", tm);
    }
}
