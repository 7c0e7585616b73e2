// Stand-in server part: main screen content — banners, promotions, raffle, baiga, promo codes, polls, notifications, rate.
package stubserver;

import static stubserver.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ContentApi {

    private static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private ContentApi() { }

    static void register(Server server) {
        // home widgets
        server.route("GET", "/v3/profiles/count-notifications", ContentApi::countNotifications);
        server.route("GET", "/v3/profiles/for-you", ContentApi::forYou);
        server.route("GET", "/v3/banners", call -> { call.driver(); return call.state().data.getAsJsonArray("content_banners").deepCopy(); });
        server.route("GET", "/v3/promotions", ContentApi::promotions);
        // rate prompt
        server.route("GET", "/v3/profiles/rate", call -> rateState(call.state(), call.driver()));
        server.route("POST", "/v3/profiles/rate", ContentApi::rate);
        server.route("PUT", "/v3/profiles/rate", ContentApi::rateLater);
        // promo codes
        server.route("GET", "/v3/promotions/promo-code", ContentApi::promoCodes);
        server.route("GET", "/v3/promotions/promo-code/{id}", ContentApi::promoCodeView);
        server.route("PUT", "/v3/promotions/promo-code/{id}", ContentApi::promoCodeSeen);
        server.route("POST", "/v3/promotions/promo-code/{id}", ContentApi::promoCodeActivate);
        // raffle
        server.route("GET", "/v3/promotions/raffle/info-new", ContentApi::raffleInfo);
        server.route("GET", "/v3/promotions/raffle/description", call -> { call.driver(); return obj("description", raffle(call.state()).get("description")); });
        server.route("POST", "/v3/promotions/raffle/achievements/list", ContentApi::raffleAchievements);
        server.route("GET", "/v3/promotions/raffle/coupons/view", ContentApi::raffleCouponsView);
        server.route("POST", "/v3/promotions/raffle/coupons/list", ContentApi::raffleCoupons);
        // baiga
        server.route("POST", "/v3/promotions/baiga", ContentApi::baiga);
        // polls
        server.route("GET", "/v3/promotions/polls", ContentApi::polls);
        server.route("GET", "/v3/promotions/polls/questions/{id}", call -> { call.driver(); return pollView(poll(call)); });
        server.route("POST", "/v3/promotions/polls/{id}", ContentApi::pollAnswer);
        // notifications
        server.route("GET", "/v3/notifications/list", ContentApi::notificationList);
        server.route("PUT", "/v3/notifications/{id}", ContentApi::notificationRead);
    }

    // for other areas too: topics withdraw, promo_code, change_password, signup, polls, update
    public static void addNotification(State state, JsonObject driver, String topic, String title, String text) {
        notifications(state, driver).add(obj("id", state.nextId(), "title", title, "text", text, "topic", topic, "date_receive", State.now(), "is_read", false));
    }

    static JsonArray notifications(State state, JsonObject driver) {
        if (!driver.has("notifications")) {
            JsonArray list = new JsonArray();
            LocalDateTime now = LocalDateTime.now();
            for (JsonElement e : state.data.getAsJsonArray("content_notifications")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("date_receive", now.minusMinutes(item.remove("minutes_ago").getAsLong()).format(LIST_DATE));
                list.add(item);
            }
            driver.add("notifications", list);
        }
        return driver.getAsJsonArray("notifications");
    }

    private static Object notificationList(Call call) {
        JsonArray list = notifications(call.state(), call.driver());
        if (call.query("id") != null) { return notification(list, call.query("id")).deepCopy(); }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : list) { sorted.add(e.getAsJsonObject().deepCopy()); }
        sorted.sort(Comparator.comparing((JsonObject n) -> LocalDateTime.parse(n.get("date_receive").getAsString(), LIST_DATE))
                .thenComparingInt(n -> n.get("id").getAsInt()).reversed());
        return sorted;
    }

    private static Object notificationRead(Call call) {
        notification(notifications(call.state(), call.driver()), call.param("id")).addProperty("is_read", true);
        return obj("message", "Уведомление прочитано");
    }

    private static JsonObject notification(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) { return e.getAsJsonObject(); }
        }
        throw ApiError.status(404, "Уведомление не найдено");
    }

    private static Object countNotifications(Call call) {
        JsonArray list = notifications(call.state(), call.driver());
        int unread = 0;
        for (JsonElement e : list) { if (!e.getAsJsonObject().get("is_read").getAsBoolean()) { unread++; } }
        return obj("unread_notifications", unread, "total_count", list.size(), "is_unread", unread > 0);
    }

    private static Object forYou(Call call) {
        JsonObject driver = call.driver();
        State state = call.state();
        int codes = 0, polls = 0;
        for (JsonElement e : state.data.getAsJsonArray("content_promo_codes")) {
            String status = promoStatus(e.getAsJsonObject(), driver);
            if (status.equals("available") || status.equals("expiring")) { codes++; }
        }
        for (JsonElement e : state.data.getAsJsonObject("content_polls").getAsJsonArray("list")) {
            if (pollActive(e.getAsJsonObject(), driver)) { polls++; }
        }
        LocalDate week = firstMonday().plusWeeks(currentWeek() - 1);
        List<Racer> rank = ranking(racers(state, driver), week, week.plusDays(6));
        return obj("count_promo_codes", codes, "count_polls", polls, "baiga_position", rank.indexOf(me(state, driver)) + 1,
                "team_balance", teamBalance(state, driver));
    }

    private static int teamBalance(State state, JsonObject driver) {
        JsonArray teams = state.data.getAsJsonArray("teams");
        if (teams == null) { return 0; }
        for (JsonElement e : teams) {
            JsonObject team = e.getAsJsonObject();
            if (team.has("owner_id") && team.get("owner_id").getAsString().equals(driver.get("driver_id").getAsString())) {
                return team.get("balance").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject rateState(State state, JsonObject driver) {
        if (!driver.has("rate")) { driver.add("rate", obj("is_rate", false, "count_dismiss", 0)); }
        JsonObject rate = driver.getAsJsonObject("rate");
        boolean canShow = !rate.get("is_rate").getAsBoolean()
                && rate.get("count_dismiss").getAsInt() < state.data.get("content_rate_max_dismiss").getAsInt();
        return obj("is_rate", rate.get("is_rate"), "count_dismiss", rate.get("count_dismiss"), "can_show_pop_up", canShow);
    }

    private static Object rate(Call call) {
        JsonObject driver = call.driver();
        int rating = call.body().has("rating") ? call.body().get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 5) { throw ApiError.field("rating", "Оценка должна быть от 1 до 5"); }
        rateState(call.state(), driver);
        driver.getAsJsonObject("rate").addProperty("is_rate", true);
        driver.getAsJsonObject("rate").addProperty("rating", rating);
        return rateState(call.state(), driver);
    }

    private static Object rateLater(Call call) {
        JsonObject driver = call.driver();
        JsonObject rate = rateState(call.state(), driver);
        driver.getAsJsonObject("rate").addProperty("count_dismiss", rate.get("count_dismiss").getAsInt() + 1);
        return rateState(call.state(), driver);
    }

    private static String promoStatus(JsonObject code, JsonObject driver) {
        JsonObject mine = promoState(driver, code);
        if (mine.has("activated")) { return "activated"; }
        LocalDate expire = promoExpire(code);
        if (expire == null) { return "available"; }
        long left = ChronoUnit.DAYS.between(LocalDate.now(), expire);
        return left < 0 ? "expired" : left <= 3 ? "expiring" : "available";
    }

    private static LocalDate promoExpire(JsonObject code) {
        if (!code.has("expire_in_days")) { return null; }
        if (!code.has("expire")) { code.addProperty("expire", LocalDate.now().plusDays(code.get("expire_in_days").getAsLong()).format(DAY)); }
        return LocalDate.parse(code.get("expire").getAsString(), DAY);
    }

    private static JsonObject promoState(JsonObject driver, JsonObject code) {
        if (!driver.has("promo_codes")) { driver.add("promo_codes", new JsonObject()); }
        JsonObject all = driver.getAsJsonObject("promo_codes");
        String id = code.get("id").getAsString();
        if (!all.has(id)) { all.add(id, obj("is_view", false)); }
        return all.getAsJsonObject(id);
    }

    private static JsonObject promoCode(Call call) {
        for (JsonElement e : call.state().data.getAsJsonArray("content_promo_codes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) { return e.getAsJsonObject(); }
        }
        throw ApiError.status(404, "Промокод не найден");
    }

    private static JsonObject promoItem(JsonObject code, JsonObject driver) {
        String status = promoStatus(code, driver);
        String color = status.equals("available") ? "green" : status.equals("expiring") ? "yellow" : "gray";
        String text = status.equals("available") ? "Доступен" : status.equals("expiring") ? "Скоро истечёт"
                : status.equals("activated") ? "Активирован" : "Истёк";
        LocalDate expire = promoExpire(code);
        JsonObject mine = promoState(driver, code);
        return obj("id", code.get("id"), "title", code.get("title"), "short_description", code.get("short_description"),
                "is_view", mine.get("is_view"), "status", status, "date_created", code.get("date_created"),
                "expire", expire == null ? null : obj("text", "Действует до " + expire.format(DAY), "color", color),
                "button", obj("text", text, "color", color, "permission_click", true));
    }

    private static Object promoCodes(Call call) {
        JsonObject driver = call.driver();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state().data.getAsJsonArray("content_promo_codes")) { list.add(promoItem(e.getAsJsonObject(), driver)); }
        return list;
    }

    private static Object promoCodeView(Call call) {
        JsonObject driver = call.driver();
        JsonObject code = promoCode(call);
        String status = promoStatus(code, driver);
        return obj("title", code.get("title"), "text", code.get("text"),
                "can_activate_button", status.equals("available") || status.equals("expiring"));
    }

    private static Object promoCodeSeen(Call call) {
        JsonObject driver = call.driver();
        JsonObject code = promoCode(call);
        promoState(driver, code).addProperty("is_view", true);
        return promoItem(code, driver);
    }

    private static Object promoCodeActivate(Call call) {
        JsonObject driver = call.driver();
        JsonObject code = promoCode(call);
        String status = promoStatus(code, driver);
        if (status.equals("activated")) { throw ApiError.status(400, "Промокод уже активирован"); }
        if (status.equals("expired")) { throw ApiError.status(400, "Срок действия промокода истёк"); }
        JsonObject mine = promoState(driver, code);
        mine.addProperty("is_view", true);
        mine.addProperty("activated", State.now());
        String title = code.get("title").getAsString();
        addNotification(call.state(), driver, "promo_code", "Промокод активирован", "Промокод «" + title + "» активирован и уже действует.");
        return obj("message", "Промокод «" + title + "» активирован");
    }

    // a participant of the rating; daily orders are a stable function of the key and the day
    private record Racer(String key, String name, int rate) {
        int orders(LocalDate from, LocalDate to) {
            int sum = 0;
            LocalDate today = LocalDate.now();
            for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
                int h = mix(key + "|" + d);
                if (h % 7 != 0) { sum += rate / 2 + h / 7 % (rate + 1); }
            }
            return sum;
        }
    }

    private static int mix(String text) {
        int h = text.hashCode();
        h ^= h >>> 16; h *= 0x45d9f3b; h ^= h >>> 16;
        return h & 0x7fffffff;
    }

    private static List<Racer> racers(State state, JsonObject driver) {
        JsonObject baiga = state.data.getAsJsonObject("content_baiga");
        List<Racer> list = new ArrayList<>();
        for (JsonElement e : baiga.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            list.add(new Racer("bot" + d.get("id").getAsString(), d.get("name").getAsString(), d.get("rate").getAsInt()));
        }
        for (JsonElement e : state.data.getAsJsonArray("drivers")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("park_id").getAsString().equals(driver.get("park_id").getAsString())) { list.add(me(state, other)); }
        }
        return list;
    }

    private static Racer me(State state, JsonObject driver) {
        String last = driver.has("last_name") ? driver.get("last_name").getAsString() : "";
        String name = driver.get("first_name").getAsString() + (last.isEmpty() ? "" : " " + last.charAt(0) + ".");
        return new Racer(driver.get("driver_id").getAsString(), name, state.data.getAsJsonObject("content_baiga").get("driver_rate").getAsInt());
    }

    private static List<Racer> ranking(List<Racer> racers, LocalDate from, LocalDate to) {
        List<Racer> list = new ArrayList<>(racers);
        list.sort(Comparator.comparingInt((Racer r) -> -r.orders(from, to)).thenComparing(Racer::name));
        return list;
    }

    // week 1 starts on the first Monday of the year (as the app's week list)
    private static LocalDate firstMonday() {
        return LocalDate.now().withDayOfYear(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    private static int currentWeek() {
        return (int) Math.max(1, ChronoUnit.DAYS.between(firstMonday(), LocalDate.now()) / 7 + 1);
    }

    private static int number(JsonObject body, String key, int min, int max) {
        try {
            int value = Integer.parseInt(body.get(key).getAsString().trim());
            if (value >= min && value <= max) { return value; }
        } catch (RuntimeException ignored) { }
        throw ApiError.field(key, "Неверное значение");
    }

    private static Object baiga(Call call) {
        JsonObject driver = call.driver();
        State state = call.state();
        int week = number(call.body(), "week", 1, 53), day = number(call.body(), "day", 1, 8);
        LocalDate start = firstMonday().plusWeeks(week - 1);
        LocalDate from = day == 8 ? start : start.plusDays(day - 1), to = day == 8 ? start.plusDays(6) : from;
        List<Racer> racers = racers(state, driver);
        JsonArray all = new JsonArray();
        if (!from.isAfter(LocalDate.now())) {
            List<Racer> rank = ranking(racers, from, to);
            List<Racer> before = ranking(racers, from.minusDays(1), from.minusDays(1));
            JsonArray prizes = state.data.getAsJsonObject("content_baiga").getAsJsonArray("prizes");
            for (int i = 0; i < rank.size(); i++) {
                Racer r = rank.get(i);
                JsonObject row = obj("rank", i + 1, "driver_name", r.name(), "total_count", String.valueOf(r.orders(from, to)));
                if (day == 8 && i < prizes.size()) { row.add("bonus", prizes.get(i)); }
                if (day != 8) {
                    int was = before.indexOf(r);
                    row.addProperty("icon", was > i ? "up" : was < i ? "down" : "minus");
                }
                all.add(row);
            }
        }
        Racer me = me(state, driver);
        return obj("all", all, "my", obj("driver_name", me.name(), "total_count", me.orders(from, to)));
    }

    private static Object promotions(Call call) {
        Racer me = me(call.state(), call.driver());
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state().data.getAsJsonArray("content_promotions")) {
            JsonObject p = e.getAsJsonObject();
            boolean week = p.get("period").getAsString().equals("week");
            LocalDate from = week ? today.with(DayOfWeek.MONDAY) : today.withDayOfMonth(1);
            LocalDate to = week ? from.plusDays(6) : today.with(TemporalAdjusters.lastDayOfMonth());
            int target = p.get("target").getAsInt(), done = Math.min(target, me.orders(from, to));
            list.add(obj("id", p.get("id"), "name", p.get("name"), "description", p.get("description"),
                    "progress", obj("text", "Выполнено " + done + " из " + target + " заказов", "progress", done * 100 / target),
                    "period", obj("start", from.format(DAY), "end", to.format(DAY))));
        }
        return list;
    }

    private static JsonObject raffle(State state) {
        JsonObject raffle = state.data.getAsJsonObject("content_raffle");
        if (!raffle.has("start")) {
            raffle.addProperty("start", LocalDate.now().minusDays(raffle.get("start_days_ago").getAsLong()).format(DAY));
            raffle.addProperty("end", LocalDate.now().plusDays(raffle.get("end_in_days").getAsLong()).format(DAY));
        }
        return raffle;
    }

    private static LocalDate raffleDate(JsonObject raffle, String key) { return LocalDate.parse(raffle.get(key).getAsString(), DAY); }

    private static List<JsonObject> coupons(State state, JsonObject driver) {
        JsonObject raffle = raffle(state);
        Racer me = me(state, driver);
        int per = raffle.get("orders_per_coupon").getAsInt(), total = 0;
        List<JsonObject> list = new ArrayList<>();
        LocalDate end = raffleDate(raffle, "end");
        for (LocalDate d = raffleDate(raffle, "start"); !d.isAfter(end) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            total += me.orders(d, d);
            while (total >= (list.size() + 1) * per) {
                int number = mix(me.key() + "#" + list.size()) % 900000 + 100000;
                list.add(obj("coupon_number_text", "Купон № " + number, "coupon_date_text", d.format(DAY), "date", d.toString()));
            }
        }
        return list;
    }

    private static Object raffleInfo(Call call) {
        JsonObject driver = call.driver();
        JsonObject raffle = raffle(call.state());
        LocalDate today = LocalDate.now(), start = raffleDate(raffle, "start"), end = raffleDate(raffle, "end");
        if (today.isBefore(start) || today.isAfter(end)) { return null; }
        int per = raffle.get("orders_per_coupon").getAsInt(), count = me(call.state(), driver).orders(start, end);
        long days = ChronoUnit.DAYS.between(today, end);
        return obj("name", raffle.get("name"), "title", raffle.get("title"), "text", raffle.get("text"), "image", raffle.get("image"),
                "count", count, "orders_to_coupon", per - count % per, "percent", count % per * 100 / per,
                "is_expired", days <= 7, "remaining_day", days, "is_wick", days <= 3, "is_achievements", raffle.get("is_achievements"));
    }

    private static Object raffleAchievements(Call call) {
        JsonObject driver = call.driver();
        JsonObject raffle = raffle(call.state());
        Racer me = me(call.state(), driver);
        LocalDate start = raffleDate(raffle, "start"), end = raffleDate(raffle, "end");
        int days = 0;
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) { if (me.orders(d, d) > 0) { days++; } }
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state().data.getAsJsonArray("content_raffle_achievements")) {
            JsonObject a = e.getAsJsonObject();
            String kind = a.get("kind").getAsString();
            int value = kind.equals("orders") ? me.orders(start, end) : kind.equals("days") ? days : coupons(call.state(), driver).size();
            list.add(obj("id", a.get("id"), "name", a.get("name"), "description", a.get("description"), "logo", a.get("logo"),
                    "percent", Math.min(100, value * 100 / a.get("target").getAsInt())));
        }
        return list;
    }

    private static Object raffleCouponsView(Call call) {
        JsonObject driver = call.driver();
        JsonObject raffle = raffle(call.state());
        List<JsonObject> all = coupons(call.state(), driver);
        JsonArray latest = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && latest.size() < 3; i--) { latest.add(couponRow(all.get(i))); }
        int per = raffle.get("orders_per_coupon").getAsInt();
        int count = me(call.state(), driver).orders(raffleDate(raffle, "start"), raffleDate(raffle, "end"));
        return obj("coupons", latest, "can_show_button_more", all.size() > 3,
                "remaining_for_next_coupon", "Ещё " + (per - count % per) + " заказов до следующего купона");
    }

    private static JsonObject couponRow(JsonObject coupon) {
        return obj("coupon_number_text", coupon.get("coupon_number_text"), "coupon_date_text", coupon.get("coupon_date_text"));
    }

    private static Object raffleCoupons(Call call) {
        JsonObject driver = call.driver();
        LocalDate from = period(call.body(), "from"), to = period(call.body(), "to");
        if (from.isAfter(to)) { throw ApiError.field("from", "Начало периода позже его конца"); }
        JsonArray list = new JsonArray();
        for (JsonObject coupon : coupons(call.state(), driver)) {
            LocalDate date = LocalDate.parse(coupon.get("date").getAsString());
            if (!date.isBefore(from) && !date.isAfter(to)) { list.add(couponRow(coupon)); }
        }
        return list;
    }

    private static LocalDate period(JsonObject body, String key) {
        try { return LocalDate.parse(body.get(key).getAsString(), PERIOD); }
        catch (RuntimeException e) { throw ApiError.field(key, "Дата должна быть в формате дд/мм/гггг"); }
    }

    private static JsonObject poll(Call call) {
        for (JsonElement e : call.state().data.getAsJsonObject("content_polls").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) { return e.getAsJsonObject(); }
        }
        throw ApiError.status(404, "Опрос не найден");
    }

    private static boolean pollActive(JsonObject poll, JsonObject driver) {
        boolean answered = driver.has("poll_answers") && driver.getAsJsonObject("poll_answers").has(poll.get("id").getAsString());
        return !answered && !(poll.has("closed") && poll.get("closed").getAsBoolean());
    }

    private static JsonObject pollView(JsonObject poll) {
        return obj("name", poll.get("name"), "notice", poll.get("notice"), "data", poll.get("questions").deepCopy());
    }

    private static Object polls(Call call) {
        JsonObject driver = call.driver();
        JsonObject polls = call.state().data.getAsJsonObject("content_polls");
        JsonArray list = new JsonArray();
        for (JsonElement e : polls.getAsJsonArray("list")) {
            JsonObject p = e.getAsJsonObject();
            list.add(obj("id", p.get("id"), "name", p.get("name"), "count_questions", p.getAsJsonArray("questions").size(),
                    "can_activate", pollActive(p, driver)));
        }
        return obj("notice", polls.get("notice"), "data", list);
    }

    private static Object pollAnswer(Call call) {
        JsonObject driver = call.driver();
        JsonObject poll = poll(call);
        if (poll.has("closed") && poll.get("closed").getAsBoolean()) { throw ApiError.status(400, "Опрос завершён"); }
        if (!pollActive(poll, driver)) { throw ApiError.status(400, "Вы уже прошли этот опрос"); }
        JsonArray sent = call.json().isJsonArray() ? call.json().getAsJsonArray() : new JsonArray();
        JsonArray saved = new JsonArray();
        for (JsonElement qe : poll.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            JsonObject entry = null;
            for (JsonElement se : sent) {
                if (se.isJsonObject() && se.getAsJsonObject().has("question_id")
                        && se.getAsJsonObject().get("question_id").getAsInt() == q.get("id").getAsInt()) { entry = se.getAsJsonObject(); }
            }
            JsonArray ids = new JsonArray();
            if (entry != null && entry.has("answer_id") && entry.get("answer_id").isJsonArray()) {
                for (JsonElement id : entry.getAsJsonArray("answer_id")) {
                    boolean known = false;
                    for (JsonElement a : q.getAsJsonArray("answers")) {
                        known |= a.getAsJsonObject().get("id").getAsInt() != 0 && a.getAsJsonObject().get("id").getAsInt() == id.getAsInt();
                    }
                    if (!known) { throw ApiError.field("answer_id", "Неизвестный вариант ответа"); }
                    ids.add(id.getAsInt());
                }
            }
            boolean multiple = q.get("is_multiple").getAsBoolean(), manual = q.get("is_manual").getAsBoolean() && !multiple;
            if (!multiple && ids.size() > 1) { throw ApiError.field("answer_id", "Выберите один вариант: " + q.get("question").getAsString()); }
            String text = entry == null || !entry.has("answer_text") || entry.get("answer_text").isJsonNull() ? "" : entry.get("answer_text").getAsString().trim();
            if (!manual || !ids.isEmpty()) { text = ""; }
            if (text.length() > 256) { throw ApiError.field("answer_text", "Ответ длиннее 256 символов"); }
            if (ids.isEmpty() && text.isEmpty()) { throw ApiError.field("answer_id", "Ответьте на вопрос: " + q.get("question").getAsString()); }
            saved.add(obj("question_id", q.get("id"), "answer_id", ids, "answer_text", text.isEmpty() ? null : text));
        }
        if (!driver.has("poll_answers")) { driver.add("poll_answers", new JsonObject()); }
        driver.getAsJsonObject("poll_answers").add(poll.get("id").getAsString(), obj("date", State.now(), "answers", saved));
        return pollView(poll);
    }
}
