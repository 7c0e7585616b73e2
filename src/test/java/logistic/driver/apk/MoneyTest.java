/*
 * Robolectric tests drive the money screens of the driver app: the balance and its report lists,
 * payment and bonus details, withdrawals to a card confirmed by an SMS code or a PIN, adding,
 * renaming and deleting cards, autopayment rules, and paging through long lists. Each test signs
 * in through inherited helpers, moves between screens by tapping views, and polls with waitUntil
 * until the UI or server.state reaches the expected value, so any assertion made after a waitUntil
 * relies on that condition having held. Between steps the tests change driver "7"'s JSON on the
 * server directly to cause refusals, reloads and races. The private helpers at the end find rows
 * by their visible text, drive the card pager and the rules list, and build fixtures for the
 * paging test.
 */
package logistic.driver.apk;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import logistic.driver.apk.Adapters.AdapterPaymentReport;
import logistic.driver.apk.Components.CmpDefault.CmpBottomSheet;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Fragments.Auth.FgAuthPIN;
import logistic.driver.apk.Fragments.Balance.Autopayment.FgAutopaymentRules;
import logistic.driver.apk.Fragments.Balance.Autopayment.FgAutopaymentSelect;
import logistic.driver.apk.Fragments.Balance.Autopayment.FgAutopaymentSum;
import logistic.driver.apk.Fragments.Balance.PaymentCard.FgPaymentCardAdd;
import logistic.driver.apk.Fragments.Balance.PaymentCard.FgPaymentCardEdit;
import logistic.driver.apk.Fragments.Balance.Bonus.FgBonus;
import logistic.driver.apk.Fragments.Balance.Bonus.FgBonusDetails;
import logistic.driver.apk.Fragments.Balance.FgBalance;
import logistic.driver.apk.Fragments.Balance.FgBalanceWithdraw;
import logistic.driver.apk.Fragments.Balance.FgPaymentDetails;
import logistic.driver.apk.Fragments.Main.FgMain;

/**
 * The screen size is fixed at 360×780 dp, so layout-dependent checks see the same sizes on every
 * run: which rows are attached, whether menu labels fit, and swipe distances.
 */
@Config(qualifiers = "w360dp-h780dp")
public class MoneyTest extends AppTest {

    @Test
    public void balanceShowsBothReportsTheWelcomeRowAndTheMenuByFlags() throws Exception {
        // With this flag off, the autopayment entry of the balance menu must be disabled, as
        // asserted further down.
        definitions().addProperty("is_functional_auto_payment", false);
        openBalance();
        RecyclerView list = find(R.id.rv_payment_transaction);
        // The balance screen opens on the withdrawals report, so a withdrawal's amount is what
        // shows up first.
        waitUntil("withdrawals", () -> rowWith(list, "50000 ₸") != null);
        assertEquals("25000", text(find(R.id.tv_balance_amount)));
        // The list carries one item decoration, which draws the date headers.
        assertEquals("sticky date headers", 1, list.getItemDecorationCount());
        screenshot("target/money-balance.png");

        // The last position has to be scrolled into view before it gets a view holder; until then
        // lastRow returns null.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the welcome row", () -> lastRow(list) != null);
        lastRow(list).performClick();
        waitUntil("the bottom sheet", () -> bottomSheetText() != null);
        assertTrue(bottomSheetText().startsWith("Добро пожаловать!"));

        View menu = find(R.id.cmp_balance_menu);
        assertFalse(menu.findViewById(R.id.ll_autopayment).isEnabled());
        assertTrue(menu.findViewById(R.id.ll_charge).isEnabled());
        assertTrue(menu.findViewById(R.id.ll_service).isEnabled());
        assertTrue(menu.findViewById(R.id.ll_withdraw).isEnabled());
        // Each of the four menu labels is checked at the configured 360 dp width.
        for (int id : new int[]{R.id.tv_withdraw, R.id.tv_autopayment, R.id.tv_charge, R.id.tv_service})
            assertTrue("whole words", wholeWords(menu.findViewById(id)));

        // Switching the report to tv_direct replaces the withdrawals with balance movements, which
        // include a top-up row and a debit of 10200.
        find(R.id.cmp_report).findViewById(R.id.tv_direct).performClick();
        waitUntil("balance movements", () -> rowWith(list, "Пополнение с карты *4242") != null);
        assertNotNull(rowWith(list, "-10200 ₸"));
        screenshot("target/money-direct.png");

        // The balance is changed only on the server, so the new figure can appear only if v_reload
        // fetches it again.
        server.state.driver("7").addProperty("balance", 31000);
        tap(R.id.v_reload);
        waitUntil("the new balance", () -> text(find(R.id.tv_balance_amount)).equals("31000"));
    }

