/*
 * Hosts the app as one activity. It builds the pager-based FragmentNavigator, the shared helpers
 * (preferences, API controller, RxBus, vibration) and an optional push payload from launch extras,
 * then opens the start fragment. Fragments reach these helpers through the getters and call back
 * into the activity for settings, profile and translation requests, warnings, bottom sheets,
 * keyboard and status-bar control, and verification. Request results go into the shared
 * AppSettings instance and the current TranslateManager, and request failures are shown as yellow
 * warnings.
 */
package logistic.driver.apk.Fragments.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.ProfileInfo;
import logistic.driver.apk.API.APIModel.GET.Settings.Settings;
import logistic.driver.apk.API.APIModel.GET.Translate;
import logistic.driver.apk.API.APIModel.GET.Verification;
import logistic.driver.apk.AppSettings;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.GlobalExceptionHandler;
import logistic.driver.apk.Classes.NonSwipeableViewPager;
import logistic.driver.apk.Classes.RxBus;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Classes.Utils;
import logistic.driver.apk.Classes.VibrationUtil;
import logistic.driver.apk.Components.CmpDefault.CmpBottomSheet;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Components.CmpDefault.CmpWarning;
import logistic.driver.apk.Components.CmpVerification.CmpVerification;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumVerification;
import logistic.driver.apk.Interfaces.ILoadProfile;
import logistic.driver.apk.Interfaces.ILoadTranslate;
import logistic.driver.apk.Interfaces.ISettings;
import logistic.driver.apk.Interfaces.IVerification;
import logistic.driver.apk.Models.FMSPush;
import logistic.driver.apk.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in the constructor, so it exists before onCreate; request callbacks fill its all and
     * profileInfo fields.
     */
    public AppSettings settings;
    private FragmentNavigator fragmentNavigator;
    /**
     * Read by showWarning to pick the banner padding; setStatusBarColor resets it to false.
     */
    private boolean isStatusBarTransparent = false;
    /**
     * Same object as this, set in onCreate; the request callbacks use it to reach the settings and
     * the warning banner.
     */
    private MainActivity mainActivity;
    private UserPreferences userPreferences;
    private VibrationUtil vibrationUtil;
    private RxBus rxBus;
    private APIController apiController;
    private CmpWarning cmp_warning;
    private CmpVerification cmp_verification;
    /**
     * Built in onCreate only when the launch intent carries both topic and id; otherwise it stays
     * null.
     */
    public FMSPush push;
    /**
     * The last manager passed to a successful getTranslate; null before the first success.
     */
    private TranslateManager translateManager;

    public MainActivity() {
        this.settings = new AppSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mainActivity = this;
        // Installed before the layout is set, so uncaught exceptions on the main thread from here
        // on, including during inflation, reach GlobalExceptionHandler.
        Thread.currentThread().setUncaughtExceptionHandler(new GlobalExceptionHandler(this));
        this.setContentView(R.layout.activity_main);

        cmp_warning = findViewById(R.id.cmp_warning);
        CmpTextView tv_dev_mode = findViewById(R.id.tv_dev_mode);
        cmp_verification = findViewById(R.id.cmp_verification);

        tv_dev_mode.setVisibility(View.GONE);

        // Связываем viewPager с FragmentPagerAdapter
        NonSwipeableViewPager viewPager = findViewById(R.id.viewPager);
        // The navigator is also the pager's adapter, so it must exist before setAdapter is called.
        this.setFragmentNavigator(new FragmentNavigator(getSupportFragmentManager(), viewPager, this));
        viewPager.setAdapter(this.getFragmentNavigator());
        // Keeps up to five pages on each side of the current one alive instead of destroying their
        // views when the page changes.
        viewPager.setOffscreenPageLimit(5);
        // Stops the pager's state from being saved and restored along with its parent's.
        viewPager.setSaveFromParentEnabled(false);

        userPreferences = new UserPreferences(this);
        apiController = new APIController(this);
        rxBus = new RxBus();

        vibrationUtil = new VibrationUtil(this);

        if(getIntent() != null) {
            if(getIntent().getExtras() != null) {
                String str_is_app = getIntent().getStringExtra("is_app");
                // Only the exact string "true" gives true; "TRUE", "1" or a missing extra all give
                // false.
                Boolean is_app = (str_is_app != null && str_is_app.equals("true") ? true : false);
                String topic = getIntent().getStringExtra("topic");
                String str_id = getIntent().getStringExtra("id");
                // The id arrives as a string, so "42" becomes 42; Integer.valueOf throws
                // NumberFormatException on a non-numeric value.
                Integer id = (str_id != null ? Integer.valueOf(str_id) : null);

                if(id != null && topic != null) {
                    push = new FMSPush(is_app, topic, id);
                }
            }
        }

        // The main screen reads the server settings as it is built, and after the PIN nothing
        // else loads them: they are asked for at the start.
        getSettings(settings -> { });

        // Устанавливаем текущую страницу
        this.getFragmentNavigator().navigate(settings.start_fragment);
    }

    /**
     * Only forwards to the superclass, so an intent delivered to a running instance neither
     * rebuilds push nor replaces getIntent().
     */
    @Override public void onNewIntent(Intent intent) { super.onNewIntent(intent); }

    /**
     * Gives the status bar a solid color from a color resource and marks it non-transparent, so
     * later warnings get zero padding.
     */
    public void setStatusBarColor(int color_resource_id, boolean dark_icons) {
        Window window = getWindow();

        // Clear the translucent flag and set the status bar background color
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor has an effect only with this flag set and the translucent flag
        // cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getBaseContext(), color_resource_id));

        // Dark status bar icons if requested, otherwise reset the flags
        View decor = getWindow().getDecorView();

        // setSystemUiVisibility replaces all UI flags at once, so the else branch clears every
        // earlier visibility flag, not just the light-icon one.
        if (dark_icons) decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        else decor.setSystemUiVisibility(0);

        this.setStatusBarTransparent(false);
    }

    /**
     * False adds FLAG_FULLSCREEN to hide the status bar; true clears the flag to show it again.
     */
    public void showStatusBar(boolean is_show) {
        if(is_show == false) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A copy of the configuration with fontScale forced to 1.0 makes text ignore the system
        // font-size setting. The override has to be applied before the context's resources are
        // first used, which is why it comes before super.attachBaseContext.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);
    }

    public void showWarning(String message, EnumColor color) {
        // With a transparent status bar, the warning gets 20dp top padding to clear the status bar
        // area; otherwise it goes back to the layout's, none beyond the banner's own 10dp.
        if(isStatusBarTransparent == true) {
            Utils utils = new Utils(this);
            cmp_warning.setPadding(utils.dpToPx(10), utils.dpToPx(20), utils.dpToPx(10), utils.dpToPx(10));
        } else cmp_warning.setPadding(0, 0, 0, 0);

        cmp_warning.showWarning(message, color);
    }

    public void setStatusBarTransparent(boolean isStatusBarTransparent) { this.isStatusBarTransparent = isStatusBarTransparent; }

    /**
     * Requests server settings, stores them in settings.all and then calls the callback. On
     * failure only the warning is shown, and the callback is never called.
     */
    public void getSettings(ISettings interfaceSettings) {
        apiController.executeAPIRequest(
                apiController.apiInterface.apiSettings(),
                Settings.class,
                settings -> {
                    // Сохраняем данные в пользовательских данных
                    mainActivity.settings.all = settings;
                    interfaceSettings.onGetSettings(settings);
                },
                err -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(err);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    /**
     * Chains two requests: the profile first, then the settings once the profile has arrived.
     * onLoad runs only when both succeed. If the settings request fails, profileInfo is already
     * stored but onLoad is not called. Either failure shows a yellow warning.
     */
    public void loadProfile(ILoadProfile interfaceProfileLoad) {
        apiController.executeAPIRequest(
                apiController.apiInterface.apiProfilesInfo(),
                ProfileInfo.class,
                profileInfo -> {
                    // Сохраняем данные в пользовательских данных
                    mainActivity.settings.profileInfo = profileInfo;

                    apiController.executeAPIRequest(
                            apiController.apiInterface.apiSettings(),
                            Settings.class,
                            settings -> {
                                // Сохраняем данные в пользовательских данных
                                mainActivity.settings.all = settings;
                                interfaceProfileLoad.onLoad();
                            },
                            err -> {
                                List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(err);
                                mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                            }
                    );
                },
                err -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(err);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                }
        );
    }

    public void showBottomSheet(String title, String message) {
        CmpBottomSheet bottomSheet = new CmpBottomSheet();
        bottomSheet.setBottomSheet(title, message);
        bottomSheet.show(mainActivity.getSupportFragmentManager(), bottomSheet.getTag());
    }

    /**
     * Same as the two-argument form, but it also passes tag to setBottomSheet; the tag given to
     * show is still the sheet's own getTag().
     */
    public void showBottomSheet(String title, String message, String tag) {
        CmpBottomSheet bottomSheet = new CmpBottomSheet();
        bottomSheet.setBottomSheet(title, message, tag);
        bottomSheet.show(mainActivity.getSupportFragmentManager(), bottomSheet.getTag());
    }

    /**
     * Loads the texts of one screen, such as "fg_auth_language". On success the list is copied into
     * the given manager, that manager becomes the current one, and onTranslate(false) runs. On
     * failure a warning is shown and onTranslate(true) runs.
     */
    public void getTranslate(ILoadTranslate interfaceTranslate, String screenId, TranslateManager translateManager) {
        apiController.executeAPIListRequest(
                apiController.apiInterface.apiSettingsTranslate(screenId),
                new TypeToken<List<Translate>>() {}.getType(),
                translatesList -> {
                    // Сохраняем данные в пользовательских данных
                    translateManager.setTranslates(new ArrayList<>(translatesList));
                    // Reached only on success, after a new ArrayList copy of the list has gone to
                    // the manager; a failed load leaves the previous current manager in place.
                    this.translateManager = translateManager;

                    // Запускает translate
                    interfaceTranslate.onTranslate(false);
                },
                err -> {
                    List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(err);
                    mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
                    interfaceTranslate.onTranslate(true);
                }
        );
    }

    /**
     * Null until a getTranslate call succeeds.
     */
    public TranslateManager getCurrentTranslateManager() { return this.translateManager; }

    public APIController getApiController() { return this.apiController; }

    public FragmentNavigator getFragmentNavigator() { return fragmentNavigator; }

    public RxBus getRxBus() { return rxBus; }

    public UserPreferences getUserPreferences() { return this.userPreferences; }

    public void setFragmentNavigator(FragmentNavigator fragmentNavigator) { this.fragmentNavigator = fragmentNavigator; }

    public VibrationUtil getVibrationUtil() { return this.vibrationUtil; }

    /**
     * The view supplies the window token; flags 0 hides the keyboard whether it was shown
     * explicitly or implicitly.
     */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT marks the request as not directly user-initiated; the view normally needs
     * focus for the keyboard to appear.
     */
    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * startActivity throws, for example ActivityNotFoundException, when no installed app handles
     * ACTION_VIEW for the URI; any exception becomes a yellow warning instead of a crash.
     */
    public void goToLink(String strLink) {
        try {
            Uri webpage = Uri.parse(strLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } catch (Exception ex) {
            showWarning("Не возможно открыть ссылку через браузер", EnumColor.YELLOW);
        }
    }

    /**
     * The callback is handed to the verification component before the check starts, so it is
     * already set when the check runs.
     */
    public void checkVerification(EnumVerification verificationType, IVerification iVerification) {
        setVerification(iVerification);
        cmp_verification.checkVerificationWithdraw(verificationType);
    }

    /**
     * Same as above, but the service id is also set on the component before the check.
     */
    public void checkVerification(EnumVerification verificationType, Integer id_service, IVerification iVerification) {
        setVerification(iVerification);
        cmp_verification.setServiceId(id_service);
        cmp_verification.checkVerificationWithdraw(verificationType);
    }
    /**
     * Registers the callback, then passes the verification data to the component's card
     * verification.
     */
    public void verificationCard(Verification verification, IVerification iVerification) {
        setVerification(iVerification);
        cmp_verification.verificationCard(verification);
    }

    private void setVerification(IVerification iVerification) {
        cmp_verification.setVerification(iVerification);
    }
}
