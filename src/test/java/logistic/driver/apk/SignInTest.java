/*
 * Drives the app's sign-in flow through Robolectric on a 360×760 dp screen, on the way from
 * language and phone to park, password, SMS confirmation, password and PIN creation, and unlocking
 * by PIN or fingerprint. The private helpers chain the screens: startOnPhone stores the language
 * before launch, enterPhone and choosePark fill one screen each, and logIn runs the whole route up
 * to the password tap. Each test checks both the views and the JSON records in server.state. The
 * tests also change those records directly, for example to age a send time or set an account
 * status, before the app makes its next request.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.Duration;

import logistic.driver.apk.API.APIHeaderInterceptor;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpInput.CmpInputPIN;
import logistic.driver.apk.Fragments.Auth.Create.FgCreatePIN;
import logistic.driver.apk.Fragments.Auth.Create.FgCreatePassword;
import logistic.driver.apk.Fragments.Auth.FgAuthBlocked;
import logistic.driver.apk.Fragments.Auth.FgAuthLanguage;
import logistic.driver.apk.Fragments.Auth.FgAuthPIN;
import logistic.driver.apk.Fragments.Auth.FgAuthPark;
import logistic.driver.apk.Fragments.Auth.FgAuthPassword;
import logistic.driver.apk.Fragments.Auth.FgAuthPhone;
import logistic.driver.apk.Fragments.Auth.FgAuthVerification;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Balance.FgPaymentDetails;
import logistic.driver.apk.Fragments.Main.FgMain;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** The sign-in jobs on a phone-sized screen. */
@Config(qualifiers = "w360dp-h760dp")
public class SignInTest extends AppTest {
    /**
     * Builds a new UserPreferences over the application context on each call, so every assertion
     * reads what is stored at that moment rather than a value cached by the test.
     */
    private UserPreferences preferences() {
        return new UserPreferences(RuntimeEnvironment.getApplication());
    }

    /** A first start on this device with the language already chosen: the phone screen. */
    private void startOnPhone(String language) {
        // The language is stored before launch so the start skips the language screen; j2 shows
        // the other case, where nothing is stored and the language list comes first.
        preferences().setLanguage(language);
        launch();
        waitFor(FgAuthPhone.class);
        // The country prefix fills in after the screen appears, so this wait makes sure the digits
        // typed next land after it.
        waitUntil("the country prefix", () -> !text(find(R.id.tv_prefix)).isEmpty());
    }

    /** Ticks the conditions box, types the number after the prefix and taps "Далее". */
    private void enterPhone(String digits) {
        // A click toggles the box, so clicking only when it is unticked keeps it ticked even if
        // the box was already ticked on this screen.
        CheckBox box = find(R.id.cb_condition);
        if (!box.isChecked()) box.performClick();
        typeOnKeypad(digits);
        tap(R.id.btn_next);
    }

    /**
     * Clicks every row whose tv_text equals the name and then taps Далее. If no row matches,
     * nothing is chosen, and Далее then shows the choose-a-park warning.
     */
    private void choosePark(String name) {
        RecyclerView parks = find(R.id.rc_park);
        // Rows exist only once the park list has loaded; without this wait the loop below would
        // see no children and choose nothing.
        waitUntil("the parks", () -> parks.getChildCount() > 0);
        for (int i = 0; i < parks.getChildCount(); i++)
            if (text(parks.getChildAt(i).findViewById(R.id.tv_text)).equals(name)) parks.getChildAt(i).findViewById(R.id.ll_park).performClick();
        tap(R.id.btn_next);
    }

    /** Phone → park → password (null: the one-time one the server sent), up to the tap on "Далее". */
    private void logIn(String phoneDigits, String park, String password) {
        // Always signs in with Russian texts, so the warnings the tests compare are the Russian
        // ones.
        startOnPhone("ru");
        enterPhone(phoneDigits);
        waitFor(FgAuthPark.class);
        choosePark(park);
        waitFor(FgAuthPassword.class);
        // With a null password, reads the one-time code recorded under "password:" plus the driver
        // id stored at the park step; for number 7015550011 that key is "password:21".
        typeOnKeypad(password != null ? password : server.state.lastCodes.get("password:" + preferences().getDriverId()));
        tap(R.id.btn_next);
    }

    /**
     * Returns the server's live record for the driver, so a property added here changes what the
     * server answers on the next request.
     */
    private JsonObject driver(String id) {
        return server.state.driver(id);
    }