    @Test
    public void paymentDetailsOfAWithdrawal() throws Exception {
        openBalance();
        RecyclerView list = find(R.id.rv_payment_transaction);
        // This withdrawal's details hold a card, a bank commission and a creation time, all
        // asserted once the screen has loaded.
        waitUntil("withdrawals", () -> rowWith(list, "10000 ₸") != null);
        rowWith(list, "10000 ₸").performClick();
        waitFor(FgPaymentDetails.class);
        waitUntil("the details", () -> text(find(R.id.tv_receipt_text)).equals("Карта *5678"));
        screenshot("target/money-details.png");
        assertEquals("Комиссия банка: 200", text(find(R.id.tv_commission)));
        assertEquals("16.12.2026 18:40", text(find(R.id.tv_date_created)));
        tap(R.id.btn_back);
        waitFor(FgMain.class);
    }

    @Test
    public void bonusHistoryAndDetails() throws Exception {
        signIn();
        tap(R.id.cmp_main_bonus);
        waitFor(FgBonus.class);
        RecyclerView list = find(R.id.rv_payment_transaction);
        // The bonus screen reuses rv_payment_transaction and tv_balance_amount, so the same
        // finders apply to it.
        waitUntil("bonus rows", () -> rowWith(list, "Бонус за 10 заказов") != null);
        assertEquals("1500", text(find(R.id.tv_balance_amount)));
        screenshot("target/money-bonus.png");
        rowWith(list, "Бонус за 10 заказов").performClick();
        waitFor(FgBonusDetails.class);
        screenshot("target/money-bonus-details.png");
        assertEquals("#503", text(find(R.id.tv_id)));
        assertEquals("Начислено за 10 выполненных заказов за неделю", text(find(R.id.tv_description)));
    }

    @Test
    public void withdrawToACardWithAnSmsCode() throws Exception {
        openWithdraw();
        // A withdrawal of 5000 carries a commission of 150, so the server must take 5150 from the
        // balance.
        typeOnKeypad("5000");
        waitUntil("the commission", () -> text(find(R.id.tv_commission)).equals("Комиссия банка: 150 ₸"));
        waitUntil("the button", () -> find(R.id.btn_withdraw).isEnabled());
        screenshot("target/money-withdraw.png");
        tap(R.id.btn_withdraw);
        View verification = activity.findViewById(R.id.cmp_verification);
        // The server keeps the last code it issued under a "purpose:driver" key; the test reads
        // the code from there instead of from an SMS.
        waitUntil("the code", () -> verification.getVisibility() == View.VISIBLE && server.state.lastCodes.containsKey("withdraw:7"));
        screenshot("target/money-sms.png");
        typeOn(verification.findViewById(R.id.keyboard), server.state.lastCodes.get("withdraw:7"));
        verification.findViewById(R.id.btn_next).performClick();
        waitFor(FgMain.class);
        // 25000 − (5000 + 150) = 19850, which is also the figure the balance screen must show
        // afterwards.
        waitUntil("the payment", () -> server.state.driver("7").get("balance").getAsInt() == 25000 - 5150);
        tap(R.id.cmp_balance);
        waitFor(FgBalance.class);
        RecyclerView list = find(R.id.rv_payment_transaction);
        waitUntil("the new withdrawal", () -> rowWith(list, "Сегодня") != null);
        // The withdrawal has to be added to the driver's reports on the server, bringing them to
        // four.
        assertEquals(4, server.state.driver("7").getAsJsonArray("reports").size());
        waitUntil("the new balance", () -> text(find(R.id.tv_balance_amount)).equals("19850"));
        screenshot("target/money-after.png");
    }

