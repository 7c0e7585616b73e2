/*
 * Shows a web page inside the app, taking its address from the "url" argument. onCreateView takes
 * the FragmentNavigator from the hosting MainActivity and finds the WebView. onViewCreated then
 * either loads the page or leaves the screen, and onResume points the back action to FgMain.
 */
package logistic.driver.apk.Fragments.WebView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgWebView extends Fragment {
    private WebView wb;
    private FragmentNavigator fragmentNavigator;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity != null) fragmentNavigator = mainActivity.getFragmentNavigator();
        View view = inflater.inflate(R.layout.fg_webview, container, false);
        wb = view.findViewById(R.id.wb);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page loads only when the arguments hold a "url" key. If the key holds null, the view
        // stays blank and nothing navigates. If there are no arguments or no key, the screen is
        // replaced by FgMain.
        if(getArguments() != null && getArguments().containsKey("url")) {
            String url = getArguments().getString("url");
            if(url == null) return;

            WebSettings ws = wb.getSettings();
            ws.setJavaScriptEnabled(true);
            wb.loadUrl(url);
        } else fragmentNavigator.navigateAsBack(new FgMain());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set again on every resume. It is tied to the view lifecycle owner, so the back
        // handler lasts only as long as this view does.
        fragmentNavigator.setupBackNavigation(new FgMain(), getViewLifecycleOwner());
    }
}