    /** On the server, the last code was sent longer ago than its resend limit. */
    private void serverClockPasses(String driverId, String sentAt) {
        // Stores the named field as epoch milliseconds 51 000 ms before now, for example "otp_at"
        // on driver 21, so the next send request is treated as late enough.
        driver(driverId).addProperty(sentAt, System.currentTimeMillis() - 51_000);
    }

    /** A screenshot once the pager, which moves only as it is drawn, has settled on the page. */
    private void look(String file) throws Exception {
        // The first screenshot draws the pager, which is what lets it move. Then 700 ms of
        // main-looper time lets the move finish, and the second screenshot overwrites the file
        // with the settled page.
        screenshot(file);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        screenshot(file);
    }

    private TextView smsDigit(int index) {
        // Takes the child at this index inside the SMS input's ll_fields row, then that cell's
        // first child, which is the TextView showing the digit.
        return (TextView) ((ViewGroup) ((ViewGroup) find(R.id.cmp_sms_code).findViewById(R.id.ll_fields)).getChildAt(index)).getChildAt(0);
    }

    private int verifyPin(OkHttpClient client) throws Exception {
        // Posts an empty body to verify-pin under the app's api_url through the client it is
        // given. Only the status code is returned, and try-with-resources closes the response.
        Request request = new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.api_url) + "/v3/profiles/verify-pin")
                .post(RequestBody.create("", null)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.code();
        }
    }

    @Test
    public void j1StartRoutesByTheStoredLanguageAndPin() throws Exception {
        preferences().setLanguage("ru");
        launch();
        waitFor(FgAuthPhone.class);

        // A stored PIN asks for it; a pending withdraw push opens its payment after the PIN.
        signedInBefore("7", "123456", "1", "1234");
        // The extras are the same data a withdraw notification carries, and the id string "303"
        // must reach FgPaymentDetails as the int 303.
        Intent push = new Intent().putExtra("is_app", "true").putExtra("topic", "withdraw").putExtra("id", "303");
        activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        FgAuthPIN pin = waitFor(FgAuthPIN.class);
        // The PIN screen records fgWelcome as the screen it came from; in j3, where the PIN
        // follows the password, it is fgAuthPassword.
        assertEquals("fgWelcome", pin.getArguments().getString("fragment"));
        typeOnKeypad("1234");
        FgPaymentDetails payment = waitFor(FgPaymentDetails.class);
        assertEquals(303, payment.getArguments().getInt("id"));
    }

    @Test
    public void j2ChoosesTheLanguage() throws Exception {
        launch();
        waitFor(FgAuthLanguage.class);
        RecyclerView list = find(R.id.rc_language);
        waitUntil("the languages", () -> list.getChildCount() == 2);
        tap(R.id.btn_next);
        assertEquals("Выберите язык", warning());

        // Row 1 of the two languages the server lists is the Kazakh one: choosing it stores the
        // code "kz" and the name "Қазақша", and the phone screen then loads Kazakh texts.
        list.getChildAt(1).findViewById(R.id.ll_language).performClick();
        tap(R.id.btn_next);
        waitFor(FgAuthPhone.class);
        assertEquals("kz", preferences().getLanguage());
        assertEquals("Қазақша", preferences().getLanguageName());
        waitUntil("the Kazakh title", () -> text(find(R.id.tv_title)).equals("Телефон нөмірін енгізіңіз"));
        look("target/signin-phone-kz.png");
    }

    @Test
    public void j3LogsInWithPhoneParkAndPassword() throws Exception {
        // The number 7011234567 after the +7 prefix is stored as +77011234567. The phone step
        // stores license "1", and choosing the park stores driver id "7".
        startOnPhone("ru");
        enterPhone("7011234567");
        waitFor(FgAuthPark.class);
        assertEquals("+77011234567", preferences().getPhone());
        assertEquals("1", preferences().getLicense());
        choosePark("Парк «Центр»");
        waitFor(FgAuthPassword.class);
        assertEquals("7", preferences().getDriverId());
        typeOnKeypad("123456");
        tap(R.id.btn_next);

        // No PIN on this device yet: the PIN screen asks for it, then the main screen opens.
        FgAuthPIN pin = waitFor(FgAuthPIN.class);
        assertEquals("fgAuthPassword", pin.getArguments().getString("fragment"));
        // The stored token is the server's token for driver 7 with "Bearer " put in front.
        assertEquals("Bearer " + driver("7").get("token").getAsString(), preferences().getToken());
        typeOnKeypad("1234");
        waitFor(FgMain.class);
        // pin_verified_at appears on the server only after an accepted PIN; j10 checks it is still
        // absent after a wrong one.
        assertTrue(driver("7").has("pin_verified_at"));
    }

    @Test
    public void j4GetsANewPasswordAndWaitsBeforeResending() throws Exception {
        // Driver 21 has no password: choosing the park sends a one-time one.
        startOnPhone("ru");
        enterPhone("7015550011");
        waitFor(FgAuthPark.class);
        choosePark("Парк «Центр»");
        waitFor(FgAuthPassword.class);
        // Keeps the first one-time code so the waits below can tell when a new one has been sent.
        String first = server.state.lastCodes.get("password:21");
        assertTrue(warning(), warning().startsWith("Одноразовый пароль отправлен через WhatsApp"));

        // Ages otp_at on the server so the forgot-password tap leads to a new send.
        serverClockPasses("21", "otp_at");
        tap(R.id.ll_forgot_password);
        waitUntil("a new password", () -> !first.equals(server.state.lastCodes.get("password:21")));
        // Once the new code is sent, the forgot-password link hides and tv_resend counts down from
        // 0:59.
        waitUntil("the countdown", () -> text(find(R.id.tv_resend)).equals("Отправить код повторно 0:59"));
        assertEquals(View.GONE, find(R.id.ll_forgot_password).getVisibility());
        look("target/signin-resend.png");

        // This tap falls inside the countdown. After 30 s of looper time the code is still the
        // second one, so tapping while the countdown runs sends nothing.
        String second = server.state.lastCodes.get("password:21");
        serverClockPasses("21", "otp_at");
        tap(R.id.tv_resend);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(second, server.state.lastCodes.get("password:21"));
        // Another 30 s makes 60 in all: the countdown has ended, and the label drops its time and
        // accepts the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Отправить код повторно", text(find(R.id.tv_resend)));
        tap(R.id.tv_resend);
        waitUntil("a third password", () -> !second.equals(server.state.lastCodes.get("password:21")));

        // The newest code logs in. Driver 21's account still needs confirming, so the SMS
        // verification screen follows.
        typeOnKeypad(server.state.lastCodes.get("password:21"));
        tap(R.id.btn_next);
        waitFor(FgAuthVerification.class);
    }

    @Test
    public void j5OpensTheSignUpAndPartnershipLinks() {
        startOnPhone("ru");
        waitUntil("the partnership link", () -> find(R.id.tv_partnership).getVisibility() == View.VISIBLE);
        tap(R.id.tv_partnership);
        Intent partnership = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, partnership.getAction());
        assertEquals("http://localhost:8086/pages/partnership", partnership.getDataString());

        // An unknown number: the server answers 404 and the sign-up button appears.
        assertEquals(View.GONE, find(R.id.btn_registration).getVisibility());
        // The server answers 404 for 7000000000, which shows the not-found warning and reveals
        // btn_registration.
        enterPhone("7000000000");
        waitUntil("the sign-up button", () -> find(R.id.btn_registration).getVisibility() == View.VISIBLE);
        assertEquals("Водитель с таким номером не найден", warning());
        tap(R.id.btn_registration);
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals("http://localhost:8086/pages/sign_up", signUp.getDataString());
    }

    @Test
    public void j6ConfirmsTheAccountWithTheSmsCode() throws Exception {
        // Driver 21 has no password yet, so logIn types the one-time code from server.state.
        logIn("7015550011", "Парк «Центр»", null);

        waitFor(FgAuthVerification.class);
        // The confirmation code is sent after the screen opens, under the key "verification:21".
        waitUntil("the SMS code", () -> server.state.lastCodes.containsKey("verification:21"));
        assertTrue(warning(), warning().startsWith("Код подтверждения отправлен"));
        waitUntil("the texts", () -> text(find(R.id.tv_support1)).equals("Не приходит код?"));
        // The timer has started and shows less than a minute, for example 0:57.
        assertTrue(text(find(R.id.tv_time)).matches("0:5\\d"));
        assertEquals("Отправить код повторно", text(find(R.id.tv_resend)));
        look("target/signin-verification.png");
        String code = server.state.lastCodes.get("verification:21");
        // With three digits typed, Далее stays disabled until the fourth digit arrives.
        typeOnKeypad("123");
        assertFalse(find(R.id.btn_next).isEnabled());
        // Picks a fourth digit that is sure to make the code wrong. If the code is 1234, this
        // types 1235; otherwise it types 1234, which then differs from the code.
        typeOnKeypad(code.equals("1234") ? "5" : "4");
        tap(R.id.btn_next);
        waitUntil("the warning", () -> warning().equals("Неверный код"));
        // A wrong code turns the digits red, and the account stays need_confirm on the server.
        assertEquals(activity.getColor(R.color.color_red), smsDigit(0).getCurrentTextColor());
        assertEquals("need_confirm", driver("21").get("account_status").getAsString());

        // After one remove, the whole code is typed again. The server then marks the account
        // active, and password creation opens.
        find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        typeOnKeypad(code);
        tap(R.id.btn_next);
        waitFor(FgCreatePassword.class);
        assertEquals("active", driver("21").get("account_status").getAsString());
    }

    @Test
    public void j7ShowsTheBlockedScreen() throws Exception {
        logIn("7017770022", "Парк «Центр»", "111111");
        waitFor(FgAuthBlocked.class);
        waitUntil("the texts", () -> text(find(R.id.tv_title)).equals("Аккаунт на проверке"));
        look("target/signin-blocked.png");
        tap(R.id.btn_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j8CreatesThePassword() throws Exception {
        // Setting the account active up front makes the log-in skip SMS confirmation and go
        // straight to password creation.
        driver("21").addProperty("account_status", "active");
        logIn("7015550011", "Парк «Центр»", null);

        waitFor(FgCreatePassword.class);
        look("target/signin-create-password.png");
        View confirm = find(R.id.cmp_input_confirm_password).findViewById(R.id.et_password);
        // Both fields get 13579, only five digits, so the length rule fires before any comparison
        // of the two.
        typeOnKeypad("13579");
        confirm.requestFocus();
        typeOnKeypad("13579");
        tap(R.id.btn_next);
        assertEquals("Пароль должен состоять из 6 цифр", warning());

        // The typed 1 goes to the focused confirm field, making 135791; then 0 goes to the
        // new-password field, making 135790. Now both lengths pass, and the mismatch shows as the
        // new field's title.
        typeOnKeypad("1");
        find(R.id.cmp_input_new_password).findViewById(R.id.et_password).requestFocus();
        typeOnKeypad("0");
        tap(R.id.btn_next);
        assertEquals("Пароли отличаются", title(R.id.cmp_input_new_password));

        // Removing the confirm field's last digit and typing 0 makes it 135790 too, so both match
        // and the server stores that password.
        confirm.requestFocus();
        find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        typeOnKeypad("0");
        tap(R.id.btn_next);
        waitFor(FgCreatePIN.class);
        assertEquals("135790", driver("21").get("password").getAsString());
        // Once a password is set, the server clears need_setup_password.
        assertFalse(driver("21").get("need_setup_password").getAsBoolean());
    }

    @Test
    public void j9CreatesThePinThenOpensTheMainScreen() throws Exception {
        // Driver 8 with park Север and password 654321 has no PIN, so PIN creation follows the
        // log-in.
        logIn("7011234567", "Парк «Север»", "654321");
        waitFor(FgCreatePIN.class);
        look("target/signin-create-pin.png");
        // Three digits fail the four-digit rule locally, with a warning and no request.
        typeOnKeypad("123");
        tap(R.id.btn_next);
        assertEquals("Введите ПИН из 4 цифр", warning());
        typeOnKeypad("4");
        tap(R.id.btn_next);
        // A digit taken away while the server answers: the PIN it accepted is the one kept.
        find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        waitFor(FgMain.class);
        // The server, the stored PIN and the stored bio-PIN all hold 1234, the value sent, even
        // though a digit was removed after the tap.
        assertEquals("1234", driver("8").get("pin").getAsString());
        assertEquals("1234", preferences().getPin());
        assertEquals("the fingerprint sends the new PIN", "1234", preferences().getBioPin());
    }

    @Test
    public void j10UnlocksWithThePin() throws Exception {
        // signedInBefore leaves a session with PIN 1234, so the launch opens the PIN screen
        // instead of the phone screen.
        signedInBefore("7", "123456", "1", "1234");
        launch();
        waitFor(FgAuthPIN.class);
        look("target/signin-pin.png");
        CmpInputPIN dots = find(R.id.cmp_pin);
        // With a wrong PIN of 1111, the dots shake, dot_1 turns red and the server records no
        // verification.
        typeOnKeypad("1111");
        waitUntil("the warning", () -> warning().equals("Неверный PIN-код"));
        assertFalse(shadowOf(dots).getAnimations().isEmpty());
        assertEquals(R.drawable.bg_dot_red, shadowOf(dots.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());
        assertFalse(driver("7").has("pin_verified_at"));

        typeOnKeypad("1234");
        waitFor(FgMain.class);
        // The accepted PIN is kept as the bio-PIN, and the refresh token the server issued for
        // driver 7 is stored.
        assertEquals("1234", preferences().getBioPin());
        assertEquals(driver("7").get("refresh_token").getAsString(), preferences().getRefreshToken());
    }

    @Test
    public void j11UnlocksWithTheFingerprint() throws Exception {
        // This device unlocked with the typed PIN before, so the bio-PIN is stored.
        signedInBefore("7", "123456", "1", "1234").setBioPin("1234");
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // With a stored bio-PIN and the BiometricManager shadow reporting it can authenticate, the
        // PIN screen shows the fingerprint key and opens the prompt without any tap.
        launch();
        waitFor(FgAuthPIN.class);
        assertEquals(View.VISIBLE, find(R.id.keyboard).findViewById(R.id.ic_fingerprint).getVisibility());
        look("target/signin-fingerprint.png");
        waitUntil("the prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A successful biometric session unlocks with the stored bio-PIN, which the server checks
        // and records as pin_verified_at.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(FgMain.class);
        assertTrue(driver("7").has("pin_verified_at"));
    }

    @Test
    public void j12ForgotPinLogsOutThenAsksForANewPin() throws Exception {
        signedInBefore("7", "123456", "1", "1234");
        launch();
        waitFor(FgAuthPIN.class);
        tap(R.id.tv_forgot_pin_reset);
        waitFor(FgAuthPassword.class);
        assertEquals("", driver("7").get("pin").getAsString());
        assertFalse(driver("7").has("token"));

        // Logging in again with the same password leads to PIN creation, and the new PIN 4321
        // replaces the old one on the server.
        typeOnKeypad("123456");
        tap(R.id.btn_next);
        waitFor(FgCreatePIN.class);
        typeOnKeypad("4321");
        tap(R.id.btn_next);
        waitFor(FgMain.class);
        assertEquals("4321", driver("7").get("pin").getAsString());
    }

    @Test
    public void j60SignInScreensTakeTheirTextsFromTheServerInTheStoredLanguage() throws Exception {
        // With Kazakh stored, each screen in turn swaps its title for the server's Kazakh text,
        // and local warnings come in Kazakh too.
        startOnPhone("kz");
        waitUntil("the phone screen's texts", () -> text(find(R.id.tv_title)).equals("Телефон нөмірін енгізіңіз"));
        enterPhone("7011234567");
        waitFor(FgAuthPark.class);
        waitUntil("the park screen's texts", () -> text(find(R.id.tv_title)).equals("Паркті таңдаңыз"));
        // Далее with no park chosen warns in Kazakh, with the same text as the park screen's
        // title.
        tap(R.id.btn_next);
        assertEquals("Паркті таңдаңыз", warning());
        choosePark("Парк «Север»");
        waitFor(FgAuthPassword.class);
        waitUntil("the password screen's texts", () -> text(find(R.id.tv_title)).equals("Кіру"));
        assertEquals("Құпиясөзді ұмыттыңыз ба?", text(find(R.id.tv_forgot_password)));
        typeOnKeypad("654321");
        tap(R.id.btn_next);
        waitFor(FgCreatePIN.class);
        waitUntil("the PIN screen's texts", () -> text(find(R.id.tv_title)).equals("PIN-код ойлап табыңыз"));
        // Далее with no digits typed fails the four-digit rule, with the warning in Kazakh.
        tap(R.id.btn_next);
        assertEquals("4 саннан тұратын PIN-кодты енгізіңіз", warning());
        look("target/signin-create-pin-kz.png");
    }

    @Test
    public void thePhoneScreenChecksTheBoxAndShowsTheServersPhoneErrorUnderTheField() {
        // Typing 701 and tapping Далее with the box unticked shakes the box, tints it red and
        // shows the error text.
        startOnPhone("ru");
        typeOnKeypad("701");
        tap(R.id.btn_next);
        CheckBox box = find(R.id.cb_condition);
        assertFalse(shadowOf(box).getAnimations().isEmpty());
        assertEquals(activity.getColor(R.color.color_red), box.getButtonTintList().getDefaultColor());
        assertEquals(View.VISIBLE, find(R.id.tv_cb_error).getVisibility());
        assertEquals("Примите условия, чтобы продолжить", text(find(R.id.tv_cb_error)));
        assertEquals("Далее", text(find(R.id.btn_next).findViewById(R.id.tv_text)));
        // No license is stored, which shows no phone request went out while the box was unticked.
        assertEquals("", preferences().getLicense());

        // A malformed number: the server's message on "phone" replaces the field's title.
        box.performClick();
        // Ticking the box hides its error at once.
        assertEquals(View.GONE, find(R.id.tv_cb_error).getVisibility());
        tap(R.id.btn_next);
        // The server rejects 701 as malformed. Its message replaces the field's title, the sign-up
        // button stays hidden because only a 404 reveals it, and Далее is enabled again.
        waitUntil("the phone error", () -> title(R.id.cmp_input_phone).equals("Неверный формат номера телефона"));
        assertEquals(View.GONE, find(R.id.btn_registration).getVisibility());
        assertTrue(find(R.id.btn_next).isEnabled());

        // Another country brings its prefix and mask.
        Spinner countries = find(R.id.sp_country);
        // Position 2 in the country list is the entry with prefix +998. Choosing it swaps in that
        // prefix and the hint mask "(XX) XXX XX XX".
        countries.setSelection(2);
        waitUntil("the Uzbek prefix", () -> text(find(R.id.tv_prefix)).equals("+998"));
        assertEquals("(XX) XXX XX XX", ((TextView) find(R.id.et_phone)).getHint().toString());
        typeOnKeypad("901234567");
        // The nine digits fill the X slots in order: 90, 123, 45, 67.
        assertEquals("(90) 123 45 67", text(find(R.id.et_phone)));
        tap(R.id.btn_next);
        waitFor(FgAuthPark.class);
        // The stored phone is the prefix plus the bare digits, without the mask's spaces and
        // brackets.
        assertEquals("+998901234567", preferences().getPhone());
    }

    @Test
    public void theParkAndPasswordScreensCheckTheChoiceAndThePassword() throws Exception {
        startOnPhone("ru");
        enterPhone("7011234567");
        waitFor(FgAuthPark.class);
        waitUntil("the texts", () -> text(find(R.id.tv_title)).equals("Выберите парк"));
        // Далее with no park chosen warns with the same text as the park screen's title.
        tap(R.id.btn_next);
        assertEquals("Выберите парк", warning());
        choosePark("Парк «Центр»");

        waitFor(FgAuthPassword.class);
        // Five digits fail the six-digit rule locally, with a warning and no request.
        typeOnKeypad("12345");
        tap(R.id.btn_next);
        assertEquals("Введите пароль из 6 цифр", warning());
        // The sixth digit makes 123450, which is sent and refused. The refusal shows as the
        // field's title, and no token is issued.
        typeOnKeypad("0");
        tap(R.id.btn_next);
        waitUntil("the password error", () -> title(R.id.cmp_input_password).equals("Неверный пароль"));
        assertFalse(driver("7").has("token"));

        // The back arrow leads to the phone screen, whose conditions box is now hidden.
        tap(R.id.ll_back);
        waitFor(FgAuthPhone.class);
        // The conditions box, ticked once, stays hidden when the phone screen is reached again.
        assertEquals(View.GONE, find(R.id.ll_condition).getVisibility());
    }

    @Test
    public void theSecretCodeHeaderCarriesThePinTheServerDecodes() throws Exception {
        // Keeps the preferences object that the interceptor reads, so each setPin below changes
        // the header of the next request.
        UserPreferences preferences = signedInBefore("7", "123456", "1", "1234");
        launch();
        // The client carries only the app's header interceptor, so verify-pin sees exactly the
        // headers it adds.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new APIHeaderInterceptor(preferences)).build();
        // Four, five and six digits: base64 with two, one and no padding characters dropped.
        for (String pin : new String[]{"1234", "12345", "123456"}) {
            // The server and the device are set to the same PIN for each length, so a 200 shows
            // that this length survives encoding; the PIN serves as the assertion message.
            driver("7").addProperty("pin", pin);
            preferences.setPin(pin);
            assertEquals(pin, 200, verifyPin(client));
        }
        // A PIN the server does not hold gets 422, and an empty PIN gets 400.
        preferences.setPin("654321");
        assertEquals(422, verifyPin(client));
        preferences.setPin("");
        assertEquals(400, verifyPin(client));
    }
}