    @Test
    public void addACardConfirmedBySms() throws Exception {
        openWithdraw();
        // Pager position 2, after the two existing cards, opens the add-card screen.
        cardTile(2).performClick();
        waitFor(FgPaymentCardAdd.class);
        input(R.id.cmp_card_name).getEditText().setText("Новая");
        input(R.id.cmp_card_number).getEditText().setText("4111111111111111");
        tap(R.id.btn_save);
        View verification = activity.findViewById(R.id.cmp_verification);
        waitUntil("the code", () -> verification.getVisibility() == View.VISIBLE && server.state.lastCodes.containsKey("card:7"));
        typeOn(verification.findViewById(R.id.keyboard), server.state.lastCodes.get("card:7"));
        verification.findViewById(R.id.btn_next).performClick();
        waitFor(FgBalanceWithdraw.class);
        waitUntil("three cards", () -> pager().getAdapter().getItemCount() == 3);
        assertEquals("Новая", server.state.driver("7").getAsJsonArray("cards").get(2).getAsJsonObject().get("title").getAsString());
        // The server sets issuer_bank from the card number; the app sends only the name and the
        // number.
        assertEquals("Международная карта", server.state.driver("7").getAsJsonArray("cards").get(2).getAsJsonObject().get("issuer_bank").getAsString());
    }

    @Test
    public void cardFieldErrorsShowOnTheirInputs() throws Exception {
        openWithdraw();
        cardTile(2).performClick();
        waitFor(FgPaymentCardAdd.class);
        // Twelve digits and an empty name both fail, and each error shows in the title of its own
        // input.
        input(R.id.cmp_card_number).getEditText().setText("411111111111");
        tap(R.id.btn_save);
        waitUntil("the errors", () -> text(input(R.id.cmp_card_number).findViewById(R.id.tv_title)).equals("Номер карты должен содержать 16 цифр"));
        assertEquals("Введите название карты (до 32 символов)", text(input(R.id.cmp_card_name).findViewById(R.id.tv_title)));
        screenshot("target/money-card-errors.png");
        // Sixteen digits pass the length check; the server then refuses this number's bank with a
        // warning.
        input(R.id.cmp_card_number).getEditText().setText("3111111111111111");
        tap(R.id.btn_save);
        waitUntil("the issuer refusal", () -> warning().equals("Карты этого банка не поддерживаются"));
    }

    @Test
    public void renameACard() throws Exception {
        openWithdraw();
        // The card menu opens inside the tile itself (dialog_card_menu), so its items are looked
        // up in that view.
        cardMenu(0).findViewById(R.id.tv_edit).performClick();
        waitFor(FgPaymentCardEdit.class);
        assertEquals("Основная", input(R.id.cmp_card_name).getText());
        input(R.id.cmp_card_name).getEditText().setText("Для выводов");
        tap(R.id.btn_save);
        waitFor(FgBalanceWithdraw.class);
        assertEquals("Для выводов", server.state.driver("7").getAsJsonArray("cards").get(0).getAsJsonObject().get("title").getAsString());
        waitUntil("the new name", () -> shows(cardTile(0), "Для выводов"));
    }

