/*
 * Covers the team screens on a 360×640 dp xxhdpi screen. Driver 8 creates a team, and driver 7, as
 * owner of team 1, sees the profile, withdraws, sorts and opens drivers, registers a member and
 * browses promotions. openProfile first marks team 7 as just recalculated in server.state, signs
 * in, and goes through the main screen's team card and the role choice. Registration builds on
 * openProfile. The tests then check both the views and the JSON the server holds under teams and
 * team_members, and some change that JSON before launch to switch the form type or make a text
 * load fail.
 */
package logistic.driver.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.Components.CmpDefault.CmpBottomSheet;
import logistic.driver.apk.Components.CmpInput.CmpInputPhone;
import logistic.driver.apk.Components.CmpInput.CmpInputText;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.Fragments.Team.FgTeamCreate;
import logistic.driver.apk.Fragments.Team.FgTeamDrivers;
import logistic.driver.apk.Fragments.Team.FgTeamProfile;
import logistic.driver.apk.Fragments.Team.FgTeamProfileDriver;
import logistic.driver.apk.Fragments.Team.FgTeamPromotions;
import logistic.driver.apk.Fragments.Team.FgTeamRegistration;
import logistic.driver.apk.Fragments.Team.FgTeamRegistrationSuccess;
import logistic.driver.apk.Fragments.Team.FgTeamSelect;
import logistic.driver.apk.Fragments.Team.FgTeamWithdraw;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.State;

