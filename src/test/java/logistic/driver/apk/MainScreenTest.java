/*
 * Robolectric tests drive the app's main screen and the screens it opens against a local server
 * whose data lives as JSON in server.state, which the tests change before loading or between
 * reloads. Each test signs in, often through dashboard(), then presses views, waits for fragments
 * or conditions, and checks texts, visibility, started intents and what the server stored. The
 * helpers at the end share that server state: me() is the signed-in driver's object, row() scrolls
 * a RecyclerView to a position, sheet() reads and closes a bottom sheet, refresh() plays a
 * pull-down gesture, and pickRange() types a date range. Server changes made after a screen has
 * loaded only appear after a reload, such as refresh(), the periodic refresh or reopening the
 * screen.
 */
package logistic.driver.apk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import logistic.driver.apk.Components.CmpDefault.CmpBottomSheet;
import logistic.driver.apk.Components.CmpDefault.CmpSpinner;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Fragments.Main.FgBaiga;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Fragments.Main.PromoCode.FgPromoCodeDetails;
import logistic.driver.apk.Fragments.Main.PromoCode.FgPromoCodeList;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleAchievements;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleAchievementsDetails;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleCoupons;
import logistic.driver.apk.Fragments.Main.Raffle.FgRaffleDescription;
import logistic.driver.apk.Fragments.Notification.FgNotification;
import logistic.driver.apk.Fragments.Polls.FgPollsList;
import logistic.driver.apk.Fragments.Polls.FgPollsThankYou;
import logistic.driver.apk.Fragments.Polls.FgPollsView;
import logistic.driver.apk.Fragments.WebView.FgWebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {
    /**
     * Store page address that the share test expects as the sent text and the rate test expects as
     * the data of the opened intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=logistic.driver.apk";

    @Test
    public void dashboardShowsEveryBlockAndReloads() throws Exception {
        dashboard();
        screenshot("target/home-main.png");
        assertEquals("Е", text(find(R.id.tv_profile)));
        assertTrue(find(R.id.ic_unread_notification).isShown());
        assertEquals("25000", text(find(R.id.tv_balance_amount)));
        assertEquals("1500", text(find(R.id.tv_bonus_amount)));
        assertTrue(find(R.id.cmp_main_achievement).isEnabled());
        assertEquals("10000", text(find(R.id.tv_amount)));
        assertEquals("3", text(find(R.id.tv_promocode_available)));
        assertEquals("2", text(find(R.id.tv_polls_count)));
        assertEquals("18400", text(find(R.id.tv_team_balance)));
        // The position reads as "#" plus digits, for example "#3"; the baiga test later strips the
        // "#" with substring(1) to compare it with the list.
        assertTrue(text(find(R.id.tv_baiga_position)).matches("#\\d+"));
        // count() reads the adapter's item count, so exactly four service entries must be bound,
        // whether or not all are laid out.
        assertEquals(4, count(R.id.rv_service));
        // Read whole at this width: the promotions heading, the dot beside "Уведомления", the category names.
        assertEquals("Акции", text(find(R.id.tv_promotion)));
        // The unread dot's left edge must lie at or past the label's right edge, so the two never
        // overlap.
        assertTrue(find(R.id.ic_unread_notification).getLeft() >= find(R.id.tv_notification).getRight());
        // Each service row is fetched through row(), which scrolls to it first, so rows below the
        // visible area are checked as well.
        for (int i = 0; i < 4; i++) assertTrue(wholeWords(row(R.id.rv_service, i).findViewById(R.id.tv_title)));
        assertEquals("Розыгрыш автомобиля", text(find(R.id.tv_name)));
        assertEquals(2, count(R.id.rv_promotions));
        assertEquals(2, count(R.id.rv_news));

        // The server's numbers change: the 15 s refresh shows them, and pulling the screen down shows them at once.
        me().addProperty("balance", 26000);
        // No refresh is called here, so only the screen's own periodic reload can bring the new
        // balance.
        waitUntil("the 15 s refresh", () -> text(find(R.id.tv_balance_amount)).equals("26000"));
        // The bonus changes only after the new balance is seen, and the assertion below does not
        // wait, so refresh() must return only after the pulled reload has finished.
        me().addProperty("bonus_balance", 1700);
        refresh();
        assertEquals("1700", text(find(R.id.tv_bonus_amount)));
    }

    @Test
    public void flagsShowAndHideTheirBlocks() throws Exception {
        dashboard();
        // Only the first five flags are switched off at first; promo_code and polls stay on, so
        // the "for you" block is checked separately below.
        String[] flags = {"promotion", "external_service_provider", "qr_pay", "baiga", "team", "promo_code", "polls"};
        // flag() writes "is_functional_" plus the name into the server's definitions, and
        // refresh() makes the screen load them again.
        for (int i = 0; i < 5; i++) flag(flags[i], false);
        refresh();
        for (int id : new int[]{R.id.cmp_main_raffle, R.id.cmp_main_promotion, R.id.cmp_main_service, R.id.cmp_main_baiga, R.id.cmp_main_team})
            assertFalse(find(id).isShown());
        // With qr_pay off, the achievement card is checked through isEnabled rather than isShown.
        assertFalse(find(R.id.cmp_main_achievement).isEnabled());
        assertTrue(find(R.id.cmp_main_promocode).isShown() && find(R.id.cmp_main_polls).isShown());

        // The "for you" block stayed visible while promo_code and polls were on; it disappears
        // only once both are off.
        flag("promo_code", false);
        flag("polls", false);
        refresh();
        assertFalse(find(R.id.cmp_main_for_you).isShown());

        // All seven flags go back on. The first blocks are waited for, and the rest are asserted
        // only after that.
        for (String flag : flags) flag(flag, true);
        refresh();
        waitUntil("the blocks again", () -> find(R.id.cmp_main_raffle).isShown() && find(R.id.cmp_main_promotion).isShown() && find(R.id.cmp_main_service).isShown());
        assertTrue(find(R.id.cmp_main_baiga).isShown() && find(R.id.cmp_main_team).isShown() && find(R.id.cmp_main_achievement).isEnabled());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        // Share needs only a signed-in driver, not the fully loaded dashboard.
        signIn();
        press(find(R.id.v_share));
        // The first started activity is the chooser, and the actual send intent travels inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Отправить ссылку на приложение", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationsAreReadAndOpened() throws Exception {
        signIn();
        press(find(R.id.rl_notification));
        waitFor(FgNotification.class);
        // rowWith() scans the list for the row whose title matches, scrolling to each row in turn.
        press(rowWith(R.id.rv_notification, R.id.tv_title, "Новый промокод"));
        assertTrue(sheet().startsWith("Новый промокод|Вам доступен промокод"));
        // Opening the notification marks it read on the server, so its unread count falls to 2,
        // and the poll notification below brings it to 1.
        waitUntil("read on the server", () -> unread() == 2);
        screenshot("target/home-notifications.png");

        // A poll notification navigates to the polls list instead of opening a sheet.
        press(rowWith(R.id.rv_notification, R.id.tv_title, "Новый опрос"));
        waitFor(FgPollsList.class);
        waitUntil("read on the server", () -> unread() == 1);
    }

    @Test
    public void notificationDatesGroupUnderHeadersAndAnEmptyListSaysSo() throws Exception {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
        LocalDateTime now = LocalDateTime.now();
        LocalDate earlier = now.toLocalDate().minusDays(2);
        // Two items fall on today, one on yesterday, one two days back at 09:00, and one on a
        // fixed day in 2021, so four date groups are expected.
        String[] dates = {now.format(format), now.format(format), now.minusDays(1).format(format), earlier.atTime(9, 0).format(format), "05.03.2021 14:30"};
        JsonArray list = new JsonArray();
        for (int i = 0; i < dates.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", 500 + i);
            item.addProperty("topic", "withdraw");
            item.addProperty("title", "Уведомление " + i);
            item.addProperty("text", "Коротко");
            item.addProperty("date_receive", dates[i]);
            item.addProperty("is_read", true);
            list.add(item);
        }
        signIn();
        // The list is set on the server before the notifications screen is opened, so that screen
        // loads the five items.
        me().add("notifications", list);
        press(find(R.id.rl_notification));
        waitFor(FgNotification.class);
        RecyclerView rv = find(R.id.rv_notification);
        // The nine rows are the five items plus one header for each of the four date groups.
        waitUntil("the list", () -> count(R.id.rv_notification) == 9);
        // The expected header for the day two days back uses the Russian "d MMMM" form. The first
        // letter of the month after the space is upper-cased, and the year is appended only when
        // that day falls in the previous year.
        String day = new SimpleDateFormat("d MMMM", new Locale("ru", "RU")).format(java.sql.Date.valueOf(earlier));
        int month = day.indexOf(' ') + 1;
        day = day.substring(0, month) + Character.toUpperCase(day.charAt(month)) + day.substring(month + 1)
                + (earlier.getYear() == now.getYear() ? "" : " " + earlier.getYear());
        List<String> headers = new ArrayList<>();
        // View type 0 marks a header row, and the headers are collected in list order.
        for (int i = 0; i < 9; i++) if (rv.getAdapter().getItemViewType(i) == 0) headers.add(text(row(R.id.rv_notification, i).findViewById(R.id.tv_date)));
        assertEquals(List.of("Сегодня", "Вчера", day, "5 Марта 2021"), headers);
        assertEquals(1, rv.getItemDecorationCount());
        assertFalse(find(R.id.tv_empty).isShown());

        // The server list is emptied and the screen is left and reopened, because only a fresh
        // load shows the empty state.
        me().add("notifications", new JsonArray());
        press(find(R.id.ll_back));
        waitFor(FgMain.class);
        press(find(R.id.rl_notification));
        waitFor(FgNotification.class);
        waitUntil("the empty text", () -> find(R.id.tv_empty).isShown());
        assertEquals("Уведомлений нет", text(find(R.id.tv_empty)));
    }

    @Test
    public void newsBannersOpenTheirContentOrLink() throws Exception {
        dashboard();
        // The first banner has content and opens a sheet, while the second has a link and starts
        // an ACTION_VIEW intent.
        press(row(R.id.rv_news, 0));
        assertTrue(sheet().startsWith("Новые тарифы|С понедельника в парке"));
        press(row(R.id.rv_news, 1));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8086/pages/site", link.getDataString());
    }

    @Test
    public void promotionCardsExpandCollapseAndShowDetails() throws Exception {
        dashboard();
        // The card and its expanded part are taken once and checked again after each press, so the
        // same row views must still be bound to position 0.
        View card = row(R.id.rv_promotions, 0), expanded = card.findViewById(R.id.inc_expand);
        assertFalse(expanded.isShown());
        press(card);
        assertTrue(expanded.isShown());
        assertEquals("Неделя заказов", text(expanded.findViewById(R.id.tv_title)));
        // The progress text carries the driver's count, for example "Выполнено 12 из 60 заказов".
        assertTrue(text(expanded.findViewById(R.id.tv_text)).matches("Выполнено \\d+ из 60 заказов"));
        press(expanded.findViewById(R.id.btn_details));
        assertEquals("Неделя заказов|Выполните 60 заказов с понедельника по воскресенье и получите бонус на баланс.", sheet());
        // A second press on the card collapses it: the expanded part hides and the collapsed part
        // shows.
        press(card);
        assertTrue(!expanded.isShown() && card.findViewById(R.id.inc_collapse).isShown());
    }

    @Test
    public void startBonusSlidesAndExplainsItselfInTheStoredLanguage() throws Exception {
        dashboard();
        View panel = find(R.id.cmp_bonus);
        assertEquals("10000", text(panel.findViewById(R.id.tv_amount)));
        ProgressBar bar = panel.findViewById(R.id.pg_bonus);
        // Progress is compared as a fraction of the bar's maximum: 4000 received of 10000 gives
        // 0.4, whatever max the bar uses.
        assertEquals("4000 of 10000 received", 0.4, bar.getProgress() / (double) bar.getMax(), 0.001);
        // The panel moves left by itself, which shows as a negative translation, and pressing the
        // present icon brings it back to 0.
        waitUntil("the panel slid aside", () -> panel.getTranslationX() < 0);
        press(find(R.id.img_present));
        waitUntil("the panel slid back", () -> panel.getTranslationX() == 0);
        press(find(R.id.cmp_button));
        assertTrue(sheet().startsWith("Стартовый бонус|Стартовый бонусный баланс водителя"));
        // The language is changed only in the stored user preferences; the next sheet shows the
        // text in that language while the title is unchanged.
        activity.getUserPreferences().setLanguage("kz");
        press(find(R.id.cmp_button));
        assertTrue(sheet().startsWith("Стартовый бонус|Жаңа жүргізушілерге"));

        // With nothing received, the bonus panel is hidden after the reload.
        me().getAsJsonObject("start_balance").addProperty("received", 0);
        refresh();
        assertFalse(panel.isShown());
    }

    @Test
    public void raffleRulesLeadToTheCoupons() throws Exception {
        dashboard();
        press(find(R.id.inc_raffle).findViewById(R.id.btn_rules));
        waitFor(FgRaffleDescription.class);
        // The rules text arrives after the fragment appears, so it is waited for.
        waitUntil("the rules", () -> text(find(R.id.tv_details)).contains("За каждые 50 выполненных заказов"));
        press(find(R.id.btn_coupons));
        waitFor(FgRaffleAchievements.class);
    }

    @Test
    public void raffleAchievementsAndCouponsOfAPeriod() throws Exception {
        dashboard();
        press(find(R.id.inc_raffle).findViewById(R.id.btn_coupons));
        waitFor(FgRaffleAchievements.class);
        // Both lists load independently, so both counts are awaited together.
        waitUntil("the achievements and coupons", () -> count(R.id.rv_achievements) == 4 && count(R.id.rv_coupons) == 4);
        assertTrue(text(row(R.id.rv_coupons, 0).findViewById(R.id.tv_name)).matches("Ещё \\d+ заказов до следующего купона"));
        press(row(R.id.rv_achievements, 0));
        waitFor(FgRaffleAchievementsDetails.class);
        assertEquals("Первый купон", text(find(R.id.tv_title)));
        assertEquals("Получите первый купон розыгрыша.", text(find(R.id.tv_description)));
        press(find(R.id.btn_back));
        waitFor(FgRaffleAchievements.class);

        // The "all coupons" link shows only after loading, so it is waited for before being
        // pressed.
        waitUntil("more coupons", () -> find(R.id.tv_all_coupons).isShown());
        press(find(R.id.tv_all_coupons));
        Fragment coupons = waitFor(FgRaffleCoupons.class);
        press(find(R.id.ll_period));
        // The period runs from twenty days ago to yesterday, and each listed coupon date must lie
        // within it, both ends included.
        LocalDate from = LocalDate.now().minusDays(20), to = LocalDate.now().minusDays(1);
        pickRange(coupons, from, to);
        waitUntil("the coupons of the period", () -> count(R.id.rv_coupons) > 0);
        for (int i = 0; i < count(R.id.rv_coupons); i++) {
            // Coupon dates are parsed in the dd.MM.yyyy form shown on the rows.
            LocalDate date = LocalDate.parse(text(row(R.id.rv_coupons, i).findViewById(R.id.tv_date)), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            assertFalse(date.isBefore(from) || date.isAfter(to));
        }
    }

    @Test
    public void baigaShowsTheChosenWeekAndDay() throws Exception {
        dashboard();
        String position = text(find(R.id.tv_baiga_position)).substring(1);
        press(find(R.id.cmp_main_baiga));
        waitFor(FgBaiga.class);
        CmpSpinner week = find(R.id.sp_week), day = find(R.id.sp_day);
        waitUntil("today's list", () -> find(R.id.ll_my).isShown() && count(R.id.rv_baiga) > 3);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 indexes this array;
        // for example, Wednesday is 4, which gives index 3, "Среда".
        assertEquals(new String[]{"Воскресенье", "Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота"}
                [Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], day.getCurrentName());
        screenshot("target/home-baiga.png");
        assertTrue("the week reads whole", wholeWords(week.findViewById(R.id.tv_spinner_item)));

        // Each reload installs a new adapter, so waiting for an adapter object different from the
        // saved one detects that the list was reloaded.
        Object today = adapter(R.id.rv_baiga);
        // Position 7 comes after the seven days and shows the week's total, whose first row
        // carries a cup.
        day.setSelection(7);
        waitUntil("the week's total", () -> adapter(R.id.rv_baiga) != today && row(R.id.rv_baiga, 0).findViewById(R.id.v_cup).isShown());
        // The driver's position in the week's total equals the one shown on the dashboard.
        assertEquals(position, text(rowWith(R.id.rv_baiga, R.id.tv_name, "Ерлан С.").findViewById(R.id.tv_position)));

        Object total = adapter(R.id.rv_baiga);
        week.setSelection(1);
        // After switching to the previous week, the day spinner is expected to hold id "8".
        waitUntil("the week before", () -> adapter(R.id.rv_baiga) != total && "8".equals(day.getCurrentId()));
        assertEquals("10000", text(row(R.id.rv_baiga, 0).findViewById(R.id.tv_prise)));
        Object weekBefore = adapter(R.id.rv_baiga);
        day.setSelection(0);
        // A single day's list marks its first row with a circle instead of a cup and shows no
        // prize.
        waitUntil("its Monday", () -> adapter(R.id.rv_baiga) != weekBefore && row(R.id.rv_baiga, 0).findViewById(R.id.v_circle).isShown());
        assertFalse(row(R.id.rv_baiga, 0).findViewById(R.id.ll_prise).isShown());
    }

    @Test
    public void baigaShowsTheListWhenItsTextsFailToLoad() throws Exception {
        // translationFails makes loading this screen's texts fail, and the list must load anyway.
        translationFails("fg_baiga");
        dashboard();
        press(find(R.id.cmp_main_baiga));
        waitFor(FgBaiga.class);
        waitUntil("today's list", () -> find(R.id.ll_my).isShown() && count(R.id.rv_baiga) > 3);
    }

    @Test
    public void baigaListsEveryWeekOfTheYearInItsLastDays() throws Exception {
        // 31 December, which the calendar already counts in the next year's first week.
        LocalDate today = LocalDate.of(LocalDate.now().getYear(), 12, 31);
        // The Robolectric clock is set to noon on that day, so the screen builds its weeks as of
        // 31 December.
        SystemClock.setCurrentTimeMillis(today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        dashboard();
        press(find(R.id.cmp_main_baiga));
        waitFor(FgBaiga.class);
        CmpSpinner week = find(R.id.sp_week);
        waitUntil("the weeks", () -> week.getSize() > 0);
        // The expected count is the number of whole weeks from the year's first Monday plus one.
        // For example, if the year starts on a Monday, 364 days lie between that day and 31
        // December, which is 52 weeks, so 53 are expected.
        LocalDate firstMonday = today.withDayOfYear(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        assertEquals("the first Monday's week up to today's", ChronoUnit.WEEKS.between(firstMonday, today) + 1, week.getSize());
    }

    @Test
    public void promoCodeIsViewedAndActivated() throws Exception {
        dashboard();
        press(find(R.id.cmp_main_promocode));
        waitFor(FgPromoCodeList.class);
        waitUntil("the codes", () -> count(R.id.rv_promocode) == 4);
        // rl_new marks a code not yet viewed; opening it sets is_view on the server, which the
        // next assertion checks without waiting.
        assertTrue(row(R.id.rv_promocode, 0).findViewById(R.id.rl_new).isShown());
        press(row(R.id.rv_promocode, 0));
        waitFor(FgPromoCodeDetails.class);
        assertTrue(promo("1").get("is_view").getAsBoolean());
        waitUntil("the details", () -> find(R.id.btn_activate).isShown() && find(R.id.btn_activate).isEnabled());
        assertEquals("Комиссия 0% на выходных", text(find(R.id.tv_promo_name)));
        assertTrue(text(find(R.id.tv_description)).startsWith("Активируйте промокод"));
        // "Later", then an expired code on the same reused page: it offers no activation.
        press(find(R.id.btn_activate_later));
        waitFor(FgPromoCodeList.class);
        // The fourth code is expired. Its details reuse the same page, so the name is awaited
        // until it changes from the previous code's.
        press(row(R.id.rv_promocode, 3));
        waitFor(FgPromoCodeDetails.class);
        waitUntil("the expired code", () -> text(find(R.id.tv_promo_name)).equals("Летний бонус"));
        assertFalse(find(R.id.btn_activate).isShown() || find(R.id.btn_activate_later).isShown());

        press(find(R.id.ll_back));
        waitFor(FgPromoCodeList.class);
        press(row(R.id.rv_promocode, 0));
        waitFor(FgPromoCodeDetails.class);
        waitUntil("the details", () -> find(R.id.btn_activate).isShown() && find(R.id.btn_activate).isEnabled());
        press(find(R.id.btn_activate));
        // Activation answers with a warning message that quotes the code's name.
        waitUntil("the answer", () -> warning().equals("Промокод «Комиссия 0% на выходных» активирован"));
        assertFalse(find(R.id.btn_activate).isShown() || find(R.id.btn_activate_later).isShown());
        assertTrue(promo("1").has("activated"));
        press(find(R.id.ll_back));
        waitFor(FgPromoCodeList.class);
        // The list shows the new status only after returning to it, so the status is waited for.
        waitUntil("the new status", () -> text(row(R.id.rv_promocode, 0).findViewById(R.id.tv_status)).equals("Активирован"));
    }

    @Test
    public void promoCodeTermsShowOnReusedRows() throws Exception {
        // Five codes without a term, then five with one: the rows that showed no term are reused.
        JsonArray codes = server.state.data.getAsJsonArray("content_promo_codes");
        for (int i = 0; i < 10; i++) {
            // Copies of code index 2 have no term and get ids 5 to 9; copies of code index 0 have
            // a term and get ids 10 to 14.
            JsonObject code = codes.get(i < 5 ? 2 : 0).getAsJsonObject().deepCopy();
            code.addProperty("id", 5 + i);
            codes.add(code);
        }
        dashboard();
        press(find(R.id.cmp_main_promocode));
        waitFor(FgPromoCodeList.class);
        waitUntil("the codes", () -> count(R.id.rv_promocode) == 14);
        for (int i = 0; i < 14; i++)
            assertEquals("the term of row " + i, i != 2 && (i < 4 || i > 8), row(R.id.rv_promocode, i).findViewById(R.id.tv_term).isShown());
    }

    @Test
    public void pollsAreListedWhenTheirTextsFailToLoad() throws Exception {
        translationFails("fg_polls_list");
        dashboard();
        press(find(R.id.cmp_main_polls));
        waitFor(FgPollsList.class);
        // The three polls are expected even though the texts failed to load.
        waitUntil("the polls", () -> count(R.id.rv_polls_list) == 3);
    }

    @Test
    public void pollIsAnsweredAndSaved() throws Exception {
        openPoll();
        // answer(q, o) is the o-th checkbox inside question q's ll_checkbox. This picks option 1
        // of the first question, then options 0 and 2 of the second.
        press(answer(0, 1));
        press(answer(1, 0));
        press(answer(1, 2));
        EditText own = ownAnswer(2);
        // The own-answer field stays disabled until the third question's option 2 is ticked.
        assertFalse(own.isEnabled());
        press(answer(2, 2));
        assertTrue(own.isEnabled());
        own.setText("Из интернета");
        screenshot("target/home-poll.png");
        press(find(R.id.btn_save));
        waitFor(FgPollsThankYou.class);
        JsonArray saved = me().getAsJsonObject("poll_answers").getAsJsonObject("1").getAsJsonArray("answers");
        // Saved ids follow question and option order: option 1 of question 11 is 112, and options
        // 0 and 2 of question 12 are 121 and 123. The own answer is stored as text with an empty
        // id list.
        assertEquals("[{\"question_id\":11,\"answer_id\":[112],\"answer_text\":null},{\"question_id\":12,\"answer_id\":[121,123],\"answer_text\":null},"
                + "{\"question_id\":13,\"answer_id\":[],\"answer_text\":\"Из интернета\"}]", saved.toString());

        press(find(R.id.btn_back));
        waitFor(FgPollsList.class);
        // An answered poll's row is disabled in the list.
        waitUntil("the answered poll dimmed", () -> !row(R.id.rv_polls_list, 0).isEnabled());
    }

    @Test
    public void singleChoiceUnticksTheOthersAndMultipleChoiceKeepsThem() throws Exception {
        openPoll();
        // The first question accepts one choice: ticking option 1 unticks option 0.
        press(answer(0, 0));
        press(answer(0, 1));
        assertTrue(!answer(0, 0).isChecked() && answer(0, 1).isChecked());
        // The second question keeps several choices, and pressing a ticked option again unticks
        // it.
        press(answer(1, 0));
        press(answer(1, 1));
        assertTrue(answer(1, 0).isChecked() && answer(1, 1).isChecked());
        press(answer(1, 0));
        assertFalse(answer(1, 0).isChecked());
        EditText own = ownAnswer(2);
        press(answer(2, 2));
        assertTrue(own.isEnabled());
        // Choosing another option on the third question unticks the own-answer option and disables
        // its field again.
        press(answer(2, 0));
        assertFalse(answer(2, 2).isChecked() || own.isEnabled());
    }

    @Test
    public void ownAnswersStayWithTheirQuestionsWhileTheRowsAreReused() throws Exception {
        // Eight more questions like "Как вы узнали о нас?", so the rows are reused as the list scrolls.
        for (int id = 14; id < 22; id++) {
            // Each copy takes question index 2 and a new id from 14 to 21, giving eleven questions
            // in all.
            JsonObject copy = questions().get(2).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            questions().add(copy);
        }
        openPoll();
        press(answer(0, 0));
        press(answer(1, 0));
        // Each call to row() scrolls the list, so holders are reused while the own answers of
        // questions 2 to 10 are filled in.
        for (int i = 2; i < 11; i++) {
            press(answer(i, 2));
            ownAnswer(i).setText("Ответ " + i);
        }
        // row(2) scrolls back up, and the field bound there must still reflect question 2's
        // choice.
        assertTrue("the own answer chosen above is still editable", ownAnswer(2).isEnabled());
        press(find(R.id.btn_save));
        waitFor(FgPollsThankYou.class);
        JsonArray saved = me().getAsJsonObject("poll_answers").getAsJsonObject("1").getAsJsonArray("answers");
        // The saved answers keep question order, so index i holds question i's own text.
        for (int i = 2; i < 11; i++) assertEquals("Ответ " + i, saved.get(i).getAsJsonObject().get("answer_text").getAsString());
    }

    @Test
    public void qrPayOpensTheConfiguredLinkWithThePhone() throws Exception {
        dashboard();
        press(find(R.id.cmp_main_achievement));
        waitFor(FgWebView.class);
        WebView web = find(R.id.wb);
        // The page comes from the configured qr_pay address, with the driver's phone as a query
        // parameter.
        assertEquals("http://localhost:8086/pages/qr_pay?phone=77011234567", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void rateUsIsAskedUntilRatedAndOnlyWithItsFlag() throws Exception {
        // Each rateDialog() call signs in again and waits for a new dialog, and "later" raises
        // count_dismiss on the server.
        press(rateDialog().findViewById(R.id.tv_later));
        waitUntil("later on the server", () -> rate().get("count_dismiss").getAsInt() == 1);

        // Rating with no stars counts as one more dismissal.
        press(rateDialog().findViewById(R.id.btn_rate));
        waitUntil("no stars on the server", () -> rate().get("count_dismiss").getAsInt() == 2);

        Dialog dialog = rateDialog();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(4);
        press(dialog.findViewById(R.id.btn_rate));
        // A real rating is stored on the server, closes the dialog and opens the store page.
        waitUntil("the rating on the server", () -> rate().has("rating") && rate().get("rating").getAsInt() == 4);
        assertFalse(dialog.isShowing());
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        // Rated: the server no longer allows it. Flag off: the app does not even ask.
        dashboard();
        // After rating, a further sign-in shows no new dialog, so the latest dialog is still the
        // old one.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        me().remove("rate");
        flag("rate_us", false);
        dashboard();
        // With the flag off, no dialog appears and the server's rate object is not recreated.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && !me().has("rate"));
    }

    // ---------------------------------------------------------------------------------------------

    private void dashboard() throws Exception {
        signIn();
        // The dashboard counts as loaded once the polls count has text and these four blocks are
        // shown; tests that hide blocks reload with refresh() rather than calling this again.
        waitUntil("the dashboard", () -> !text(find(R.id.tv_polls_count)).isEmpty() && find(R.id.cmp_main_news).isShown()
                && find(R.id.cmp_main_raffle).isShown() && find(R.id.cmp_main_promotion).isShown() && find(R.id.cmp_main_service).isShown());
    }

    private void openPoll() throws Exception {
        dashboard();
        press(find(R.id.cmp_main_polls));
        waitFor(FgPollsList.class);
        waitUntil("the polls", () -> count(R.id.rv_polls_list) == 3);
        // Before any answer, the third poll's row is already disabled.
        assertFalse(row(R.id.rv_polls_list, 2).isEnabled());
        press(row(R.id.rv_polls_list, 0));
        waitFor(FgPollsView.class);
        // The question count is read from the server data, so it follows any questions a test
        // adds.
        waitUntil("the questions", () -> count(R.id.rv_polls) == questions().size());
    }

    private Dialog rateDialog() throws Exception {
        // The earlier latest dialog is remembered so a dialog from a previous sign-in is not taken
        // as new.
        Dialog before = ShadowDialog.getLatestDialog();
        signIn();
        waitUntil("the rate dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_later)).equals("Позже"));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The signed-in driver's server object is returned directly, so changes to it are what the app
     * loads next.
     */
    private JsonObject me() { return server.state.driver("7"); }

    private JsonObject rate() { return me().getAsJsonObject("rate"); }

    private JsonObject promo(String id) { return me().getAsJsonObject("promo_codes").getAsJsonObject(id); }

    /**
     * Counts this driver's notifications whose is_read is false.
     */
    private int unread() {
        int unread = 0;
        for (var n : me().getAsJsonArray("notifications")) if (!n.getAsJsonObject().get("is_read").getAsBoolean()) unread++;
        return unread;
    }

    private void flag(String name, boolean on) {
        // For example, flag("polls", false) stores is_functional_polls as false.
        definitions().addProperty("is_functional_" + name, on);
    }

    /**
     * Returns the adapter as a plain object so tests can compare identities across reloads.
     */
    private Object adapter(int listId) { return ((RecyclerView) find(listId)).getAdapter(); }

    private int count(int listId) {
        RecyclerView list = find(listId);
        // Returns 0 while no adapter is set, so waits can poll before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View row(int listId, int position) {
        RecyclerView list = find(listId);
        // The row is first waited for in the data, then the list scrolls to it and the holder is
        // waited for once laid out.
        waitUntil("row " + position, () -> count(listId) > position);
        list.scrollToPosition(position);
        waitUntil("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        // The view belongs to a reusable holder; after more scrolling it can show another
        // position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View rowWith(int listId, int textId, String value) {
        waitUntil("the list", () -> count(listId) > 0);
        // count() is read on every pass, and each row() call scrolls, so long lists are searched
        // in full. Without a match, an AssertionError names the missing value.
        for (int i = 0; i < count(listId); i++) {
            TextView view = row(listId, i).findViewById(textId);
            if (view != null && value.equals(text(view))) return row(listId, i);
        }
        throw new AssertionError("no row " + value);
    }

    private CheckBox answer(int question, int option) {
        // The option checkboxes are the direct children of ll_checkbox, in order.
        return (CheckBox) ((ViewGroup) row(R.id.rv_polls, question).findViewById(R.id.ll_checkbox)).getChildAt(option);
    }

    /**
     * The own-answer field is the EditText inside the row's CmpInputText.
     */
    private EditText ownAnswer(int question) { return ((CmpInputText) row(R.id.rv_polls, question).findViewById(R.id.cmp_input_answer)).getEditText(); }

    private JsonArray questions() {
        // Questions of the first poll in the server's poll list, which openPoll opens.
        return server.state.data.getAsJsonObject("content_polls").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("questions");
    }

    /** The open bottom sheet as "title|text"; it is then swiped away. */
    private String sheet() {
        // A one-element array lets the waiting lambda hand the found sheet back.
        CmpBottomSheet[] open = new CmpBottomSheet[1];
        waitUntil("the bottom sheet", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof CmpBottomSheet && f.getView() != null && ((CmpBottomSheet) f).getDialog().isShowing()) open[0] = (CmpBottomSheet) f;
            return open[0] != null;
        });
        View view = open[0].getView();
        String shown = text(view.findViewById(R.id.tv_title)) + "|" + text(view.findViewById(R.id.tv_description));
        open[0].dismiss();
        // After the dismiss, 600 ms of main-looper time are played before returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shown;
    }

    /** Pulls the main screen down from the top; the reload must come well before the 15 s refresh. */
    private void refresh() throws Exception {
        SwipeRefreshLayout layout = find(R.id.swipe_refresh);
        // The drag starts at y 20 and makes 12 moves of 30 px, 16 ms apart, then lifts at y 380, a
        // 360 px pull within 200 ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 12; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 380, 0));
        // The layout must be refreshing once the finger lifts, or the gesture did not count as a
        // pull.
        assertTrue(layout.isRefreshing());
        // Robolectric plays no view animations: the end of the spinner's, which starts the reload, is played here.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner child is matched by its simple class name, and its onAnimationEnd is called
        // through reflection.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(layout.getChildAt(i));
        BooleanSupplier reloaded = () -> !layout.isRefreshing();
        // At most 150 rounds of 50 ms looper time plus 20 ms real sleep give 7.5 s of looper time,
        // under the 15 s refresh, so the reload seen comes from the pull.
        for (int i = 0; i < 150 && !reloaded.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("reloaded", reloaded.getAsBoolean());
    }

    /** Types both days in the range picker's text fields, in the device's short date format, and saves. */
    private void pickRange(Fragment screen, LocalDate from, LocalDate to) {
        // A one-element array lets the waiting lambda hand the picker back.
        MaterialDatePicker<?>[] picker = new MaterialDatePicker<?>[1];
        waitUntil("the date picker", () -> {
            // The picker is looked for among the screen's child fragments, and it counts as ready
            // only once its dialog is showing.
            for (Fragment f : screen.getChildFragmentManager().getFragments()) if (f instanceof MaterialDatePicker) picker[0] = (MaterialDatePicker<?>) f;
            return picker[0] != null && picker[0].getDialog() != null && picker[0].getDialog().isShowing();
        });
        Dialog dialog = picker[0].getDialog();
        // The header toggle switches the picker from the calendar to text fields, and 300 ms of
        // looper time let that switch settle.
        press(dialog.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The typed text uses the pattern of the default locale's short date format, copied into a
        // new SimpleDateFormat.
        SimpleDateFormat typed = new SimpleDateFormat(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern());
        ((TextInputLayout) dialog.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_start)).getEditText().setText(typed.format(java.sql.Date.valueOf(from)));
        ((TextInputLayout) dialog.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_end)).getEditText().setText(typed.format(java.sql.Date.valueOf(to)));
        View save = dialog.findViewById(com.google.android.material.R.id.confirm_button);
        // The save button is waited for until it is enabled, which happens once both typed dates
        // are accepted as a range.
        waitUntil("a valid range", save::isEnabled);
        press(save);
    }
}
