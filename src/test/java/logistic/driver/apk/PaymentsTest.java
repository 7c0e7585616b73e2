/*
 * Robolectric tests cover topping up the balance through an external link or through card
 * acquiring with a confirmation code, paying services after entering requisites and an amount, and
 * saved payment templates. Flags in definitions() are set before sign-in to choose between these
 * paths, such as link or acquiring, and code or no code. Each flow taps views, polls with
 * waitUntil, and then asserts both the texts on screen and driver "7"'s balance and lists in
 * server.state. The private helpers at the end open the balance or the templates, fill card forms,
 * and wait for the requisites and payment screens to finish loading.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.Duration;

import logistic.driver.apk.Components.CmpInput.CmpInputPhone;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Fragments.Acquiring.FgAcquiringAmount;
import logistic.driver.apk.Fragments.Acquiring.FgAcquiringRequisite;
import logistic.driver.apk.Fragments.Acquiring.FgAcquiringVerification;
import logistic.driver.apk.Fragments.Balance.FgBalance;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Fragments.Service.FgServiceCategory;
import logistic.driver.apk.Fragments.Service.FgServiceList;
import logistic.driver.apk.Fragments.Service.FgServicePayment;
import logistic.driver.apk.Fragments.Service.FgServiceRequisites;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Top-up by link and by card, service payments and saved templates (J34-J37). */
@Config(qualifiers = "w360dp-h760dp")
public class PaymentsTest extends AppTest {