/** The team ("brigade") jobs on a common phone screen: driver 7 owns team 1, driver 8 has none. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TeamTest extends AppTest {
    /**
     * Driver 8 has no team. Choosing the driver role returns to the main screen, and choosing the
     * team-leader role opens team creation, where the name Север and a ticked box create a team
     * with balance 0.
     */
    @Test
    public void aDriverWithoutATeamChoosesTheRoleAndCreatesOne() throws Exception {
        signInWithoutATeam();
        openTeamCard();
        assertEquals("Сейтказиев Ерлан", text(find(R.id.tv_fio)));
        // ll_driver is the driver role, which leads back to FgMain; the card is then opened again
        // for the other role.
        tap(R.id.ll_driver);
        waitFor(FgMain.class);
        openTeamCard();
        tap(R.id.ll_brigadir);
        waitFor(FgTeamCreate.class);
        input(R.id.cmp_input_text).setText("Север");
        tap(R.id.cb_condition);
        screenshot("target/team_create.png");
        tap(R.id.btn_create);

        waitFor(FgTeamProfile.class);
        assertEquals("Бригада «Север» создана", warning());
        View info = find(R.id.cmp_team_info);
        waitUntil("the new team", () -> text(info.findViewById(R.id.tv_name)).equals("Север"));
        assertEquals("0", text(info.findViewById(R.id.tv_balance)));
        // The created team is stored on the server with owner_id 8.
        assertEquals("Север", team("8").get("name").getAsString());
    }

    @Test
    public void theTeamProfileShowsBalanceDriversLevelRuleAndIncome() throws Exception {
        openProfile();
        View info = find(R.id.cmp_team_info);
        assertEquals("Бригада «Восток»", text(info.findViewById(R.id.tv_name)));
        assertEquals("18400", text(info.findViewById(R.id.tv_balance)));
        assertEquals("4", text(info.findViewById(R.id.tv_count_drivers)));
        assertEquals("Комиссия бригадира", text(info.findViewById(R.id.tv_rule_name)));
        assertEquals("5%", text(info.findViewById(R.id.tv_rule_value)));

        // Tapping the info row opens a popup with the rule's description.
        info.findViewById(R.id.ll_info).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Процент с каждого заказа водителей бригады", text(popup.getContentView().findViewById(R.id.tv_description)));

        // The income summary arrives separately, and the wait ends once the sign-up count reads 1
        // and the week and month charts hold 7 and 30 points.
        waitUntil("the income summary", () -> text(find(R.id.tv_progress_count_sign_up)).equals("1")
                && points(R.id.chart_week) == 7 && points(R.id.chart_month) == 30);
        assertTrue(text(find(R.id.tv_income_week)).matches("\\d+"));
        assertEquals("2", text(find(R.id.tv_count_active_promotions)));
        // The main chart opens on the 30-day period, the same count the month tab gives in
        // eachChartTabAsksForItsOwnPeriod.
        assertEquals(30, points(R.id.chart_main));
        screenshot("target/team_profile.png");
    }

    @Test
    public void theOwnerWithdrawsTheTeamBalance() throws Exception {
        openProfile();
        tap(R.id.btn_withdraw);
        waitFor(FgTeamWithdraw.class);
        assertEquals("Баланс: 18400 ₸", text(find(R.id.tv_balance_amount)));
        // 99999 is more than the balance of 18400, and the server's refusal shows the balance in
        // tv_error.
        typeOnKeypad("99999");
        tap(R.id.btn_withdraw);
        waitUntil("the amount error", () -> find(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("Сумма больше баланса бригады: 18400 ₸", text(find(R.id.tv_error)));
        screenshot("target/team_withdraw_error.png");

        // Five removes clear the five digits of 99999. With the amount empty, the withdraw button
        // is disabled.
        for (int i = 0; i < 5; i++) tap(R.id.ic_remove);
        assertFalse(find(R.id.btn_withdraw).isEnabled());
        // Withdrawing 5000 leaves 18400 − 5000 = 13400 on the team, both on screen and on the
        // server, and credits driver 7's own balance.
        typeOnKeypad("5000");
        tap(R.id.btn_withdraw);
        waitFor(FgTeamProfile.class);
        assertEquals("5000 ₸ зачислено на ваш баланс", warning());
        waitUntil("the new balance", () -> text(find(R.id.cmp_team_info).findViewById(R.id.tv_balance)).equals("13400"));
        assertEquals(13400, team("7").get("balance").getAsInt());
        assertEquals(30000, server.state.driver("7").get("balance").getAsInt());
    }

    @Test
    public void theDriversAreSortedBySumOrNameAndOneOpensWithItsIncome() throws Exception {
        openProfile();
        tap(R.id.cmp_reg);
        waitFor(FgTeamDrivers.class);
        RecyclerView list = find(R.id.rv_drivers);
        waitUntil("the drivers by sum", () -> names(list).equals(List.of("Оспанов Бауыржан", "Нурланова Айгуль", "Ахметова Мария", "Жаксылыков Тимур")));
        tap(R.id.ll_sort);
        assertEquals("По имени", text(find(R.id.tv_sort)));
        waitUntil("the drivers by name", () -> names(list).equals(List.of("Оспанов Бауыржан", "Нурланова Айгуль", "Жаксылыков Тимур", "Ахметова Мария")));

        // The first row opens that driver's profile, with balance 17060, phone and a 30-point
        // month chart, and the loader hidden.
        list.getChildAt(0).performClick();
        waitFor(FgTeamProfileDriver.class);
        View card = find(R.id.cmp_team_driver_info);
        waitUntil("the driver", () -> text(card.findViewById(R.id.tv_name)).equals("Оспанов Бауыржан"));
        assertEquals("17060", text(card.findViewById(R.id.tv_balance)));
        assertEquals("+77027771234", text(card.findViewById(R.id.tv_phone)));
        assertEquals(View.GONE, find(R.id.pb_load).getVisibility());
        waitUntil("the driver's month chart", () -> points(R.id.chart_main) == 30);
    }

    @Test
    public void theOwnerRegistersADriverAndSharesTheInstructions() throws Exception {
        openRegistration();
        tap(R.id.cmp_btn_send);
        waitUntil("the field errors", () -> title(R.id.cmp_it_last_name).equals("Укажите фамилию (только буквы)"));
        assertEquals("Введите номер телефона полностью", title(R.id.cmp_ip_phone));
        assertEquals("Укажите марку автомобиля", title(R.id.cmp_cid_mark));
        assertEquals("Укажите дату выдачи В/У (дд.мм.гггг)", title(R.id.cmp_id_issue_date));
        assertEquals("Выберите страну выдачи В/У", title(R.id.cmp_sp_lic_country));

        fillPerson();
        choose(R.id.cmp_sp_city, 0);
        AutoCompleteTextView brand = find(R.id.cmp_cid_mark).findViewById(R.id.et_field);
        brand.setText("Б");
        // One letter with 1500 ms of looper time left to pass still gives the brand field no
        // adapter, so no search ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull("one letter searches nothing", brand.getAdapter());
        brand.setText("Бе");
        waitUntil("the brands", () -> brand.isPopupShowing() && brand.getAdapter().getCount() == 1);
        // Picking the single suggestion fills the brand, which enables the model spinner once its
        // three models load.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        Spinner model = find(R.id.cmp_sp_model).findViewById(R.id.spinner);
        waitUntil("the models", () -> model.isEnabled() && model.getAdapter().getCount() == 3);
        choose(R.id.cmp_sp_model, 1);
        choose(R.id.cmp_sp_color, 0);
        choose(R.id.cmp_sp_year, 2);
        choose(R.id.cmp_sp_lic_country, 0);
        input(R.id.cmp_it_gov_number).setText("777 ABC 02");
        input(R.id.cmp_it_license).setText("KZ 02 765432");
        EditText issued = find(R.id.cmp_id_issue_date).findViewById(R.id.et_date);
        // The date mask corrects its input as it formats: day 35 becomes 31 and month 13 becomes
        // 12, so 35132019 shows 31.12.2019.
        issued.setText("35132019");
        assertEquals("31.12.2019", issued.getText().toString());
        ((EditText) find(R.id.cmp_id_expiration_date).findViewById(R.id.et_date)).setText("15062030");
        screenshot("target/team_registration.png");
        tap(R.id.cmp_btn_send);

        waitFor(FgTeamRegistrationSuccess.class);
        // The newest member on the server has the prefixed phone, type "2" for a form with a car,
        // status sign_up, and the chosen brand, model id and issue date.
        JsonObject member = lastMember();
        assertEquals("+77011112233", member.get("phone").getAsString());
        assertEquals("2", member.get("type").getAsString());
        assertEquals("sign_up", member.get("status").getAsString());
        assertEquals("Беркут", member.getAsJsonObject("car").get("brand").getAsString());
        assertEquals("202", member.getAsJsonObject("car").get("model").getAsString());
        assertEquals("31.12.2019", member.getAsJsonObject("license").get("issue_date").getAsString());

        // Share starts a chooser, and the text/plain intent inside its EXTRA_INTENT carries the
        // invitation text.
        tap(R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Вас пригласили в бригаду. Установите приложение и войдите по своему номеру телефона.",
                share.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void theTeamPromotionsListAndADescription() throws Exception {
        openProfile();
        tap(R.id.cmp_promo);
        waitFor(FgTeamPromotions.class);
        RecyclerView list = find(R.id.rv_promotions);
        waitUntil("the active promotions", () -> list.getChildCount() == 2);
        assertEquals("Приведи водителя", text(list.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals(View.GONE, find(R.id.tv_empty).getVisibility());

        list.getChildAt(0).performClick();
        // bottomSheet() is null until the sheet fragment is added, and its view is null until it
        // is created, so the wait checks both.
        waitUntil("the description", () -> bottomSheet() != null && bottomSheet().getView() != null);
        View sheet = bottomSheet().getView();
        assertEquals("Приведи водителя", text(sheet.findViewById(R.id.tv_title)));
        assertTrue(text(sheet.findViewById(R.id.tv_description)).contains("выполнившего 30 заказов за первый месяц"));
    }

    // ---- rules the jobs rest on

    @Test
    public void createIsEnabledOnlyWithANameOfThreeCharactersAndTheConditionsTicked() throws Exception {
        // Create needs a name of at least three characters and a ticked box. Бр with the box
        // ticked stays disabled, Бри enables it, unticking disables it, ticking again enables it,
        // and shortening back to Бр disables it.
        signInWithoutATeam();
        openTeamCard();
        tap(R.id.ll_brigadir);
        waitFor(FgTeamCreate.class);
        View create = find(R.id.btn_create);
        EditText name = input(R.id.cmp_input_text);
        assertFalse(create.isEnabled());
        name.setText("Бр");
        tap(R.id.cb_condition);
        assertFalse("two characters", create.isEnabled());
        name.setText("Бри");
        assertTrue("three characters, ticked", create.isEnabled());
        tap(R.id.cb_condition);
        assertFalse("not ticked", create.isEnabled());
        tap(R.id.cb_condition);
        assertTrue(create.isEnabled());
        name.setText("Бр");
        assertFalse("shortened", create.isEnabled());
    }

    @Test
    public void aCourierFormHidesTheCarAndLicenceAndRegistersACourier() throws Exception {
        // Setting park config 1 to type courier hides the car, licence and city fields and shows
        // pinfl. The member is then stored as type "1" with a JSON null car.
        server.state.data.getAsJsonObject("team_park_configs").getAsJsonObject("1").addProperty("type", "courier");
        openRegistration();
        for (int id : new int[]{R.id.cmp_cid_mark, R.id.cmp_sp_model, R.id.cmp_sp_color, R.id.cmp_sp_year, R.id.cmp_it_gov_number,
                R.id.cmp_it_license, R.id.cmp_id_issue_date, R.id.cmp_id_expiration_date, R.id.cmp_sp_lic_country, R.id.cmp_sp_city})
            assertEquals(View.GONE, find(id).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.cmp_it_pinfl).getVisibility());

        fillPerson();
        tap(R.id.cmp_btn_send);
        waitFor(FgTeamRegistrationSuccess.class);
        JsonObject member = lastMember();
        assertEquals("1", member.get("type").getAsString());
        assertTrue(member.get("car").isJsonNull());
    }

    @Test
    public void theFormLoadsAndSendsWhenItsTextsFailToLoad() throws Exception {
        // With the registration screen's texts failing to load, the form still loads its data and
        // shows the same Russian field errors on send.
        translationFails("fg_team_registration");
        openRegistration();
        tap(R.id.cmp_btn_send);
        waitUntil("the field errors", () -> title(R.id.cmp_it_last_name).equals("Укажите фамилию (только буквы)"));
    }

    @Test
    public void eachChartTabAsksForItsOwnPeriod() throws Exception {
        openProfile();
        // Points: days of a week or of 30 days, weeks of 3 or 6 months, months of a year.
        int[][] tabs = {{R.id.tv_week, 7}, {R.id.tv_three_month, 13}, {R.id.tv_six_month, 26}, {R.id.tv_year, 12}, {R.id.tv_month, 30}};
        for (int[] tab : tabs) {
            View view = find(tab[0]);
            // Taps are ignored while a chart request runs: tap again until the tab is taken.
            waitUntil("the tab to be taken", () -> {
                // A taken tab has a background. Clicking only while it has none means repeated
                // clicks stop once one has been accepted.
                if (view.getBackground() == null) view.performClick();
                return view.getBackground() != null;
            });
            // Each tab's own request must fill the main chart with that tab's point count before
            // the next tab is tried.
            waitUntil(tab[1] + " points", () -> points(R.id.chart_main) == tab[1]);
        }
    }

    // ---- helpers

    private void signInWithoutATeam() throws Exception {
        // Signs in as driver 8, who owns no team, so the team card leads to creation instead of a
        // profile.
        signIn("8", "654321", "2", "4321");
    }

    /** Main screen's team card → role choice, once the team status has come. */
    private void openTeamCard() {
        // The team card is tapped only after the profile has loaded into activity.settings.
        waitUntil("the profile", () -> activity.settings.profileInfo != null);
        tap(R.id.cmp_main_team);
        waitFor(FgTeamSelect.class);
        // ll_brigadir reaches full alpha once the team status has arrived; tapping it earlier
        // could miss the role.
        waitUntil("the team status", () -> find(R.id.ll_brigadir).getAlpha() == 1f);
    }

    /** Driver 7 opens the team profile; the team was recalculated just now, so its balance stays as seeded. */
    private void openProfile() throws Exception {
        // Replaces the relative age with the current time, so the team counts as recalculated now.
        JsonObject team = team("7");
        team.remove("recalculated_hours_ago");
        team.addProperty("date_last_recalculate", State.now());
        signIn();
        // The main screen shows 18400, the seeded balance, before the card is opened.
        waitUntil("the team balance on the main screen", () -> text(find(R.id.tv_team_balance)).equals("18400"));
        openTeamCard();
        tap(R.id.ll_brigadir);
        waitFor(FgTeamProfile.class);
        // An enabled withdraw button marks the team as loaded.
        waitUntil("the team", () -> find(R.id.btn_withdraw).isEnabled());
    }

    private void openRegistration() throws Exception {
        openProfile();
        find(R.id.cmp_add_member).findViewById(R.id.cv_add_member).performClick();
        waitFor(FgTeamRegistration.class);
        Spinner city = find(R.id.cmp_sp_city).findViewById(R.id.spinner);
        // Three cities in the spinner show the reference data has arrived; the form's other
        // spinners are filled from the same data.
        waitUntil("the reference data", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
    }

    /**
     * Types the phone without its prefix; the server record ends up as +77011112233.
     */
    private void fillPerson() {
        ((CmpInputPhone) find(R.id.cmp_ip_phone)).phone.setText("7011112233");
        input(R.id.cmp_it_last_name).setText("Серикова");
        input(R.id.cmp_it_first_name).setText("Дана");
        input(R.id.cmp_it_pinfl).setText("900101400123");
    }

    private EditText input(int id) {
        return ((CmpInputText) find(id)).getEditText();
    }

    private void choose(int spinner, int position) {
        ((Spinner) find(spinner).findViewById(R.id.spinner)).setSelection(position);
    }

    /**
     * Counts the entries in the chart's data, or 0 before any data is set, so waits can compare it
     * with a period's length.
     */
    private int points(int chart) {
        LineChart view = find(chart);
        return view.getData() == null ? 0 : view.getData().getEntryCount();
    }

    /**
     * Reads names only from rows that are laid out as children, in their order on screen.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i).findViewById(R.id.tv_name)));
        return names;
    }

    /**
     * Returns the first CmpBottomSheet among the activity's fragments, or null when none is shown.
     */
    private CmpBottomSheet bottomSheet() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof CmpBottomSheet) return (CmpBottomSheet) fragment;
        return null;
    }

    /**
     * Finds a team by owner_id. When none matches, it throws an AssertionError that names the
     * owner, so the test fails with a clear message.
     */
    private JsonObject team(String owner) {
        for (JsonElement team : server.state.data.getAsJsonArray("teams"))
            if (team.getAsJsonObject().get("owner_id").getAsString().equals(owner)) return team.getAsJsonObject();
        throw new AssertionError("no team of driver " + owner);
    }

    /**
     * Takes the last element of team_members, which is the most recently registered member; an
     * empty array would throw.
     */
    private JsonObject lastMember() {
        var members = server.state.data.getAsJsonArray("team_members");
        return members.get(members.size() - 1).getAsJsonObject();
    }
}
