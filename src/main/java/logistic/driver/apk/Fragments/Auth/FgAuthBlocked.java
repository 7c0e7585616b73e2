/*
 * Shows the blocked-account screen: an exit button that closes the whole task, a support row that
 * opens DialogAboutUs, and texts replaced by server translations once they load. Views are bound
 * in onCreateView, listeners and translation are set in onViewCreated, and back navigation to a
 * new FgMain is registered on each onResume.
 */
package logistic.driver.apk.Fragments.Auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Dialogs.DialogAboutUs;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgAuthBlocked extends Fragment {
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;

    private CmpButton btn_exit;
    private CmpTextView tv_support1;
    private CmpTextView tv_support2;
    private CmpTextView tv_title;
    private CmpTextView tv_description;
    private LinearLayout ll_support;

    public FgAuthBlocked() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity returns null when the fragment is detached; in that case fragmentNavigator
        // stays null.
        mainActivity = (MainActivity) getActivity();

        if(mainActivity != null) {
            fragmentNavigator = mainActivity.getFragmentNavigator();
        }

        // Инициализируем layout
        View view = inflater.inflate(R.layout.fg_auth_blocked, container, false);

        // Инициализируем findViewById всех контролов
        btn_exit = view.findViewById(R.id.btn_exit);
        tv_support1 = view.findViewById(R.id.tv_support1);
        tv_support2 = view.findViewById(R.id.tv_support2);
        tv_title = view.findViewById(R.id.tv_title);
        tv_description = view.findViewById(R.id.tv_description);
        ll_support = view.findViewById(R.id.ll_support);

        return view;
    }

    /**
     * The exit text is set in Russian first and stays unless the translation replaces it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Обновляем title кнопок
        btn_exit.setText("Выйти");

        // DialogAboutUs
        DialogAboutUs dialogAboutUs = new DialogAboutUs(requireContext(), mainActivity);

        // Определяем события
        ll_support.setOnClickListener(v -> dialogAboutUs.show());
        // finishAndRemoveTask closes the activity and also removes its task from the recent-apps
        // list.
        btn_exit.setOnClickListener(v -> mainActivity.finishAndRemoveTask());

        // Перевод
        loadTranslation();
    }

    /**
     * Back navigation is registered on every resume and tied to the view's lifecycle owner;
     * pressing back opens a fresh FgMain.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Event Back Pressed
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
    }

    private void loadTranslation() {
        // A fresh manager per load; getTranslate fills it and makes it the activity's current one
        // on success.
        TranslateManager translateManager = new TranslateManager();

        // "fg_auth_blocked" selects this screen's texts. On success the callback receives false,
        // so the assignments then run.
        mainActivity.getTranslate(error -> {
            // On failure the Russian and layout default texts remain.
            if (error) return;

            // Присваеваем перевод
            translateManager.translate("btn_exit", btn_exit);
            // Each key matches the name of the view's id.
            translateManager.translate("tv_title", tv_title);
            translateManager.translate("tv_description", tv_description);
            translateManager.translate("tv_support1", tv_support1);
            translateManager.translate("tv_support2", tv_support2);
        }, "fg_auth_blocked", translateManager);
    }
}
