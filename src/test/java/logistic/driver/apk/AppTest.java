package logistic.driver.apk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Auth.FgAuthPIN;
import logistic.driver.apk.Fragments.Main.FgMain;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubserver.Server;

/**
 * Runs the app as its host would: the replacement server on this machine, MainActivity created by
 * Robolectric, and the main looper driven until the screens show what the test waits for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Server server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The server listens where the app's api_url setting points.
        server = Server.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected MainActivity launch(Intent intent) {
        // A device has an ANDROID_ID; Robolectric's has none until one is given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity;
    }

    /** Lets the app's clock, its main looper and the network run until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out waiting for " + what);
    }

    protected Fragment current() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return activity.getFragmentNavigator().getItem(pager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitFor(Class<T> screen) {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(current()) && current().getView() != null);
        // A person looks at a new screen before touching it, while its data and texts arrive; the
        // navigator ignores taps for 500 ms after a page change.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return (T) current();
    }

    /** A view of the current screen. */
    protected <V extends View> V find(int id) {
        return current().getView().findViewById(id);
    }

    protected void tap(int id) {
        find(id).performClick();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Each line of the text ends between words, and none is cut short. */
    protected static boolean wholeWords(TextView view) {
        Layout layout = view.getLayout();
        CharSequence text = view.getText();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int end = layout.getLineEnd(i);
            if (layout.getEllipsisCount(i) > 0 || end < text.length() && !Character.isWhitespace(text.charAt(end - 1))) return false;
        }
        return true;
    }

    /** The title line of an input on the current screen, where its error shows. */
    protected String title(int inputId) {
        return text(find(inputId).findViewById(R.id.tv_title));
    }

    /** Presses the digits on the current screen's keypad. */
    protected void typeOnKeypad(String digits) {
        typeOn(find(R.id.keyboard), digits);
    }

    protected static void typeOn(View keyboard, String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) keyboard.findViewById(keys[digit - '0']).performClick();
    }

    /** A tap reaches the listener only when the control shows and is enabled, as on a device. */
    protected static void press(View view) {
        assertTrue("tappable: " + view, view.isShown() && view.isEnabled());
        view.performClick();
    }

    /** The text of the warning banner at the top of the window. */
    protected String warning() {
        return text(activity.findViewById(R.id.cmp_warning).findViewById(R.id.tv_text));
    }

    /**
     * A driver who signed in on this device before: the language, the token of a fresh login and
     * the PIN are stored, so the app starts on the PIN screen.
     */
    protected UserPreferences signedInBefore(String driverId, String password, String parkId, String pin) throws Exception {
        OkHttpClient client = new OkHttpClient();
        Request login = new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.api_url) + "/v3/auth/login")
                .header("Authorization", Credentials.basic(driverId, password))
                .post(RequestBody.create("{\"park_id\":\"" + parkId + "\"}", MediaType.get("application/json"))).build();
        JsonObject answer;
        try (Response response = client.newCall(login).execute()) {
            answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
        UserPreferences preferences = new UserPreferences(RuntimeEnvironment.getApplication());
        preferences.setLanguage("ru");
        preferences.setLicense("1");
        preferences.setDriverId(driverId);
        preferences.setParkId(parkId);
        preferences.setToken("Bearer " + answer.get("token").getAsString());
        preferences.setRefreshToken(answer.get("refresh_token").getAsString());
        preferences.setPin(pin);
        return preferences;
    }

    /** Driver 7 starts the app, unlocks it with the PIN and waits for the main screen. */
    protected FgMain signIn() throws Exception {
        return signIn("7", "123456", "1", "1234");
    }

    /** A driver with this PIN on the server starts the app and unlocks it. */
    protected FgMain signIn(String driverId, String password, String parkId, String pin) throws Exception {
        server.state.driver(driverId).addProperty("pin", pin);
        signedInBefore(driverId, password, parkId, pin);
        launch();
        waitFor(FgAuthPIN.class);
        typeOnKeypad(pin);
        FgMain main = waitFor(FgMain.class);
        // The blocks get their data and taps once the driver's initial shows in the header.
        waitUntil("the main screen's data", () -> !text(find(R.id.cmp_main_header).findViewById(R.id.tv_profile)).isEmpty());
        waitUntil("the profile", () -> activity.settings.profileInfo != null);
        return main;
    }

    /** The server's feature flags. */
    protected JsonObject definitions() {
        return server.state.data.getAsJsonObject("settings").getAsJsonObject("definitions");
    }

    /** The server answers 500 when the app asks for this screen's texts: their entry is no object. */
    protected void translationFails(String screen) {
        server.state.data.getAsJsonObject("translations").getAsJsonObject("ru").addProperty(screen, "");
    }

    /** Writes what the window shows to a PNG file. */
    protected void screenshot(String file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A device shows today's date and creates the manifest's providers at start (the image loader's); Robolectric does neither. */
    @Before
    public void setUpDevice() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