    @Test
    public void chargeButtonOpensTheConfiguredLinkWithThePhone() throws Exception {
        // With acquiring off and the charge button on, ll_charge starts a VIEW intent to a page
        // instead of opening an in-app screen.
        definitions().addProperty("is_functional_acquiring", false);
        definitions().addProperty("is_functional_charge_button", true);
        signIn();
        openBalance();
        press(find(R.id.ll_charge));

        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The signed-in driver's phone is passed in the link's query.
        assertEquals("http://localhost:8086/pages/charge?phone=77011234567", link.getDataString());
        // The linked page is one this machine's server serves.
        String here = RuntimeEnvironment.getApplication().getString(R.string.api_url);
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(here + link.getData().getPath()).build()).execute()) {
            assertEquals(200, page.code());
        }
    }

    @Test
    public void topUpByCard() throws Exception {
        signIn();
        openBalance();
        press(find(R.id.ll_charge));
        waitFor(FgAcquiringAmount.class);
        typeOnKeypad("15000");
        // The check for 15000 is on its way when a digit is taken away; its answer enables nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        // Once the loader disappears, the stale answer for 15000 has arrived; the button must stay
        // disabled because the amount is now 1500.
        waitUntil("the answer for 15000", () -> find(R.id.pb_load_commission).getVisibility() == View.GONE);
        assertFalse(find(R.id.btn_next).isEnabled());
        // The check for 1500 then enables the button.
        waitUntil("the commission", () -> find(R.id.btn_next).isEnabled());
        assertEquals("Комиссия пополнения: 30 ₸", text(find(R.id.tv_commission)));
        press(find(R.id.btn_next));

        waitFor(FgAcquiringRequisite.class);
        assertEquals("1500 ₸", text(find(R.id.tv_amount)));
        // Month and year are spinner positions (11 and 2), not calendar values.
        fillCard("7011234567", "4400430012345678", 11, 2);
        press(find(R.id.btn_next));

        waitFor(FgAcquiringVerification.class);
        typeOnKeypad(server.state.lastCodes.get("acquiring:7"));
        screenshot("target/pay_acquiring_code.png");
        press(find(R.id.btn_next));
        waitFor(FgMain.class);
        assertEquals("Баланс пополнен на 1500 ₸", warning());
        JsonObject driver = server.state.driver("7");
        // 25000 + 1500 = 26500, with the top-up recorded under "domestic" by the card's last four
        // digits.
        assertEquals(26500, driver.get("balance").getAsInt());
        assertEquals("Пополнение с карты *5678", driver.getAsJsonArray("domestic").get(0).getAsJsonObject().get("direction").getAsString());
    }

    @Test
    public void payForAServiceWithTheSmsCodeAndSaveATemplate() throws Exception {
        signIn();
        RecyclerView categories = find(R.id.cmp_main_service).findViewById(R.id.rv_service);
        // tapRow waits for all four categories before tapping the first.
        tapRow(categories, 0, 4);
        waitFor(FgServiceList.class);
        tapRow(find(R.id.rc_service), 1, 2);

        waitForRequisites();
        // After ⌫ and "6", the number is 7019998876: it shows as +7 (701) 999 88 76 and is saved
        // to the template as +77019998876.
        typeOnKeypad("7019998877");
        // ⌫ after the full number takes its last digit away.
        find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        typeOnKeypad("6");
        ((CheckBox) find(R.id.cb_save_template)).setChecked(true);
        press(find(R.id.btn_next));

        waitForPayment();
        assertEquals("+7 (701) 999 88 76", text(find(R.id.tv_requisites)));
        assertEquals("Баланс: 25000 ₸", text(find(R.id.tv_balance_amount)));
        typeOnKeypad("1000");
        assertEquals("Оплатить 1000 ₸", text(find(R.id.btn_withdraw).findViewById(R.id.tv_text)));
        press(find(R.id.btn_withdraw));

        View overlay = activity.findViewById(R.id.cmp_verification);
        waitUntil("the SMS code", () -> overlay.getVisibility() == View.VISIBLE && server.state.lastCodes.containsKey("service:7"));
        screenshot("target/pay_service_code.png");
        View keypad = overlay.findViewById(R.id.keyboard);
        // The code keypad must have a height and fit inside the overlay on this 760 dp screen.
        assertTrue("the keypad is on the screen", keypad.getHeight() > 0 && keypad.getBottom() <= overlay.getHeight());
        typeOn(overlay.findViewById(R.id.keyboard), server.state.lastCodes.get("service:7"));
        press(overlay.findViewById(R.id.btn_next));
        waitFor(FgMain.class);
        assertEquals("Оплачено 1000 ₸: Мобильный оператор B", warning());

        JsonObject driver = server.state.driver("7");
        // The payment costs the 1000 amount plus a commission of 10.
        assertEquals(25000 - 1000 - 10, driver.get("balance").getAsInt());
        JsonObject template = driver.getAsJsonArray("templates").get(0).getAsJsonObject();
        // The server gives the new template id 12.
        assertEquals(12, template.get("id").getAsInt());
        assertEquals("+77019998876", template.get("account").getAsString());
        assertEquals(1000, template.get("amount").getAsInt());
    }

    @Test
    public void payFromASavedTemplateThenDeleteIt() throws Exception {
        // With service verification off, the server asks for no code and the payment completes
        // straight away.
        definitions().addProperty("is_functional_verify_external_service", false);
        signIn();
        openTemplates();
        RecyclerView templates = find(R.id.rv_templates);
        assertEquals("Мобильный оператор A", text(templates.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals("+77011234567", text(templates.getChildAt(0).findViewById(R.id.tv_requisites)));
        screenshot("target/pay_templates.png");
        tapRow(templates, 0, 1);

        waitForPayment();
        // The amount is prefilled from the template.
        assertEquals("2000", text(find(R.id.et_amount)));
        assertEquals("Оплатить 2000 ₸", text(find(R.id.btn_withdraw).findViewById(R.id.tv_text)));
        press(find(R.id.btn_withdraw));
        // The server asks for no code (null), so the payment goes straight on.
        waitFor(FgMain.class);
        assertEquals("Оплачено 2000 ₸: Мобильный оператор A", warning());
        // 25000 − 2000 = 23000, with no commission taken here.
        assertEquals(23000, server.state.driver("7").get("balance").getAsInt());

        find(R.id.cmp_main_service).performClick();
        waitFor(FgServiceCategory.class);
        RecyclerView again = find(R.id.rv_templates);
        // The delete dialog takes the texts this screen loaded last.
        waitUntil("the template row and the screen's texts", () -> again.getChildCount() == 1
                && !activity.getCurrentTranslateManager().translate("str_description").isEmpty());
        again.getChildAt(0).findViewById(R.id.v_remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Вы действительно хотите удалить шаблон Мобильный оператор A?", text(dialog.findViewById(R.id.tv_template_delete_description)));
        dialog.findViewById(R.id.rl_delete).performClick();
        waitUntil("the template deleted", () -> !dialog.isShowing());
        // Both the list and the server must be empty after the dialog confirms the delete.
        assertEquals(0, again.getAdapter().getItemCount());
        assertEquals(0, server.state.driver("7").getAsJsonArray("templates").size());
    }

    @Test
    public void aTemplateIsPaidWhenThePaymentScreensTextsFailToLoad() throws Exception {
        definitions().addProperty("is_functional_verify_external_service", false);
        // The payment screen's texts fail to load, and the payment must still go through.
        translationFails("fg_service_payment");
        signIn();
        openTemplates();
        tapRow(find(R.id.rv_templates), 0, 1);
        waitForPayment();
        press(find(R.id.btn_withdraw));
        waitFor(FgMain.class);
        assertEquals(23000, server.state.driver("7").get("balance").getAsInt());
    }

    @Test
    public void topUpErrorsShowOnTheirFieldsAndAWrongCodeKeepsTheBalance() throws Exception {
        signIn();
        openBalance();
        press(find(R.id.ll_charge));
        waitFor(FgAcquiringAmount.class);
        // 100 is under the 500 minimum; appending "0" makes 1000, which is allowed.
        typeOnKeypad("100");
        waitUntil("the limit", () -> warning().equals("Минимальная сумма: 500 ₸"));
        assertFalse(find(R.id.btn_next).isEnabled());
        typeOnKeypad("0");
        waitUntil("the commission", () -> find(R.id.btn_next).isEnabled());
        press(find(R.id.btn_next));

        waitFor(FgAcquiringRequisite.class);
        // A short phone, a short card number and no expiry (−1 leaves both spinners on their hint)
        // must give three field errors and no code request.
        fillCard("70112", "44004300", -1, -1);
        press(find(R.id.btn_next));
        CmpInputPhone phone = find(R.id.cmp_ip_phone);
        waitUntil("the field errors", () -> text(find(R.id.tv_expire)).equals("Укажите срок действия карты"));
        assertEquals("Введите корректный номер телефона", text(phone.findViewById(R.id.tv_title)));
        assertEquals("Номер карты должен содержать 16 цифр", text(find(R.id.cmp_card_number).findViewById(R.id.tv_title)));
        assertEquals(activity.getColor(R.color.color_red), ((android.widget.TextView) find(R.id.tv_expire)).getCurrentTextColor());
        assertFalse(server.state.lastCodes.containsKey("acquiring:7"));

        fillCard("7011234567", "4400430012345678", 11, 2);
        press(find(R.id.btn_next));
        waitFor(FgAcquiringVerification.class);
        String code = server.state.lastCodes.get("acquiring:7");
        // Changing only the first digit, between 1 and 2, makes the code wrong in exactly one
        // place.
        String wrong = code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1);
        // Five digits are not enough to enable the button, so the code is longer than five.
        typeOnKeypad(wrong.substring(0, 5));
        assertFalse(find(R.id.btn_next).isEnabled());
        typeOnKeypad(wrong.substring(5));
        press(find(R.id.btn_next));
        waitUntil("the refusal", () -> warning().equals("Неверный код"));
        assertTrue(current() instanceof FgAcquiringVerification);
        assertEquals(25000, server.state.driver("7").get("balance").getAsInt());
    }

    @Test
    public void requisiteChecksAccessAndTheAmountAboveTheBalance() throws Exception {
        signIn();
        find(R.id.cmp_main_service).performClick();
        waitFor(FgServiceCategory.class);
        // The third category holds a list of two services; the second is refused by the server, so
        // the app stays on the list.
        tapRow(find(R.id.rv_all_service), 2, 5);
        waitFor(FgServiceList.class);
        RecyclerView utilities = find(R.id.rc_service);
        tapRow(utilities, 1, 2);
        waitUntil("the refusal", () -> warning().equals("Услуга временно недоступна"));
        assertTrue(current() instanceof FgServiceList);

        tapRow(utilities, 0, 2);
        waitFor(FgServiceRequisites.class);
        // Next with an empty personal account shows a field error and stays on the screen.
        press(find(R.id.btn_next));
        assertEquals("Введите корректные данные", text(find(R.id.cmp_input_personal_account).findViewById(R.id.tv_title)));
        assertTrue(current() instanceof FgServiceRequisites);

        tap(R.id.ll_back);
        waitFor(FgServiceList.class);
        tap(R.id.ll_back);
        waitFor(FgServiceCategory.class);
        tapRow(find(R.id.rv_all_service), 0, 5);
        waitFor(FgServiceList.class);
        tapRow(find(R.id.rc_service), 0, 2);
        waitForRequisites();
        View phoneTitle = find(R.id.cmp_input_phone).findViewById(R.id.tv_title);
        press(find(R.id.btn_next));
        assertEquals("Введите номер телефона", text(phoneTitle));
        // Five digits get the "incorrect number" message; "34567" completes 7011234567.
        typeOnKeypad("70112");
        press(find(R.id.btn_next));
        assertEquals("Введите корректный номер телефона", text(phoneTitle));
        typeOnKeypad("34567");
        press(find(R.id.btn_next));

        waitForPayment();
        assertFalse("nothing to pay", find(R.id.btn_withdraw).isEnabled());
        // 25001 is over the 25000 balance; one ⌫ makes 2500, which fits.
        typeOnKeypad("25001");
        assertFalse("above the balance", find(R.id.btn_withdraw).isEnabled());
        find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        assertTrue("within the balance", find(R.id.btn_withdraw).isEnabled());
    }

    private void openBalance() {
        // The profile must have loaded before the balance button opens the screen with data.
        waitUntil("the balance", () -> activity.settings.profileInfo != null);
        activity.findViewById(R.id.cmp_balance).performClick();
        waitFor(FgBalance.class);
        // The menu is ready once ll_charge has a click listener.
        waitUntil("the balance menu", () -> find(R.id.ll_charge).hasOnClickListeners());
    }

    /** Phone, card number and the expiry's month and year (list positions, -1 leaves the hint). */
    private void fillCard(String phone, String card, int month, int year) {
        CmpInputPhone input = find(R.id.cmp_ip_phone);
        // The phone field first gets a country prefix starting with "+", and the digits are typed
        // after it.
        waitUntil("the country prefix", () -> input.getPhoneWithoutSpaces().startsWith("+"));
        input.phone.setText(phone);
        ((CmpInputText) find(R.id.cmp_card_number)).getEditText().setText(card);
        if (month >= 0) ((Spinner) find(R.id.cmp_sp_month).findViewById(R.id.spinner)).setSelection(month);
        if (year >= 0) ((Spinner) find(R.id.cmp_sp_year).findViewById(R.id.spinner)).setSelection(year);
    }

    /** Balance → service payments, once the saved template shows. */
    private void openTemplates() {
        openBalance();
        press(find(R.id.ll_service));
        waitFor(FgServiceCategory.class);
        waitUntil("the template row", () -> find(R.id.ll_template).getVisibility() == View.VISIBLE && ((RecyclerView) find(R.id.rv_templates)).getChildCount() == 1);
    }

    private void waitForRequisites() {
        waitFor(FgServiceRequisites.class);
        // The requisites screen is ready once its phone field has a prefix starting with "+".
        waitUntil("the country prefix", () -> ((CmpInputPhone) find(R.id.cmp_input_phone)).getPhoneWithoutSpaces().startsWith("+"));
    }

    private void waitForPayment() {
        waitFor(FgServicePayment.class);
        // The payment screen is ready once the balance line has loaded.
        waitUntil("the balance line", () -> text(find(R.id.tv_balance_amount)).startsWith("Баланс"));
    }

    private void tapRow(RecyclerView list, int row, int rows) {
        // Waiting for the exact row count makes sure the index refers to a fully laid-out list
        // before the press.
        waitUntil("the list", () -> list.getChildCount() == rows);
        press(list.getChildAt(row));
    }

}