    @Test
    public void deleteACard() throws Exception {
        openWithdraw();
        // Only the server copy of card 0 is renamed. Seeing the new name on the tile after the
        // delete proves the cards were fetched again and not just trimmed locally.
        server.state.driver("7").getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("title", "Основная карта");
        cardMenu(1).findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_delete).performClick();
        // The dialog must close and the server must hold one card before the app's reaction is
        // checked.
        waitUntil("the card gone", () -> !dialog.isShowing() && server.state.driver("7").getAsJsonArray("cards").size() == 1);
        assertEquals("Карта удалена", warning());
        waitUntil("the cards reloaded", () -> pager().getAdapter().getItemCount() == 2);
        assertTrue("reloaded from the server", shows(cardTile(0), "Основная карта"));
    }

    @Test
    public void autopaymentRulesSwitchAndSwipe() throws Exception {
        RecyclerView rules = openRules();
        screenshot("target/money-rules.png");
        // A rule the server no longer has: the switch flips back.
        server.state.driver("7").getAsJsonArray("rules").remove(1);
        // The second row's switch now points at a rule the server no longer has.
        SwitchCompat second = rules.getChildAt(1).findViewById(R.id.sw_active);
        second.performClick();
        waitUntil("the refusal", () -> warning().equals("Правило не найдено"));
        assertFalse("flipped back", second.isChecked());

        ((SwitchCompat) rules.getChildAt(0).findViewById(R.id.sw_active)).performClick();
        // Turning rule 201 off makes the app reload the list; only 201 remains on the server, so
        // one row is left.
        waitUntil("the rule off and the list reloaded", () -> !rule(201).get("is_active").getAsBoolean() && rules.getChildCount() == 1);

        // Swiping the only row away deletes rule 201 on the server.
        swipe(rules, rules.getChildAt(0));
        waitUntil("the rule deleted", () -> rule(201) == null && warning().equals("Правило удалено"));
        waitUntil("the empty list", () -> find(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theRuleBelowASwipedOneSwitchesItself() throws Exception {
        RecyclerView rules = openRules();
        // The first rule swiped away and the second switched on before the server answers the delete.
        synchronized (server.state) {
            swipe(rules, rules.getChildAt(0));
            waitUntil("the row gone", () -> rules.getAdapter().getItemCount() == 1);
            ((SwitchCompat) rules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sw_active)).performClick();
        }
        waitUntil("the first deleted, the second on", () -> rule(201) == null && rule(202).get("is_active").getAsBoolean());
    }

    @Test
    public void aRuleWhoseDeleteIsRefusedComesBack() throws Exception {
        RecyclerView rules = openRules();
        // The server holds the first rule under a new id by now, so it refuses the delete.
        rule(201).addProperty("id", 203);
        swipe(rules, rules.getChildAt(0));
        waitUntil("the refusal", () -> warning().equals("Правило не найдено"));
        waitUntil("both rules listed again", () -> rules.getAdapter().getItemCount() == 2);
    }

    @Test
    public void addAnAutopaymentRuleBySum() throws Exception {
        openBalance();
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_autopayment).performClick();
        waitFor(FgAutopaymentRules.class);
        waitUntil("the list", () -> find(R.id.btn_add).isEnabled());
        tap(R.id.btn_add);
        waitFor(FgAutopaymentSelect.class);
        waitUntil("the cards", () -> find(R.id.btn_next).isEnabled());
        tap(R.id.btn_next);
        waitFor(FgAutopaymentSum.class);
        // Saving with an empty sum shows a field error at once, without a request.
        tap(R.id.btn_save);
        assertEquals("Заполните сумму", text(input(R.id.cmp_input_text).findViewById(R.id.tv_title)));
        typeOnKeypad("15000");
        tap(R.id.btn_save);
        // Saved: the keypad goes and the button turns into "Назад".
        waitUntil("the rule saved", () -> server.state.driver("7").getAsJsonArray("rules").size() == 3
                && find(R.id.keyboard).getVisibility() == View.GONE);
        JsonObject added = server.state.driver("7").getAsJsonArray("rules").get(2).getAsJsonObject();
        // The rule saved by sum has type 2, the typed amount, and card 101, the card selected on
        // the previous screen.
        assertEquals(2, added.get("type").getAsInt());
        assertEquals(15000, added.get("amount").getAsInt());
        assertEquals(101, added.get("card_id").getAsInt());
        screenshot("target/money-rule-added.png");
        // After the save, the same button goes back to the rules list, which must now show three
        // rows.
        tap(R.id.btn_save);
        waitFor(FgAutopaymentRules.class);
        waitUntil("three rules", () -> ((RecyclerView) find(R.id.rv_rules)).getChildCount() == 3);
    }

    @Test
    public void withoutCardsNoRuleCanBeStarted() throws Exception {
        // This signs in as driver "8", who has no cards and no rules.
        signIn("8", "654321", "2", "4321");
        tap(R.id.cmp_balance);
        waitFor(FgBalance.class);
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_autopayment).performClick();
        waitFor(FgAutopaymentRules.class);
        waitUntil("the empty list", () -> find(R.id.tv_empty).getVisibility() == View.VISIBLE);
        tap(R.id.btn_add);
        waitFor(FgAutopaymentSelect.class);
        waitUntil("no cards", () -> text(find(R.id.tv_select_card)).equals("У вас нет банковских карт"));
        assertFalse(find(R.id.btn_next).isEnabled());
    }

    @Test
    public void smsCodeWrongThenResentThenRight() throws Exception {
        openWithdraw();
        typeOnKeypad("2000");
        waitUntil("the button", () -> find(R.id.btn_withdraw).isEnabled());
        tap(R.id.btn_withdraw);
        View verification = activity.findViewById(R.id.cmp_verification);
        waitUntil("the code", () -> server.state.lastCodes.containsKey("withdraw:7"));
        String first = server.state.lastCodes.get("withdraw:7");
        // The typed code is made to differ from the issued one: "1111" if the real code is "0000",
        // otherwise "0000".
        typeOn(verification.findViewById(R.id.keyboard), first.equals("0000") ? "1111" : "0000");
        verification.findViewById(R.id.btn_next).performClick();
        waitUntil("the warning", () -> warning().equals("Неверный код"));
        assertEquals(View.VISIBLE, verification.getVisibility());
        // A wrong code leaves the verification overlay open and the balance untouched.
        assertEquals(25000, server.state.driver("7").get("balance").getAsInt());

        View resend = verification.findViewById(R.id.tv_resend);
        assertFalse(resend.isClickable());
        // Resending stays locked until 60 seconds of main-looper time have passed; idleFor
        // advances that clock without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isClickable());
        resend.performClick();
        waitUntil("a new code", () -> warning().startsWith("Код отправлен"));
        // Four taps on ⌫ clear the wrong code before the new one is typed.
        for (int i = 0; i < 4; i++) verification.findViewById(R.id.ic_remove).performClick();
        typeOn(verification.findViewById(R.id.keyboard), server.state.lastCodes.get("withdraw:7"));
        verification.findViewById(R.id.btn_next).performClick();
        waitFor(FgMain.class);
        // A 2000 withdrawal costs 2120 in total, commission included.
        assertEquals(25000 - 2120, server.state.driver("7").get("balance").getAsInt());
    }

    @Test
    public void withdrawRules() throws Exception {
        // No code asked for withdrawals: the server answers null and the PIN confirms the payment.
        definitions().addProperty("is_functional_verify_withdraw", false);
        // Access is refused below the minimum sum: a warning and no withdraw screen.
        server.state.driver("7").addProperty("balance", 900);
        openBalance();
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_withdraw).performClick();
        // A balance of 900 is below the minimum, so the menu refuses with a warning and no
        // navigation.
        waitUntil("the refusal", () -> warning().startsWith("Недостаточно средств для вывода"));
        assertTrue(current() instanceof FgBalance);

        server.state.driver("7").addProperty("balance", 25000);
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_withdraw).performClick();
        waitFor(FgBalanceWithdraw.class);
        waitUntil("the cards", () -> find(R.id.pb_load).getVisibility() == View.GONE);
        typeOnKeypad("500");
        // 500 is under the 1000 minimum, so the button stays disabled.
        waitUntil("the minimum", () -> warning().equals("Минимальная сумма вывода: 1000"));
        assertFalse(find(R.id.btn_withdraw).isEnabled());
        // Appending "000" makes 500000, which is more than the 25000 balance, so the commission
        // shows but the button stays off.
        typeOnKeypad("000");
        waitUntil("the commission", () -> text(find(R.id.tv_commission)).endsWith(" 5100 ₸"));
        assertFalse("above the balance", find(R.id.btn_withdraw).isEnabled());
        // Two taps on ⌫ turn 500000 back into 5000, which is within the balance.
        for (int i = 0; i < 2; i++) find(R.id.keyboard).findViewById(R.id.ic_remove).performClick();
        waitUntil("the button", () -> find(R.id.btn_withdraw).isEnabled());
        tap(R.id.btn_withdraw);
        waitFor(FgAuthPIN.class);
        // Back out of the PIN check and the screen, then withdraw anew: only the new screen pays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(FgBalanceWithdraw.class);
        tap(R.id.ll_back);
        waitFor(FgBalance.class);
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_withdraw).performClick();
        waitFor(FgBalanceWithdraw.class);
        typeOnKeypad("5000");
        waitUntil("the button", () -> find(R.id.btn_withdraw).isEnabled());
        tap(R.id.btn_withdraw);
        waitFor(FgAuthPIN.class);
        // Typing the PIN confirms the withdrawal; the server then takes 5000 + 150.
        typeOnKeypad("1234");
        waitUntil("the payment", () -> warning().equals("Заявка на вывод 5000 ₸ принята"));
        assertEquals(25000 - 5150, server.state.driver("7").get("balance").getAsInt());
        waitFor(FgMain.class);
    }

    @Test
    public void pagingLoadsOnScrollAndStopsAtTheLastPage() throws Exception {
        JsonArray bonuses = new JsonArray(), reports = new JsonArray();
        // 120 bonuses and 60 withdrawals are built by row(); the ids determine the dates, with ten
        // rows per day.
        for (int i = 0; i < 120; i++)
            bonuses.add(row(1000 + i, "Бонус " + i));
        for (int i = 0; i < 60; i++)
            reports.add(row(3000 + i, "Вывод " + i));
        server.state.driver("7").add("bonuses", bonuses);
        server.state.driver("7").add("reports", reports);
        signIn();
        tap(R.id.cmp_main_bonus);
        waitFor(FgBonus.class);
        RecyclerView list = find(R.id.rv_payment_transaction);
        // Lists load 50 rows a page, so Бонус 49 closes page 1 and Бонус 99 closes page 2.
        scrollToEnd(list, "Бонус 49");
        scrollToEnd(list, "Бонус 99");
        // Page 1 is 50 rows of five dates under five headers; page 2 starts a new date with its own header.
        AdapterPaymentReport<?> rows = (AdapterPaymentReport<?>) list.getAdapter();
        // Ids 1000–1049 fall on days 28–24, ten rows each, so page 1 fills positions 0–54 with its
        // five headers. Id 1050 starts day 23, so position 55 is its header and 56 is its first
        // row.
        assertTrue("a header where page 2 begins", rows.isHeader(55) && !rows.isHeader(56));
        scrollToEnd(list, "Бонус 119");
        // Rows that would make a fourth page: the app stops at the last page it was told of.
        for (int i = 120; i < 160; i++) bonuses.add(row(1000 + i, "Бонус " + i));
        // The count after the third page is the baseline; scrolling to the end again must not grow
        // it.
        int shown = list.getAdapter().getItemCount();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollToEnd(list, "Бонус 119");
        // Two seconds of looper time give any further page request time to complete before the
        // count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("no page after the last", shown, list.getAdapter().getItemCount());

        tap(R.id.ll_back);
        waitFor(FgMain.class);
        tap(R.id.cmp_balance);
        waitFor(FgBalance.class);
        RecyclerView withdrawals = find(R.id.rv_payment_transaction);
        scrollToEnd(withdrawals, "Вывод 49");
        scrollToEnd(withdrawals, "Вывод 59");
        // The 60 withdrawals make two pages; once the last one is loaded, the final row has view
        // type 2, the welcome row.
        waitUntil("the welcome row last", () -> withdrawals.getAdapter().getItemViewType(withdrawals.getAdapter().getItemCount() - 1) == 2);
    }

    // ---- helpers

    private void openBalance() throws Exception {
        signIn();
        tap(R.id.cmp_balance);
        waitFor(FgBalance.class);
    }

    /**
     * This returns once the rules list shows the two rules the server starts with.
     */
    private RecyclerView openRules() throws Exception {
        openBalance();
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_autopayment).performClick();
        waitFor(FgAutopaymentRules.class);
        RecyclerView rules = find(R.id.rv_rules);
        waitUntil("the rules", () -> rules.getChildCount() == 2);
        return rules;
    }

    /**
     * The withdraw screen is ready once pb_load is gone, which means the cards have loaded.
     */
    private void openWithdraw() throws Exception {
        openBalance();
        find(R.id.cmp_balance_menu).findViewById(R.id.ll_withdraw).performClick();
        waitFor(FgBalanceWithdraw.class);
        waitUntil("the cards", () -> find(R.id.pb_load).getVisibility() == View.GONE);
    }

    private static JsonObject row(int id, String title) {
        // The day number falls by one for every ten ids, starting at 28: id 1000 gives "28.11.2026
        // 10:00", id 1057 gives 28 − 5 = 23, and id 3059 gives 23.
        String date = String.format("%02d.11.2026 10:00", 28 - (id % 1000) / 10);
        // Gson's parser accepts the single-quoted names and values, so the JSON can be written
        // without escaped quotes.
        return JsonParser.parseString("{'id':" + id + ",'date':'" + date + "','date_created':'" + date + "','direction':'" + title + "','title':'" + title
                + "','amount':10,'icon':'success','type':'accrual','balance_before':0,'balance_after':10,'description':''}").getAsJsonObject();
    }

    /** Scrolls the list down as a person does until the row shows. */
    private void scrollToEnd(RecyclerView list, String row) {
        // Each poll scrolls to the current last position, which triggers the next page load, until
        // a row with the text is attached.
        waitUntil(row, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rowWith(list, row) != null;
        });
    }

    private ViewPager2 pager() {
        return find(R.id.cmp_card_selector).findViewById(R.id.vp_cards);
    }

    /** The card pager's page at the position, swiped to. */
    private View cardTile(int position) {
        // The page is jumped to without animation; ViewPager2's first child is its internal
        // RecyclerView, which holds the page views.
        pager().setCurrentItem(position, false);
        RecyclerView pages = (RecyclerView) pager().getChildAt(0);
        // The page view exists only after a layout pass, so the view holder is polled for.
        waitUntil("card page " + position, () -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    private View cardMenu(int position) {
        View tile = cardTile(position);
        tile.findViewById(R.id.v_card_menu).performClick();
        // v_card_menu opens the menu inline by making dialog_card_menu visible, not by showing a
        // separate dialog.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.dialog_card_menu).getVisibility());
        return tile.findViewById(R.id.dialog_card_menu);
    }

    private CmpInputText input(int id) {
        return find(id);
    }

    /**
     * This looks up driver "7"'s rules on the server by id and returns null once the rule is
     * deleted.
     */
    private JsonObject rule(int id) {
        for (JsonElement e : server.state.driver("7").getAsJsonArray("rules"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** A finger drags the row to the left across most of the list. */
    private void swipe(RecyclerView list, View row) {
        // The finger starts at 90% of the list width, level with the middle of the row.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 8% of the width each, 10 ms apart; on a 360 px list that runs from x = 324
        // to x = 36.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.08f, y, 0));
        // The finger lifts at 110 ms, 80% of the width to the left of where it started, which is
        // far enough to count as a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
    }

    private static boolean shows(View view, String text) {
        // This is a depth-first search that matches any TextView whose text contains the string,
        // not just an exact match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The shown row of a list that has the text. */
    private static View rowWith(RecyclerView list, String text) {
        // Only attached children are searched, so rows scrolled out of view are not found until
        // the list is scrolled to them.
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static View lastRow(RecyclerView list) {
        // The holder is null while the last adapter position is not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : holder.itemView;
    }

    private String bottomSheetText() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof CmpBottomSheet && f.getView() != null) return text(f.getView().findViewById(R.id.tv_description));
        return null;
    }

}
