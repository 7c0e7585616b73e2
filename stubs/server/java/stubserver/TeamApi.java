// Stand-in server part: team ("brigade") — status, creation, profile, income, members, sign-up, withdraw, promotions.
package stubserver;

import static stubserver.AuthApi.str;
import static stubserver.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the /v3/teams routes from in-memory JSON state: team status and creation, the team
 * profile, income totals and charts, the member list, sign-up validation, car and reference
 * lookups, withdrawal from the team balance, and active promotions. Most handlers first find the
 * caller's own team through team(c). That call also turns seed income rows of [hours ago, orders,
 * sum], and recalculated_hours_ago counters, into dated entries, so the income queries rely on it
 * running first. All income figures come from totals, which adds up member income rows whose
 * "dd.MM.yyyy HH:mm" dates fall in a half-open window.
 */
final class TeamApi {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);

    private TeamApi() {
    }

    static void register(Server server) {
        // Status and creation (L1, L2)
        server.route("GET", "/v3/teams/status", c -> obj("status", status(c.state(), c.driver())));
        server.route("POST", "/v3/teams", TeamApi::create);

        // Team profile, recalculation, income (L3-L9)
        server.route("GET", "/v3/teams", c -> profile(c.state(), team(c)));
        server.route("GET", "/v3/teams/recalculate-progress", TeamApi::recalculate);
        server.route("GET", "/v3/teams/daily-income", TeamApi::dailyIncome);
        server.route("GET", "/v3/teams/income-infographic", TeamApi::infographic);

        // Members and sign-up (L10-L14)
        server.route("GET", "/v3/teams/drivers", TeamApi::drivers);
        server.route("POST", "/v3/teams/drivers", TeamApi::signUp);
        server.route("GET", "/v3/teams/reference", TeamApi::reference);
        server.route("GET", "/v3/teams/reference/cars-data", TeamApi::carsData);

        // Withdraw and promotions (L15, L16)
        server.route("POST", "/v3/teams/withdraw", TeamApi::withdraw);
        server.route("GET", "/v3/teams/promotions", c -> {
            team(c);
            return promotions(c.state());
        });
    }

    // ---- status, creation, profile

    static String status(State state, JsonObject driver) {
        String id = str(driver, "driver_id");
        for (JsonObject team : each(state, "teams")) if (id.equals(str(team, "owner_id"))) return "team";
        for (JsonObject member : each(state, "team_members")) if (id.equals(str(member, "driver_id"))) return "member";
        return "none";
    }

    private static Object create(Call c) {
        JsonObject driver = c.driver();
        State state = c.state();
        String name = text(c.body(), "name");
        if (name.length() < 3 || name.length() > 32) throw ApiError.field("name", "Название бригады: от 3 до 32 символов");
        if (status(state, driver).equals("team")) throw ApiError.status(409, "У вас уже есть бригада");
        JsonObject config = parkConfig(state, str(driver, "park_id"));
        JsonObject team = obj("id", state.nextId(), "owner_id", str(driver, "driver_id"), "park_id", driver.get("park_id"), "name", name,
                "phone", str(driver, "phone"), "date_created", State.now(), "balance", 0, "can_withdraw", true,
                "date_last_recalculate", State.now(), "work_rule_detail", config.has("work_rule") ? config.get("work_rule").deepCopy()
                        : obj("name", "Комиссия бригадира", "value", 0, "type", "percent", "description", ""));
        array(state, "teams").add(team);
        return obj("message", "Бригада «" + name + "» создана");
    }

    private static JsonObject profile(State state, JsonObject team) {
        List<JsonObject> members = members(state, team);
        JsonObject config = parkConfig(state, str(team, "park_id"));
        JsonObject account = obj("balance", team.get("balance"), "can_withdraw", team.get("can_withdraw"), "is_recalculate_now", false,
                "date_last_recalculate", str(team, "date_last_recalculate"), "work_rule_detail", team.get("work_rule_detail"));
        JsonObject statistic = obj("count_drivers", members.size(), "total_orders", totals(members, null)[0]);
        JsonObject parkConfig = obj("park_id", team.get("park_id"), "type", text(config, "type").isEmpty() ? "driver" : str(config, "type"),
                "link_instruction_sign_up", text(config, "link_instruction_sign_up"),
                "instruction_sharing_sign_up", text(config, "instruction_sharing_sign_up"));
        return obj("name", str(team, "name"), "phone", str(team, "phone"), "date_created", str(team, "date_created"),
                "account", account, "statistic", statistic, "park_config", parkConfig);
    }

    /** Credits the team with its members' income since the last recalculation. */
    private static Object recalculate(Call c) {
        JsonObject team = team(c);
        LocalDateTime since = LocalDateTime.parse(str(team, "date_last_recalculate"), DATE).plusMinutes(1);
        int sum = totals(members(c.state(), team), since)[1];
        team.addProperty("balance", team.get("balance").getAsInt() + sum);
        team.addProperty("date_last_recalculate", State.now());
        return obj("message", sum > 0 ? "Начислено на баланс бригады: " + sum + " " + currency(c.state()) : "Баланс бригады актуален");
    }

    // ---- income

    private static Object dailyIncome(Call c) {
        JsonObject team = team(c);
        List<JsonObject> members = selected(c, team);
        LocalDateTime today = LocalDate.now().atStartOfDay();
        int signUps = 0;
        for (JsonObject member : members) if ("sign_up".equals(str(member, "status"))) signUps++;
        return obj("day", String.valueOf(totals(members, today)[1]), "week", String.valueOf(totals(members, today.minusDays(6))[1]),
                "month", String.valueOf(totals(members, today.minusDays(29))[1]),
                "count_orders_current_month", totals(members, today.withDayOfMonth(1))[0],
                "in_progress_count_sign_up", signUps, "count_active_promotions", promotions(c.state()).size());
    }

    /** Income points for the period: hours of today, days of a week or 30 days, weeks of 3 or 6 months, months of a year. */
    private static Object infographic(Call c) {
        JsonObject team = team(c);
        if ("member".equals(c.query("type")) && c.query("member_id") == null) throw ApiError.field("member_id", "Не указан водитель");
        List<JsonObject> members = selected(c, team);
        LocalDateTime today = LocalDate.now().atStartOfDay(), start;
        TemporalAmount step;
        int count;
        String period = c.query("period") == null ? "" : c.query("period");
        switch (period) {
            case "day": start = today; step = Duration.ofHours(1); count = LocalDateTime.now().getHour() + 1; break;
            case "week": start = today.minusDays(6); step = Period.ofDays(1); count = 7; break;
            case "month": start = today.minusDays(29); step = Period.ofDays(1); count = 30; break;
            case "three_month": start = today.plusDays(1).minusWeeks(13); step = Period.ofWeeks(1); count = 13; break;
            case "six_month": start = today.plusDays(1).minusWeeks(26); step = Period.ofWeeks(1); count = 26; break;
            case "year": start = today.withDayOfMonth(1).minusMonths(11); step = Period.ofMonths(1); count = 12; break;
            default: throw ApiError.field("period", "Период: day, week, month, three_month, six_month или year");
        }
        JsonArray data = new JsonArray();
        int total = 0;
        for (int i = 0; i < count; i++, start = start.plus(step)) {
            int sum = totals(members, start, start.plus(step))[1];
            total += sum;
            data.add(obj("date", start.format(DATE), "total_sum", sum));
        }
        return obj("total_sum", String.valueOf(total), "data", total == 0 ? new JsonArray() : data);
    }

    // ---- members

    private static Object drivers(Call c) {
        JsonObject team = team(c);
        if ("member".equals(c.query("type")) || c.query("member_id") != null) return memberView(member(c, team));
        String sort = c.query("sort") == null ? "sum" : c.query("sort"), direction = c.query("direction") == null ? "desc" : c.query("direction");
        if (!sort.equals("sum") && !sort.equals("name")) throw ApiError.field("sort", "Сортировка: sum или name");
        if (!direction.equals("desc") && !direction.equals("asc")) throw ApiError.field("direction", "Направление: asc или desc");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : members(c.state(), team)) rows.add(memberView(member));
        Comparator<JsonObject> order = sort.equals("name") ? Comparator.comparing((JsonObject r) -> str(r, "name").toLowerCase())
                : Comparator.comparingInt((JsonObject r) -> r.get("total_income").getAsInt());
        rows.sort(direction.equals("desc") ? order.reversed() : order);
        return rows;
    }

    private static JsonObject memberView(JsonObject member) {
        int[] totals = totals(List.of(member), null);
        return obj("id", member.get("id"), "name", str(member, "last_name") + " " + str(member, "first_name"), "total_order", totals[0],
                "total_income", totals[1], "date_created", str(member, "date_created"), "phone", str(member, "phone"));
    }

    /** Validates the sign-up form (courier forms carry no car or licence) and adds the driver to the team as a pending sign-up. */
    private static Object signUp(Call c) {
        JsonObject team = team(c);
        State state = c.state();
        JsonObject body = c.body(), person = sub(body, "PersonalData"), car = sub(body, "CarData"), licence = sub(body, "LicenseData");
        JsonObject reference = state.data.getAsJsonObject("team_reference");
        boolean courier = "courier".equals(str(parkConfig(state, str(team, "park_id")), "type"));
        List<String[]> errors = new ArrayList<>();
        if (!(courier ? "1" : "2").equals(text(body, "type")))
            errors.add(new String[]{"type", courier ? "В этом парке регистрируются только курьеры" : "В этом парке регистрируются только водители"});
        if (!text(person, "first_name").matches("[\\p{L} '-]{2,50}")) errors.add(new String[]{"first_name", "Укажите имя (только буквы)"});
        if (!text(person, "last_name").matches("[\\p{L} '-]{2,50}")) errors.add(new String[]{"last_name", "Укажите фамилию (только буквы)"});
        String phone = text(person, "phone_number");
        if (!phone.matches("\\+\\d{11,15}")) errors.add(new String[]{"phone_number", "Введите номер телефона полностью"});
        else for (JsonObject member : members(state, team))
            if (phone.equals(str(member, "phone"))) errors.add(new String[]{"phone_number", "Этот номер уже есть в бригаде"});
        if (!text(body, "tax_identification_number").matches("\\d{12,16}"))
            errors.add(new String[]{"tax_identification_number", "Введите ИИН/ПИНФЛ: от 12 до 16 цифр"});
        if (text(body, "comment").length() > 255) errors.add(new String[]{"comment", "Комментарий: не более 255 символов"});
        String park = text(person, "park_id");
        if ((!courier || !park.isEmpty()) && find(reference.getAsJsonArray("parks"), "id", park) == null)
            errors.add(new String[]{"park_id", "Выберите город"});
        if (!courier) {
            JsonObject brand = find(state.data.getAsJsonArray("team_cars"), "name", text(car, "brand"));
            if (brand == null) errors.add(new String[]{"brand", text(car, "brand").isEmpty() ? "Укажите марку автомобиля" : "Выберите марку из списка"});
            if (brand == null || find(brand.getAsJsonArray("models"), "id", text(car, "model")) == null)
                errors.add(new String[]{"model", "Выберите модель автомобиля"});
            if (find(years(), "id", text(car, "year")) == null) errors.add(new String[]{"year", "Выберите год выпуска"});
            if (find(reference.getAsJsonArray("color"), "id", text(car, "color")) == null) errors.add(new String[]{"color", "Выберите цвет"});
            if (!text(car, "gov_number").matches("[\\p{L}\\d ]{4,12}")) errors.add(new String[]{"gov_number", "Укажите гос номер"});
            if (!text(licence, "license").matches("[\\p{L}\\d ]{5,20}")) errors.add(new String[]{"license", "Укажите серию и номер В/У"});
            LocalDate issued = day(text(licence, "issue_date")), expires = day(text(licence, "expiration_date"));
            if (issued == null || issued.isAfter(LocalDate.now())) errors.add(new String[]{"issue_date", "Укажите дату выдачи В/У (дд.мм.гггг)"});
            if (expires == null) errors.add(new String[]{"expiration_date", "Укажите срок действия В/У (дд.мм.гггг)"});
            else if (!expires.isAfter(LocalDate.now())) errors.add(new String[]{"expiration_date", "Срок действия В/У истёк"});
            if (find(reference.getAsJsonArray("country"), "id", text(licence, "country")) == null)
                errors.add(new String[]{"country", "Выберите страну выдачи В/У"});
        }
        if (!errors.isEmpty()) {
            ApiError error = ApiError.field(errors.get(0)[0], errors.get(0)[1]);
            for (String[] e : errors.subList(1, errors.size())) error.and(e[0], e[1]);
            throw error;
        }
        JsonObject member = obj("id", state.nextId(), "team_id", team.get("id"), "first_name", text(person, "first_name"),
                "last_name", text(person, "last_name"), "phone", phone, "date_created", State.now(), "status", "sign_up",
                "type", text(body, "type"), "park_id", park.isEmpty() ? null : Integer.valueOf(park),
                "tax_identification_number", text(body, "tax_identification_number"), "comment", text(body, "comment"),
                "car", courier ? null : car.deepCopy(), "license", courier ? null : licence.deepCopy(), "income", new JsonArray());
        array(state, "team_members").add(member);
        return obj("message", "Заявка на регистрацию отправлена: " + text(person, "last_name") + " " + text(person, "first_name"));
    }

    private static Object reference(Call c) {
        c.driver();
        JsonObject reference = c.state().data.getAsJsonObject("team_reference");
        return obj("years", years(), "color", reference.get("color"), "country", reference.get("country"), "parks", reference.get("parks"));
    }

    /** Brands whose name or a word of it starts with q (Z-A: the app reverses them); models of the brand named q. */
    private static Object carsData(Call c) {
        c.driver();
        String type = text0(c.query("type")), q = text0(c.query("q")).toLowerCase();
        if (!type.equals("brand") && !type.equals("model")) throw ApiError.field("type", "Тип: brand или model");
        if (q.length() < 2) throw ApiError.field("q", "Введите не менее 2 символов");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.state().data.getAsJsonArray("team_cars")) {
            JsonObject brand = e.getAsJsonObject();
            String name = str(brand, "name").toLowerCase();
            if (type.equals("brand") && (name.startsWith(q) || name.contains(" " + q))) found.add(obj("id", str(brand, "id"), "name", str(brand, "name")));
            if (type.equals("model") && name.equals(q))
                for (JsonElement m : brand.getAsJsonArray("models")) found.add(obj("id", str(m.getAsJsonObject(), "id"), "name", str(m.getAsJsonObject(), "name")));
        }
        if (type.equals("brand")) found.sort(Comparator.comparing((JsonObject r) -> str(r, "name")).reversed());
        return found;
    }

    // ---- withdraw, promotions

    private static Object withdraw(Call c) {
        JsonObject driver = c.driver(), team = team(c);
        State state = c.state();
        String text = text(c.body(), "amount");
        if (!team.get("can_withdraw").getAsBoolean()) throw ApiError.status(403, "Вывод средств бригады сейчас недоступен");
        if (!text.matches("\\d{1,9}") || Integer.parseInt(text) <= 0) throw ApiError.field("amount", "Введите сумму");
        int amount = Integer.parseInt(text), balance = team.get("balance").getAsInt();
        if (amount > balance) throw ApiError.field("amount", "Сумма больше баланса бригады: " + balance + " " + currency(state));
        team.addProperty("balance", balance - amount);
        driver.addProperty("balance", driver.get("balance").getAsInt() + amount);
        MoneyApi.addDomestic(state, driver, "Вывод с баланса бригады: " + str(team, "name"), "team_withdraw", "accrual", amount);
        return obj("message", amount + " " + currency(state) + " зачислено на ваш баланс");
    }

    private static JsonArray promotions(State state) {
        JsonArray out = new JsonArray();
        for (JsonObject p : each(state, "team_promotions"))
            if (!p.has("active") || p.get("active").getAsBoolean())
                out.add(obj("id", p.get("id"), "name", str(p, "name"), "date_created", str(p, "date_created"), "description", str(p, "description")));
        return out;
    }

    // ---- state

    /** The caller's own team (404 without one); seed income rows get their dates on first use. */
    private static JsonObject team(Call c) {
        String id = str(c.driver(), "driver_id");
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject team : each(c.state(), "teams"))
            if (team.has("recalculated_hours_ago"))
                team.addProperty("date_last_recalculate", now.minusHours(team.remove("recalculated_hours_ago").getAsInt()).format(DATE));
        for (JsonObject member : each(c.state(), "team_members")) {
            if (!member.has("income")) member.add("income", new JsonArray());
            JsonArray income = member.getAsJsonArray("income");
            for (int i = 0; i < income.size(); i++) {
                if (!income.get(i).isJsonArray()) continue;
                JsonArray row = income.get(i).getAsJsonArray();
                income.set(i, obj("date", now.minusHours(row.get(0).getAsInt()).format(DATE), "orders", row.get(1).getAsInt(), "sum", row.get(2).getAsInt()));
            }
        }
        for (JsonObject team : each(c.state(), "teams")) if (id.equals(str(team, "owner_id"))) return team;
        throw ApiError.status(404, "У вас нет своей бригады");
    }

    private static List<JsonObject> members(State state, JsonObject team) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject member : each(state, "team_members")) if (str(team, "id").equals(str(member, "team_id"))) out.add(member);
        return out;
    }

    private static JsonObject member(Call c, JsonObject team) {
        String id = text0(c.query("member_id"));
        for (JsonObject member : members(c.state(), team)) if (id.equals(str(member, "id"))) return member;
        throw ApiError.status(404, "Водитель не найден в бригаде");
    }

    /** One member when member_id is given, else the whole team. */
    private static List<JsonObject> selected(Call c, JsonObject team) {
        return c.query("member_id") != null ? List.of(member(c, team)) : members(c.state(), team);
    }

    private static int[] totals(List<JsonObject> members, LocalDateTime from) {
        return totals(members, from, null);
    }

    /** {orders, sum} of the income rows dated in [from, to); null bounds are open. */
    private static int[] totals(List<JsonObject> members, LocalDateTime from, LocalDateTime to) {
        int[] out = new int[2];
        for (JsonObject member : members)
            for (JsonElement e : member.getAsJsonArray("income")) {
                JsonObject row = e.getAsJsonObject();
                LocalDateTime date = LocalDateTime.parse(str(row, "date"), DATE);
                if ((from != null && date.isBefore(from)) || (to != null && !date.isBefore(to))) continue;
                out[0] += row.get("orders").getAsInt();
                out[1] += row.get("sum").getAsInt();
            }
        return out;
    }

    private static JsonObject parkConfig(State state, String parkId) {
        JsonObject configs = state.data.getAsJsonObject("team_park_configs");
        return configs != null && parkId != null && configs.has(parkId) ? configs.getAsJsonObject(parkId) : obj("type", "driver");
    }

    private static JsonArray years() {
        JsonArray out = new JsonArray();
        for (int year = LocalDate.now().getYear(); year > LocalDate.now().getYear() - 20; year--)
            out.add(obj("id", String.valueOf(year), "name", String.valueOf(year)));
        return out;
    }

    private static String currency(State state) {
        JsonObject settings = state.data.getAsJsonObject("settings");
        JsonObject config = settings == null ? null : settings.getAsJsonObject("config");
        return config == null ? "" : text(config, "currency");
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- JSON

    private static List<JsonObject> each(State state, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (state.data.has(key)) for (JsonElement e : state.data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray array(State state, String key) {
        if (!state.data.has(key)) state.data.add(key, new JsonArray());
        return state.data.getAsJsonArray(key);
    }

    /** The item whose key equals value, ignoring case; null if none. */
    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) if (value.equalsIgnoreCase(text(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject sub(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    /** Trimmed string value, "" when absent. */
    private static String text(JsonObject o, String key) {
        return text0(str(o, key));
    }

    private static String text0(String s) {
        return s == null ? "" : s.trim();
    }
}
