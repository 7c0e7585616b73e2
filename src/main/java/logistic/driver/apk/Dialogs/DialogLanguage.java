/*
 * Shows a dialog listing the languages the server offers, so the driver can pick one. onCreate
 * requests the list and hands it, with the user preferences and the caller's
 * LanguageSelectionListener, to AdapterLanguageSetting. The loader is hidden on either outcome.
 * The choice is reported to the listener by the adapter, not by this class.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgAuthLanguage.Language;
import logistic.driver.apk.Adapters.AdapterLanguageSetting;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogLanguage extends Dialog {

    private final MainActivity mainActivity;
    private final APIController apiController;
    private final UserPreferences userPreferences;
    /**
     * Passed through to the adapter; this dialog never calls it directly.
     */
    private final LanguageSelectionListener listener;

    private CmpTextView tv_language_title;
    private RecyclerView rv_language;
    private CircularProgressBar pb_load_lng;

    /**
     * Uses the activity as the dialog's context and takes its API controller and preferences.
     */
    public DialogLanguage(MainActivity mainActivity, LanguageSelectionListener listener) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();
        this.userPreferences = mainActivity.getUserPreferences();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rv_language = findViewById(R.id.rv_language);
        pb_load_lng = findViewById(R.id.pb_load_lng);
        tv_language_title = findViewById(R.id.tv_language_title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_language.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the list does not take part in nested scrolling with an
        // enclosing scroll view.
        rv_language.setNestedScrollingEnabled(false);

        pb_load_lng.setVisibility(View.VISIBLE);
        // The TypeToken keeps the full List<Language> type, which erasure would otherwise lose, so
        // the response is parsed as a list. The result is copied into a new ArrayList for the
        // adapter.
        apiController.executeAPIListRequest(apiController.apiInterface.apiSettingsLanguages(), new TypeToken<List<Language>>() {
        }.getType(), result -> {
            AdapterLanguageSetting adapterLanguageSetting = new AdapterLanguageSetting(new ArrayList<>(result), userPreferences, listener);
            rv_language.setAdapter(adapterLanguageSetting);
            pb_load_lng.setVisibility(View.GONE);
        }, e -> {
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(e);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
            pb_load_lng.setVisibility(View.GONE);
        });

        setTranslate();
    }

    /**
     * Public so the title can be translated from outside the dialog. The null check makes calls
     * before onCreate do nothing, because the view is only looked up there.
     */
    public void setTranslate() {
        if (tv_language_title != null)
            mainActivity.getCurrentTranslateManager().translate("tv_language_title", tv_language_title);
    }

    /**
     * Implemented by whoever opens the dialog, to receive the chosen Language.
     */
    public interface LanguageSelectionListener {
        void onLanguageSelected(Language language);
    }
}
