/*
 * Exercises the driver app's profile area end to end under Robolectric. Tests reach the profile,
 * its settings or the personal data screen through the private helpers at the bottom, act on the
 * views, then check both the screen and the JSON kept in server.state for driver "7". The helpers
 * chain: openSettings calls openProfile, which calls signIn, so most tests begin from a fresh
 * sign-in. Dialogs are fetched with latestDialog after the main looper drains. Started intents are
 * consumed one at a time by assertOpened, so clicks and their assertions must stay in the same
 * order.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgAuthLanguage.Language;
import logistic.driver.apk.Adapters.AdapterLanguageSetting;
import logistic.driver.apk.Fragments.Auth.Create.FgCreatePIN;
import logistic.driver.apk.Fragments.Auth.FgAuthPassword;
import logistic.driver.apk.Fragments.Auth.FgAuthPhone;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Fragments.Profile.Change.FgChangePassword;
import logistic.driver.apk.Fragments.Profile.FgProfile;
import logistic.driver.apk.Fragments.Profile.FgProfilePersonalData;
import logistic.driver.apk.Fragments.Profile.FgProfileSettings;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

/**
 * Relies on AppTest for activity, server and the find, tap, text, warning, waitFor and waitUntil
 * helpers, and declares no fields of its own.
 */
public class ProfileTest extends AppTest {

    @Test
    public void j45TheProfileShowsTheDriverAndItsMenu() throws Exception {
        openProfile();
        assertEquals("Е", text(find(R.id.tv_profile)));
        assertEquals("Сейтказиев Ерлан", text(find(R.id.tv_fio)));
        assertEquals("Парк «Центр»", text(find(R.id.tv_park)));
        assertEquals("+77011234567", text(find(R.id.tv_phone)));
        // The menu order is checked exactly; menu() looks rows up by these titles, so a renamed
        // entry also breaks every test that opens it.
        assertEquals(Arrays.asList("Персональные данные", "Настройки", "Техподдержка", "О нас", "Выход из приложения"), menuTitles());
        menu("Настройки");
        waitFor(FgProfileSettings.class);
    }

    @Test
    public void j46PersonalDataIsPrefilledSavedAndComesBack() throws Exception {
        openPersonalData();
        assertEquals("850101300123", text(find(R.id.cmp_iin).findViewById(R.id.et_field)));
        assertEquals("01.01.1985", text(find(R.id.cmp_date).findViewById(R.id.et_date)));
        // The spinner is checked by its stored id, not by the label it shows.
        assertEquals("male", ((logistic.driver.apk.Components.CmpDefault.CmpSpinner) find(R.id.sp_gender)).getCurrentId());

        // Index 1 picks the second spinner item, which the server then records as "female". The
        // date is typed as bare digits, yet the server must receive 15.03.1990, so the field
        // itself inserts the dots.
        fillPersonalData("990101300777", "15031990", 1);
        tap(R.id.btn_save);
        waitUntil("the saved message", () -> warning().equals("Личные данные сохранены"));
        JsonObject saved = server.state.driver("7").getAsJsonObject("personal_data");
        assertEquals("990101300777", saved.get("iin").getAsString());
        assertEquals("15.03.1990", saved.get("date_birth").getAsString());
        assertEquals("female", saved.get("gender").getAsString());

        // Reopening goes through a new sign-in and fresh screens, so the values checked here can
        // only come back from the server state.
        openPersonalData();
        assertEquals("990101300777", text(find(R.id.cmp_iin).findViewById(R.id.et_field)));
        assertEquals("15.03.1990", text(find(R.id.cmp_date).findViewById(R.id.et_date)));
        assertEquals("Женский", ((logistic.driver.apk.Components.CmpDefault.CmpSpinner) find(R.id.sp_gender)).getCurrentName());
    }

    @Test
    public void personalDataWithoutAGenderShowsTheHint() throws Exception {
        // The key is removed rather than blanked, covering a profile that has no gender at all.
        server.state.driver("7").getAsJsonObject("personal_data").remove("gender");
        openPersonalData();
        View shown = ((Spinner) find(R.id.sp_gender).findViewById(R.id.spinner)).getSelectedView();
        // If the selected view lacks tv_spinner_item, null is compared and the assertion fails
        // instead of throwing.
        assertEquals("Выберите пол", shown.findViewById(R.id.tv_spinner_item) == null ? null : text(shown.findViewById(R.id.tv_spinner_item)));
    }

    @Test
    public void j46PersonalDataIsPrefilledWhenItsTextsFailToLoad() throws Exception {
        // Even when this screen's translations fail to load, the stored gender must still be bound
        // to the spinner.
        translationFails("fg_profile_personal_data");
        openPersonalData();
        assertEquals("male", ((logistic.driver.apk.Components.CmpDefault.CmpSpinner) find(R.id.sp_gender)).getCurrentId());
    }

    @Test
    public void j47TheChosenLanguageIsStoredAndTheScreensTakeIt() throws Exception {
        signIn();
        // Only the language name is written before the settings open, and tv_language_selected
        // must show it.
        activity.getUserPreferences().setLanguageName("Русский");
        openSettingsFromMain();
        assertEquals("Русский", text(find(R.id.tv_language_selected)));
        tap(R.id.rl_language);
        Dialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_language);
        // The dialog list fills asynchronously; two languages are expected, and the first row
        // carries the visible selection marker.
        waitUntil("the languages", () -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.v_selected).getVisibility());

        // Picking the second row switches to Kazakh: the settings title, the language labels and
        // the title of the still-open dialog are retranslated, and both the language code and its
        // name are stored.
        list.getChildAt(1).findViewById(R.id.ll_language).performClick();
        waitUntil("the settings in Kazakh", () -> text(find(R.id.tv_title)).equals("Баптаулар"));
        assertEquals("Қазақша", text(find(R.id.tv_language_selected)));
        assertEquals("Тіл", text(find(R.id.tv_language)));
        assertEquals("Тілді таңдаңыз", text(dialog.findViewById(R.id.tv_language_title)));
        assertEquals("kz", activity.getUserPreferences().getLanguage());
        assertEquals("Қазақша", activity.getUserPreferences().getLanguageName());

        dialog.cancel();
        tap(R.id.ll_back);
        waitFor(FgProfile.class);
        // The profile menu is translated too, showing that the choice outlives the settings
        // screen.
        waitUntil("the profile menu in Kazakh", () -> menuTitles().get(0).equals("Жеке деректер"));
    }

    @Test
    public void j48TheSwitchesAreStoredAndSentAndTheKeypadVibratesOnlyWithVibrationOn() throws Exception {
        signIn();
        ShadowVibrator vibrator = Shadow.extract(activity.getSystemService(Vibrator.class));
        // Typing the PIN during signIn has already vibrated for 30 ms, so vibration is on before
        // the switch is touched.
        assertEquals("the PIN keypad vibrated", 30, vibrator.getMilliseconds());
        openSettingsFromMain();
        CompoundButton vibration = find(R.id.sw_vibration), notification = find(R.id.sw_notification);
        assertTrue(vibration.isChecked() && notification.isChecked());

        // Both switches are turned off; the wait watches the server's is_vibration and is_sound
        // flags, while the preferences keep "0" for off.
        vibration.performClick();
        notification.performClick();
        JsonObject settings = server.state.driver("7").getAsJsonObject("settings");
        waitUntil("both switches on the server", () -> !settings.get("is_vibration").getAsBoolean() && !settings.get("is_sound").getAsBoolean());
        assertEquals("0", activity.getUserPreferences().getVibration());
        assertEquals("0", activity.getUserPreferences().getNotification());

        // Reset clears the recorded duration and setHasVibrator(true) keeps the device reporting a
        // vibrator, so a 0 after typing "12" can come only from the app honouring the switch.
        ShadowVibrator.reset();
        vibrator.setHasVibrator(true);
        tap(R.id.rl_change_password);
        waitFor(FgChangePassword.class);
        typeOnKeypad("12");
        assertEquals(0, vibrator.getMilliseconds());
    }

    @Test
    public void j49TheNewPasswordIsSaved() throws Exception {
        // The old password matches the one stored for driver "7", and the new password and its
        // confirmation agree.
        changePassword("123456", "654321", "654321");
        waitFor(FgProfileSettings.class);
        assertEquals("Пароль изменён", warning());
        assertEquals("654321", server.state.driver("7").get("password").getAsString());
    }

    @Test
    public void j50ThePinIsResetWithThePasswordThenCreatedAgain() throws Exception {
        openSettings();
        tap(R.id.rl_change_pin);
        waitFor(FgAuthPassword.class);
        // Resetting the PIN first asks for the account password; the server's pin is emptied
        // before the new one is chosen.
        typeOnKeypad("123456");
        tap(R.id.btn_next);
        waitFor(FgCreatePIN.class);
        assertEquals("PIN-код сброшен, задайте новый", warning());
        assertEquals("", server.state.driver("7").get("pin").getAsString());

        // The new four-digit PIN ends on the main screen and is stored both on the server and in
        // the preferences.
        typeOnKeypad("4321");
        tap(R.id.btn_next);
        waitFor(FgMain.class);
        assertEquals("4321", server.state.driver("7").get("pin").getAsString());
        assertEquals("4321", activity.getUserPreferences().getPin());
    }

    @Test
    public void j51TheOrderPaymentTypeComesFromTheServerAndTheChoiceIsSent() throws Exception {
        openSettings();
        // The stored payment type is cash and cashless, and the first dialog row is marked as
        // current.
        waitUntil("the current type", () -> text(find(R.id.tv_order_selected)).equals("Наличные и безналичные"));
        tap(R.id.rl_order_type);
        Dialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_order_type);
        waitUntil("the types", () -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.v_selected).getVisibility());

        // The second row selects cashless, which appears on screen and in the server settings.
        list.getChildAt(1).findViewById(R.id.ll_order_type).performClick();
        waitUntil("the new type", () -> text(find(R.id.tv_order_selected)).equals("Только безналичные"));
        assertEquals("cashless", server.state.driver("7").getAsJsonObject("settings").get("type_order_payment").getAsString());
        dialog.dismiss();
        screenshot("target/profile-settings.png");
    }

    @Test
    public void j51AChosenTypeTheServerTakesShowsNoErrorThoughTheSettingsFailedToLoad() throws Exception {
        // A flag sent as a number: the app can't read the settings.
        server.state.driver("7").getAsJsonObject("settings").addProperty("is_sound", 1);
        // Settings fail to load because is_sound is a number; the warning shown then is kept and
        // must still be the same after a successful type change, so the save adds no error of its
        // own.
        openSettings();
        String loadError = warning();
        tap(R.id.rl_order_type);
        RecyclerView list = latestDialog().findViewById(R.id.rv_order_type);
        waitUntil("the types", () -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.ll_order_type).performClick();
        waitUntil("the new type", () -> text(find(R.id.tv_order_selected)).equals("Только безналичные"));
        assertEquals("cashless", server.state.driver("7").getAsJsonObject("settings").get("type_order_payment").getAsString());
        assertEquals(loadError, warning());
    }

    @Test
    public void j52EachSupportLinkOpens() throws Exception {
        openProfile();
        menu("Техподдержка");
        Dialog dialog = latestDialog();
        // Expected links are read from the server config, so the test follows whatever the seed
        // holds.
        JsonObject config = server.state.data.getAsJsonObject("settings").getAsJsonObject("config");
        dialog.findViewById(R.id.btn_telegram).performClick();
        assertOpened(Intent.ACTION_VIEW, config.get("link_telegram_support").getAsString());
        dialog.findViewById(R.id.btn_whatsapp).performClick();
        assertOpened(Intent.ACTION_VIEW, config.get("link_whatsapp_support").getAsString());
        // tv_back closes the dialog without starting anything.
        dialog.findViewById(R.id.tv_back).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j53AboutUsShowsTheOfferAndItsButtonsOpen() throws Exception {
        openProfile();
        menu("О нас");
        Dialog dialog = latestDialog();
        // btn_site becoming visible marks the loaded offer. The contract link is opened wrapped in
        // a document-viewer address, and the phone is opened as a tel: dial intent.
        waitUntil("the offer", () -> dialog.findViewById(R.id.btn_site).getVisibility() == View.VISIBLE);
        JsonObject offer = server.state.data.getAsJsonObject("auth_offer");
        assertEquals(offer.get("about_us").getAsString(), text(dialog.findViewById(R.id.tv_description)));
        dialog.findViewById(R.id.btn_offer).performClick();
        assertOpened(Intent.ACTION_VIEW, "https://docs.google.com/gview?embedded=true&url=" + offer.getAsJsonObject("link").get("contract").getAsString());
        dialog.findViewById(R.id.btn_call).performClick();
        assertOpened(Intent.ACTION_DIAL, "tel:" + offer.get("contact_phone").getAsString());
        dialog.findViewById(R.id.btn_site).performClick();
        assertOpened(Intent.ACTION_VIEW, offer.getAsJsonObject("link").get("site").getAsString());
    }

    @Test
    public void j54LogoutClearsTheTokenAndPinAndTheNextStartAsksForThePhone() throws Exception {
        openProfile();
        // Confirming logout clears the token and the PIN locally, removes the server's token, and
        // returns to phone entry.
        menu("Выход из приложения");
        Dialog dialog = latestDialog();
        assertEquals("Выйти из аккаунта", text(dialog.findViewById(R.id.tv_logout_title)));
        dialog.findViewById(R.id.rl_logout).performClick();
        waitFor(FgAuthPhone.class);
        assertEquals("", activity.getUserPreferences().getToken());
        assertEquals("", activity.getUserPreferences().getPin());
        assertFalse(server.state.driver("7").has("token"));

        // A relaunch lands on phone entry again because nothing usable is stored.
        launch();
        waitFor(FgAuthPhone.class);
    }

    @Test
    public void j55DeletingTheAccountMakesTheServerForgetTheDriver() throws Exception {
        openSettings();
        tap(R.id.rl_delete);
        // The confirm row in the dialog shares the id rl_delete with the settings row, so the
        // lookup is scoped to the dialog.
        latestDialog().findViewById(R.id.rl_delete).performClick();
        waitFor(FgAuthPhone.class);
        assertEquals("Аккаунт удалён", warning());
        // The server drops driver "7" entirely, and the local token and PIN are emptied.
        assertNull(server.state.driver("7"));
        assertEquals("", activity.getUserPreferences().getToken());
        assertEquals("", activity.getUserPreferences().getPin());
    }

    @Test
    public void personalDataErrorsShowOnTheirFieldsAndGoOnTheNextSave() throws Exception {
        openPersonalData();
        // A birth year of 2090 fails the date check: the error replaces the date field's title,
        // the IIN title stays unchanged, and the server keeps the old IIN.
        fillPersonalData("12345", "01012090", 0);
        tap(R.id.btn_save);
        View dateTitle = find(R.id.cmp_date).findViewById(R.id.tv_title);
        waitUntil("the date error", () -> text(dateTitle).equals("Дата в формате дд.мм.гггг"));
        assertEquals("ИИН", text(find(R.id.cmp_iin).findViewById(R.id.tv_title)));
        assertEquals("850101300123", server.state.driver("7").getAsJsonObject("personal_data").get("iin").getAsString());

        // With the year 2000 the save succeeds despite a five-digit IIN, and the date field gets
        // its title back.
        fillPersonalData("12345", "01012000", 0);
        tap(R.id.btn_save);
        waitUntil("the saved message", () -> warning().equals("Личные данные сохранены"));
        assertEquals("Дата рождения", text(dateTitle));
        assertEquals("12345", server.state.driver("7").getAsJsonObject("personal_data").get("iin").getAsString());
    }

    @Test
    public void passwordAndPinChecksShowWhereTheUserLooks() throws Exception {
        // A mismatch between "654321" and "654320" is shown as the title of both new-password
        // fields.
        changePassword("123456", "654321", "654320");
        String mismatch = "Новый пароль и подтверждение не совпадают";
        assertEquals(mismatch, title(R.id.cmp_input_new_password));
        assertEquals(mismatch, title(R.id.cmp_input_confirm_password));

        enter(R.id.cmp_input_new_password, "65432");
        enter(R.id.cmp_input_confirm_password, "65432");
        tap(R.id.btn_next);
        // Five matching digits are refused with a warning straight after the tap, before any
        // server round trip.
        assertEquals("Пароль должен состоять из 6 цифр", warning());

        // A wrong old password puts an error on that field alone, restores the new field's title
        // and leaves the server password at 123456.
        enter(R.id.cmp_input_old_password, "111111");
        enter(R.id.cmp_input_new_password, "654321");
        enter(R.id.cmp_input_confirm_password, "654321");
        tap(R.id.btn_next);
        waitUntil("the old password error", () -> title(R.id.cmp_input_old_password).equals("Неверный текущий пароль"));
        assertEquals("Новый пароль", title(R.id.cmp_input_new_password));
        assertEquals("123456", server.state.driver("7").get("password").getAsString());

        tap(R.id.ll_back);
        waitFor(FgProfileSettings.class);
        tap(R.id.rl_change_pin);
        waitFor(FgAuthPassword.class);
        // Five digits give a warning. Appending 9 makes "123459", a wrong password, which sets the
        // field error, leaves btn_next enabled and keeps the server PIN at 1234.
        typeOnKeypad("12345");
        tap(R.id.btn_next);
        assertEquals("Введите пароль из 6 цифр", warning());
        typeOnKeypad("9");
        tap(R.id.btn_next);
        waitUntil("the password error", () -> title(R.id.cmp_input_password).equals("Неверный пароль"));
        assertTrue(find(R.id.btn_next).isEnabled());
        assertEquals("1234", server.state.driver("7").get("pin").getAsString());
    }

    @Test
    public void theLanguageIsWrittenBeforeTheSettingsScreenTranslatesItself() {
        // The adapter is tested on its own: its click callback must already see the new language
        // in the preferences.
        launch();
        activity.getUserPreferences().setLanguage("ru");
        List<String> seen = new ArrayList<>();
        Language ru = new Language(), kz = new Language();
        ru.id = "ru";
        ru.name = "Русский";
        kz.id = "kz";
        kz.name = "Қазақша";
        AdapterLanguageSetting adapter = new AdapterLanguageSetting(new ArrayList<>(Arrays.asList(ru, kz)), activity.getUserPreferences(),
                language -> seen.add(activity.getUserPreferences().getLanguage() + " " + activity.getUserPreferences().getLanguageName()));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Row 1 is bound to kz and clicked; the single recorded "kz Қазақша" proves the code and
        // name are written before the callback runs.
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.ll_language).performClick();
        assertEquals(Arrays.asList("kz Қазақша"), seen);
    }

    @Test
    public void theMenusAndDialogsFollowTheServersSettings() throws Exception {
        // Server data is changed before opening: the missing WhatsApp link hides its button, the
        // disabled payment flag hides the order-type row, and the missing phone and empty site
        // hide the call and site buttons.
        JsonObject settings = server.state.data.getAsJsonObject("settings");
        settings.getAsJsonObject("config").remove("link_whatsapp_support");
        settings.getAsJsonObject("definitions").addProperty("is_functional_type_payment", false);
        JsonObject offer = server.state.data.getAsJsonObject("auth_offer");
        offer.remove("contact_phone");
        offer.getAsJsonObject("link").addProperty("site", "");
        openProfile();

        menu("Техподдержка");
        Dialog support = latestDialog();
        waitUntil("the support buttons", () -> support.findViewById(R.id.btn_whatsapp).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, support.findViewById(R.id.btn_telegram).getVisibility());
        support.dismiss();

        menu("О нас");
        Dialog about = latestDialog();
        waitUntil("the offer", () -> about.findViewById(R.id.btn_offer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.btn_call).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.btn_site).getVisibility());
        about.dismiss();

        menu("Настройки");
        waitFor(FgProfileSettings.class);
        assertEquals(View.GONE, find(R.id.rl_order_type).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.rl_support).getVisibility());

        // Once both support links are gone and about-us is disabled, those two menu entries leave
        // the profile, leaving three.
        settings.getAsJsonObject("config").remove("link_telegram_support");
        settings.getAsJsonObject("definitions").addProperty("is_functional_about_us", false);
        openProfile();
        assertEquals(Arrays.asList("Персональные данные", "Настройки", "Выход из приложения"), menuTitles());
    }

    /**
     * Waits for the translated title and more than two rows, because the menu fills only after
     * loading.
     */
    private void openProfile() throws Exception {
        signIn();
        tap(R.id.tv_profile);
        waitFor(FgProfile.class);
        waitUntil("the translated profile", () -> text(find(R.id.tv_title)).equals("Профиль") && menuTitles().size() > 2);
    }

    private void openSettings() throws Exception {
        openProfile();
        menu("Настройки");
        waitFor(FgProfileSettings.class);
    }

    /**
     * Does not sign in; it expects a signed-in activity and waits for profileInfo before opening
     * the profile, so tests can set preferences first.
     */
    private void openSettingsFromMain() {
        waitUntil("the driver's profile", () -> activity.settings.profileInfo != null);
        tap(R.id.tv_profile);
        waitFor(FgProfile.class);
        waitUntil("the menu", () -> menuTitles().size() > 2);
        menu("Настройки");
        waitFor(FgProfileSettings.class);
    }

    /**
     * The stored data arrives after the screen appears, so the helper waits until the IIN field is
     * filled.
     */
    private void openPersonalData() throws Exception {
        openProfile();
        menu("Персональные данные");
        waitFor(FgProfilePersonalData.class);
        waitUntil("the stored data", () -> text(find(R.id.cmp_iin).findViewById(R.id.et_field)).length() > 0);
    }

    /**
     * The date is cleared, then appended one digit at a time, so the field reacts to each digit as
     * when typed.
     */
    private void fillPersonalData(String iin, String dateDigits, int gender) {
        ((EditText) find(R.id.cmp_iin).findViewById(R.id.et_field)).setText(iin);
        EditText date = find(R.id.cmp_date).findViewById(R.id.et_date);
        date.setText("");
        for (char digit : dateDigits.toCharArray()) date.append(String.valueOf(digit));
        ((Spinner) find(R.id.sp_gender).findViewById(R.id.spinner)).setSelection(gender);
    }

    /**
     * Reads only the RecyclerView's attached children, so rows not laid out are not listed.
     */
    private List<String> menuTitles() {
        RecyclerView menu = find(R.id.rv_profile);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) titles.add(text(menu.getChildAt(i).findViewById(R.id.tv_name)));
        return titles;
    }

    /**
     * An unknown title gives index -1; getChildAt then returns null and the click throws.
     */
    private void menu(String title) {
        RecyclerView menu = find(R.id.rv_profile);
        menu.getChildAt(menuTitles().indexOf(title)).performClick();
    }

    /**
     * Draining the main looper first lets a dialog queued by the last click be shown before it is
     * fetched.
     */
    private Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Touches the password field (the keypad follows it), deletes what it holds and types the digits. */
    private void enter(int field, String digits) {
        // The keypad deletes one character per ic_remove click, so the loop runs until the field
        // is empty.
        EditText input = find(field).findViewById(R.id.et_password);
        input.requestFocus();
        while (input.length() > 0) find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        typeOnKeypad(digits);
    }

    /**
     * Each call consumes the next started intent; the data is compared after Uri.decode, so
     * encoded characters match their plain form.
     */
    private void assertOpened(String action, String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, Uri.decode(intent.getDataString()));
    }

    /** Settings → change password: the three fields typed, then "Далее". */
    private void changePassword(String old, String fresh, String confirm) throws Exception {
        // No wait follows btn_next; callers wait for the outcome they expect.
        openSettings();
        tap(R.id.rl_change_password);
        waitFor(FgChangePassword.class);
        enter(R.id.cmp_input_old_password, old);
        enter(R.id.cmp_input_new_password, fresh);
        enter(R.id.cmp_input_confirm_password, confirm);
        tap(R.id.btn_next);
    }
}
