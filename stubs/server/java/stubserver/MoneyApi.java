// Stand-in REST server: money endpoints (reports, withdraw, verification, cards, autopayments, acquiring, services).
package stubserver;

import static stubserver.AuthApi.str;
import static stubserver.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.YearMonth;
import java.util.function.Function;

public final class MoneyApi {
    private static final String[] DAYS = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"};

    private MoneyApi() {
    }

    static void register(Server server) {
        // Reports (D1-D5): pages of `limit`, newest first
        server.route("GET", "/v3/payments/report", c -> page(c, settle(c.state(), list(c.state(), c.driver(), "reports")), MoneyApi::reportRow));
        server.route("GET", "/v3/payments/report/{id}", MoneyApi::reportDetails);
        server.route("GET", "/v3/payments/report/transactions/domestic", c -> page(c, list(c.state(), c.driver(), "domestic"), r -> r));
        server.route("GET", "/v3/payments/report/transactions/bonus", c -> page(c, list(c.state(), c.driver(), "bonuses"), r -> r));
        server.route("GET", "/v3/payments/transactions/welcome", c -> {
            c.driver();
            return obj("welcome_text", str(config(c.state()), "welcome_text"));
        });

        // Payment access, commission, create (E1-E3)
        server.route("POST", "/v3/payments/access", MoneyApi::access);
        server.route("POST", "/v3/payments/calculate", MoneyApi::calculate);
        server.route("POST", "/v3/payments/create", MoneyApi::create);

        // Verification codes (E4-E6)
        server.route("POST", "/v3/payments/checking-verification", MoneyApi::checkVerification);
        server.route("POST", "/v3/verification/local", MoneyApi::sendCode);
        server.route("PUT", "/v3/verification/local", MoneyApi::confirmCode);

        // Payout cards (F1-F5)
        server.route("GET", "/v3/cards", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list(c.state(), c.driver(), "cards"))
                if (bool(e.getAsJsonObject(), "is_confirmed", true)) out.add(cardView(e.getAsJsonObject()));
            return out;
        });
        server.route("POST", "/v3/cards/detect-issuer", c -> {
            c.driver();
            String digits = str(c.body(), "card_digits");
            if (digits == null || !digits.matches("\\d{6}")) throw ApiError.field("number", "Введите первые 6 цифр номера карты");
            return obj("message", issuer(c.state(), digits));
        });
        server.route("POST", "/v3/cards", MoneyApi::addCard);
        server.route("PUT", "/v3/cards/{id}", MoneyApi::editCard);
        server.route("DELETE", "/v3/cards/{id}", c -> {
            JsonObject driver = c.driver();
            JsonObject card = card(c.state(), driver, id(c));
            list(c.state(), driver, "cards").remove(card);
            JsonArray rules = list(c.state(), driver, "rules");
            for (int i = rules.size() - 1; i >= 0; i--)
                if (num(card, "id").equals(num(rules.get(i).getAsJsonObject(), "card_id"))) rules.remove(i);
            return obj("message", "Карта удалена");
        });

        // Autopayment rules (G1-G4)
        server.route("GET", "/v3/payments/auto-payment", c -> {
            JsonObject driver = c.driver();
            JsonArray out = new JsonArray();
            for (JsonElement e : list(c.state(), driver, "rules")) out.add(ruleView(c.state(), driver, e.getAsJsonObject()));
            return out;
        });
        server.route("POST", "/v3/payments/auto-payment", MoneyApi::addRule);
        server.route("PUT", "/v3/payments/auto-payment/{id}", c -> {
            JsonObject rule = byId(list(c.state(), c.driver(), "rules"), "id", id(c));
            if (rule == null) throw ApiError.status(404, "Правило не найдено");
            JsonElement active = c.body().get("is_active");
            if (active == null || !active.isJsonPrimitive() || !active.getAsJsonPrimitive().isBoolean())
                throw ApiError.field("is_active", "Укажите состояние правила");
            rule.addProperty("is_active", active.getAsBoolean());
            return obj("message", active.getAsBoolean() ? "Правило включено" : "Правило выключено");
        });
        server.route("DELETE", "/v3/payments/auto-payment/{id}", c -> {
            JsonArray rules = list(c.state(), c.driver(), "rules");
            if (!rules.remove(byId(rules, "id", id(c)))) throw ApiError.status(404, "Правило не найдено");
            return obj("message", "Правило удалено");
        });

        // Acquiring / top-up by bank card (H1-H3)
        server.route("POST", "/v3/payments/acquiring/commission", c -> {
            c.driver();
            JsonObject cfg = config(c.state()).getAsJsonObject("acquiring");
            Integer amount = num(c.body(), "amount");
            checkLimits(c.state(), amount, cfg);
            return obj("commission", commission(amount, cfg), "request_amount", amount, "min_sum", num(cfg, "min_sum"), "max_sum", num(cfg, "max_sum"));
        });
        server.route("POST", "/v3/payments/acquiring", MoneyApi::openTopUp);
        server.route("PUT", "/v3/payments/acquiring", MoneyApi::closeTopUp);

        // Services and templates (I1-I4)
        server.route("GET", "/v3/payments/service/category/list", c -> {
            c.driver();
            return c.state().data.get("money_service_categories");
        });
        server.route("GET", "/v3/payments/service", c -> {
            c.driver();
            int category = c.queryInt("id", 0);
            if (byId(c.state().data.getAsJsonArray("money_service_categories"), "id", category) == null)
                throw ApiError.status(404, "Категория не найдена");
            JsonArray out = new JsonArray();
            for (JsonElement e : c.state().data.getAsJsonArray("money_services")) {
                JsonObject s = e.getAsJsonObject();
                if (Integer.valueOf(category).equals(num(s, "category_id")))
                    out.add(obj("id", num(s, "id"), "name", str(s, "name"), "logo", str(s, "logo"), "requisite_type", str(s, "requisite_type"), "placeholder", str(s, "placeholder")));
            }
            return out;
        });
        server.route("GET", "/v3/payments/templates", c -> list(c.state(), c.driver(), "templates"));
        server.route("DELETE", "/v3/payments/templates/{id}", c -> {
            JsonArray templates = list(c.state(), c.driver(), "templates");
            if (!templates.remove(byId(templates, "template_id", id(c)))) throw ApiError.status(404, "Шаблон не найден");
            return obj("message", "Шаблон удалён");
        });
    }

    // ---- reports

    /** Per-driver list kept on the driver record, first filled from money_seed[driver_id][key]. */
    static JsonArray list(State state, JsonObject driver, String key) {
        if (!driver.has(key)) {
            JsonObject seeds = state.data.getAsJsonObject("money_seed");
            JsonObject seed = seeds == null ? null : seeds.getAsJsonObject(str(driver, "driver_id"));
            driver.add(key, seed != null && seed.has(key) ? seed.get(key).deepCopy() : new JsonArray());
        }
        return driver.getAsJsonArray(key);
    }

    /** Adds a row to the driver's balance movements (D3); type "accrual" or "minus". */
    static void addDomestic(State state, JsonObject driver, String direction, String icon, String type, int amount) {
        addFirst(list(state, driver, "domestic"), obj("id", state.nextId(), "direction", direction, "date", State.now(), "icon", icon,
                "amount", amount, "is_active", true, "type", type));
    }

    private static void addFirst(JsonArray rows, JsonObject row) {
        rows.add(row);
        for (int i = rows.size() - 1; i > 0; i--) rows.set(i, rows.set(i - 1, rows.get(i)));
    }

    private static JsonObject page(Call c, JsonArray rows, Function<JsonObject, JsonObject> view) {
        int limit = Math.max(1, Math.min(c.queryInt("limit", 50), 100));
        int page = Math.max(1, c.queryInt("page", 1));
        JsonArray data = new JsonArray();
        for (long i = (long) (page - 1) * limit; i < Math.min(rows.size(), (long) page * limit); i++)
            data.add(view.apply(rows.get((int) i).getAsJsonObject()));
        JsonObject aggregate = obj("page", page, "limit", limit, "total_count", rows.size(), "last_page", (rows.size() + limit - 1) / limit);
        return obj("aggregate", aggregate, "data", data);
    }

    /** A withdrawal stays "processing" until its settle time has passed. */
    private static JsonArray settle(State state, JsonArray reports) {
        for (JsonElement e : reports) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("settle_at") && r.get("settle_at").getAsLong() <= System.currentTimeMillis()) {
                r.remove("settle_at");
                r.addProperty("icon", "success");
            }
        }
        return reports;
    }

    private static JsonObject reportRow(JsonObject r) {
        return obj("id", num(r, "id"), "type", str(r, "title"), "text", str(r, "receipt_text"), "date_created", str(r, "date_created"),
                "icon", str(r, "icon"), "amount", num(r, "amount"), "external_payment_id", r.get("external_payment_id"));
    }

    private static Object reportDetails(Call c) {
        JsonObject r = byId(settle(c.state(), list(c.state(), c.driver(), "reports")), "id", id(c));
        if (r == null) throw ApiError.status(404, "Платёж не найден");
        return obj("id", num(r, "id"), "icon", str(r, "icon"), "type", str(r, "title"), "text", str(r, "title"), "amount", num(r, "amount"),
                "commission", num(r, "commission"), "receipt_text", str(r, "receipt_text"), "full_name", str(r, "full_name"),
                "date_created", str(r, "date_created"), "error_text", str(r, "error_text"), "external_payment_id", r.get("external_payment_id"));
    }

    // ---- access, commission, create

    private static Object access(Call c) {
        JsonObject driver = c.driver();
        String type = str(c.body(), "type");
        if ("withdraw".equals(type)) {
            int min = num(config(c.state()).getAsJsonObject("withdraw"), "min_sum");
            if (balance(driver) < min) throw ApiError.status(403, "Недостаточно средств для вывода. Минимальная сумма: " + money(c.state(), min));
            return obj("message", "Вывод доступен");
        }
        if ("service".equals(type)) {
            service(c.state(), num(c.body(), "service_id"));
            return obj("message", "Оплата доступна");
        }
        throw ApiError.field("type", "Неизвестный тип операции");
    }

    private static Object calculate(Call c) {
        JsonObject driver = c.driver();
        if (!"withdraw".equals(str(c.body(), "type"))) throw ApiError.field("type", "Неизвестный тип операции");
        Integer amount = num(c.body(), "amount");
        if (amount == null || amount <= 0) throw ApiError.field("amount", "Введите сумму");
        JsonObject cfg = config(c.state()).getAsJsonObject("withdraw");
        int commission = commission(amount, cfg), min = num(cfg, "min_sum"), max = num(cfg, "max_sum"), balance = balance(driver);
        int available = (int) Math.max(0, Math.floor((balance - num(cfg, "fixed")) * 100.0 / (100.0 + cfg.get("percent").getAsDouble())));
        return obj("commission", commission, "min_sum", min, "max_sum", max, "available_amount", Math.min(available, max),
                "request_amount", amount, "can_be_withdraw", amount >= min && amount <= max && (long) amount + commission <= balance);
    }

    private static Object create(Call c) {
        JsonObject driver = c.driver(), body = c.body();
        String type = str(body, "type");
        Integer amount = num(body, "amount");
        if (!"withdraw".equals(type) && !"service".equals(type)) throw ApiError.field("type", "Неизвестный тип операции");
        if (amount == null || amount <= 0) throw ApiError.field("amount", "Введите сумму");
        State state = c.state();
        if ("withdraw".equals(type)) {
            JsonObject card = card(state, driver, num(body, "card_id"));
            JsonObject cfg = config(state).getAsJsonObject("withdraw");
            int commission = commission(amount, cfg);
            checkLimits(state, amount, cfg);
            if ((long) amount + commission > balance(driver))
                throw ApiError.field("amount", "Сумма с комиссией превышает баланс: " + money(state, balance(driver)));
            consumeVerification(state, driver, type);
            driver.addProperty("balance", balance(driver) - amount - commission);
            int id = state.nextId();
            addFirst(list(state, driver, "reports"), obj("id", id, "title", "Вывод на карту", "date_created", State.now(), "icon", "processing",
                    "amount", amount, "commission", commission, "card_id", num(card, "id"), "full_name", fullName(driver),
                    "receipt_text", "Карта " + masked(str(card, "number")), "external_payment_id", (long) id * 7919,
                    "settle_at", System.currentTimeMillis() + num(cfg, "processing_seconds") * 1000L));
            addDomestic(state, driver, "Вывод на карту " + masked(str(card, "number")), "payment_request", "minus", amount + commission);
            return obj("message", "Заявка на вывод " + money(state, amount) + " принята");
        }
        JsonObject service = service(state, num(body, "service_id"));
        String account = str(body, "account");
        if (account == null || account.isBlank()) throw ApiError.field("account", "Введите реквизиты");
        if ("phone_number".equals(str(service, "requisite_type")) && !account.matches("\\+?\\d{9,15}"))
            throw ApiError.field("account", "Введите корректный номер телефона");
        int commission = (int) Math.ceil(amount * (service.has("commission_percent") ? service.get("commission_percent").getAsDouble() : 0) / 100.0);
        if (amount < num(service, "min_amount")) throw ApiError.field("amount", "Минимальная сумма: " + money(state, num(service, "min_amount")));
        if (amount > num(service, "max_amount")) throw ApiError.field("amount", "Максимальная сумма: " + money(state, num(service, "max_amount")));
        if ((long) amount + commission > balance(driver)) throw ApiError.field("amount", "Сумма превышает баланс: " + money(state, balance(driver)));
        consumeVerification(state, driver, type);
        driver.addProperty("balance", balance(driver) - amount - commission);
        addDomestic(state, driver, str(service, "name") + ", " + account, "external_payment_service", "minus", amount + commission);
        if (bool(body, "is_save_template", false)) {
            JsonArray templates = list(state, driver, "templates");
            JsonObject template = null;
            for (JsonElement e : templates)
                if (num(service, "id").equals(num(e.getAsJsonObject(), "id")) && account.equals(str(e.getAsJsonObject(), "account"))) template = e.getAsJsonObject();
            if (template == null) {
                JsonObject category = byId(state.data.getAsJsonArray("money_service_categories"), "id", num(service, "category_id"));
                template = obj("template_id", state.nextId(), "id", num(service, "id"), "service_id", String.valueOf(num(service, "id")),
                        "name", str(service, "name"), "logo", str(service, "logo"), "account", account, "requisite_type", str(service, "requisite_type"),
                        "category", obj("id", num(category, "id"), "name", str(category, "name")), "date_created", State.now());
                addFirst(templates, template);
            }
            template.addProperty("amount", amount);
        }
        return obj("message", "Оплачено " + money(state, amount) + ": " + str(service, "name"));
    }

    // ---- verification codes

    private static boolean needsCode(State state, String type) {
        JsonObject settings = state.data.getAsJsonObject("settings");
        JsonObject definitions = settings == null ? null : settings.getAsJsonObject("definitions");
        String flag = "withdraw".equals(type) ? "is_functional_verify_withdraw" : "is_functional_verify_external_service";
        return definitions != null && bool(definitions, flag, false);
    }

    private static JsonObject session(JsonObject driver, String type) {
        if (!driver.has("verifications")) driver.add("verifications", new JsonObject());
        JsonObject all = driver.getAsJsonObject("verifications");
        if (!all.has(type)) all.add(type, obj("sent", 0, "tries", 0));
        return all.getAsJsonObject(type);
    }

    private static JsonObject verification(State state, String type, String message) {
        JsonObject v = config(state).getAsJsonObject("verification").deepCopy();
        v.remove("ttl_minutes");
        v.addProperty("type", type);
        v.addProperty("message", message);
        return v;
    }

    private static Object checkVerification(Call c) {
        JsonObject driver = c.driver();
        String type = str(c.body(), "type");
        if (!"withdraw".equals(type) && !"service".equals(type)) throw ApiError.field("type", "Неизвестный тип операции");
        if ("service".equals(type)) service(c.state(), num(c.body(), "service_id"));
        if (!needsCode(c.state(), type)) return null;
        session(driver, type);
        driver.getAsJsonObject("verifications").add(type, obj("sent", 0, "tries", 0));
        return verification(c.state(), type, "Подтвердите операцию кодом из SMS");
    }

    private static Object sendCode(Call c) {
        JsonObject driver = c.driver(), cfg = config(c.state()).getAsJsonObject("verification");
        String type = str(c.body(), "type");
        if (!"withdraw".equals(type) && !"service".equals(type) && !"card".equals(type)) throw ApiError.field("type", "Неизвестный тип операции");
        if ("card".equals(type) && pendingCard(driver) == null) throw ApiError.status(404, "Нет карты для подтверждения");
        JsonObject s = session(driver, type);
        if (num(s, "sent") > num(cfg, "count_repeat")) throw ApiError.status(429, "Превышен лимит отправки кодов, попробуйте позже");
        s.addProperty("code", c.state().newCode(num(cfg, "count_chars"), type + ":" + str(driver, "driver_id")));
        s.addProperty("sent", num(s, "sent") + 1);
        s.addProperty("tries", 0);
        s.addProperty("expires", System.currentTimeMillis() + num(cfg, "ttl_minutes") * 60_000L);
        s.remove("confirmed_at");
        String phone = str(driver, "phone");
        return obj("message", "Код отправлен на номер " + (phone == null || phone.length() < 4 ? "" : "***" + phone.substring(phone.length() - 4)));
    }

    private static Object confirmCode(Call c) {
        JsonObject driver = c.driver();
        String type = str(c.body(), "type"), code = str(c.body(), "code");
        JsonObject all = driver.getAsJsonObject("verifications");
        JsonObject s = type == null || all == null ? null : all.getAsJsonObject(type);
        if (s == null || !s.has("code")) throw ApiError.field("code", "Сначала запросите код");
        if (s.get("expires").getAsLong() < System.currentTimeMillis()) {
            s.remove("code");
            throw ApiError.field("code", "Срок действия кода истёк, запросите новый");
        }
        if (!str(s, "code").equals(code)) {
            s.addProperty("tries", num(s, "tries") + 1);
            if (num(s, "tries") >= 5) s.remove("code");
            throw ApiError.field("code", num(s, "tries") >= 5 ? "Превышено число попыток, запросите новый код" : "Неверный код");
        }
        all.remove(type);
        if ("card".equals(type)) {
            JsonObject card = pendingCard(driver);
            if (card == null) throw ApiError.status(404, "Нет карты для подтверждения");
            card.addProperty("is_confirmed", true);
            return obj("message", "Карта " + masked(str(card, "number")) + " добавлена");
        }
        all.add(type, obj("sent", 0, "tries", 0, "confirmed_at", System.currentTimeMillis()));
        return obj("message", "Операция подтверждена");
    }

    /** Create accepts a confirmed SMS code once within its lifetime; without codes a withdrawal needs a recent verify-pin. */
    private static void consumeVerification(State state, JsonObject driver, String type) {
        if (!needsCode(state, type)) {
            if (!"withdraw".equals(type)) return;
            long ttl = num(config(state), "pin_ttl_seconds") * 1000L;
            if (!driver.has("pin_verified_at") || driver.get("pin_verified_at").getAsLong() + ttl < System.currentTimeMillis())
                throw ApiError.status(403, "Подтвердите вывод PIN-кодом");
            driver.remove("pin_verified_at");
            return;
        }
        JsonObject all = driver.getAsJsonObject("verifications");
        JsonObject s = all == null ? null : all.getAsJsonObject(type);
        long ttl = num(config(state).getAsJsonObject("verification"), "ttl_minutes") * 60_000L;
        if (s == null || !s.has("confirmed_at") || s.get("confirmed_at").getAsLong() + ttl < System.currentTimeMillis())
            throw ApiError.status(403, "Операция не подтверждена кодом из SMS");
        all.remove(type);
    }

    // ---- cards

    private static JsonObject cardView(JsonObject card) {
        JsonObject v = card.deepCopy();
        v.remove("is_confirmed");
        return v;
    }

    private static JsonObject card(State state, JsonObject driver, Integer id) {
        JsonObject card = id == null ? null : byId(list(state, driver, "cards"), "id", id);
        if (card == null || !bool(card, "is_confirmed", true)) throw ApiError.status(404, "Карта не найдена");
        return card;
    }

    private static JsonObject pendingCard(JsonObject driver) {
        if (!driver.has("cards")) return null;
        for (JsonElement e : driver.getAsJsonArray("cards"))
            if (!bool(e.getAsJsonObject(), "is_confirmed", true)) return e.getAsJsonObject();
        return null;
    }

    private static String issuer(State state, String digits) {
        for (JsonElement e : config(state).getAsJsonArray("issuers"))
            for (JsonElement prefix : e.getAsJsonObject().getAsJsonArray("prefixes"))
                if (digits.startsWith(prefix.getAsString())) return str(e.getAsJsonObject(), "name");
        throw ApiError.field("number", "Карты этого банка не поддерживаются");
    }

    private static Object addCard(Call c) {
        JsonObject driver = c.driver();
        State state = c.state();
        String number = str(c.body(), "number"), title = str(c.body(), "title");
        number = number == null ? "" : number.replace(" ", "");
        ApiError error = null;
        if (!number.matches("\\d{16}")) error = ApiError.field("number", "Номер карты должен содержать 16 цифр");
        if (title == null || title.isBlank() || title.length() > 32)
            error = error == null ? ApiError.field("title", "Введите название карты (до 32 символов)") : error.and("title", "Введите название карты (до 32 символов)");
        if (error != null) throw error;
        String bank = issuer(state, number.substring(0, 6));
        JsonArray cards = list(state, driver, "cards");
        cards.remove(pendingCard(driver));
        for (JsonElement e : cards)
            if (number.equals(str(e.getAsJsonObject(), "number"))) throw ApiError.field("number", "Эта карта уже добавлена");
        if (cards.size() >= num(config(state), "max_cards"))
            throw ApiError.status(409, "Можно добавить не более " + num(config(state), "max_cards") + " карт");
        boolean confirm = bool(config(state), "card_confirm", false);
        cards.add(obj("id", state.nextId(), "title", title.trim(), "number", number, "issuer_bank", bank, "first_name", "",
                "last_name", "", "passport_number", "", "date_created", State.now(), "is_confirmed", !confirm));
        if (!confirm) return obj("message", "Карта " + masked(number) + " добавлена");
        if (driver.has("verifications")) driver.getAsJsonObject("verifications").remove("card");
        return verification(state, "card", "Введите код из SMS, чтобы подтвердить карту");
    }

    private static Object editCard(Call c) {
        JsonObject driver = c.driver(), body = c.body();
        JsonObject card = card(c.state(), driver, id(c));
        String title = str(body, "title");
        ApiError error = null;
        if (title == null || title.isBlank() || title.length() > 32) error = ApiError.field("title", "Введите название карты (до 32 символов)");
        for (String field : new String[]{"first_name", "last_name", "passport_number"}) {
            String value = str(body, field);
            if (value != null && !value.matches("[A-Za-z0-9 '-]{0,40}")) {
                String message = "Только латинские буквы и цифры";
                error = error == null ? ApiError.field(field, message) : error.and(field, message);
            }
        }
        if (error != null) throw error;
        card.addProperty("title", title.trim());
        for (String field : new String[]{"first_name", "last_name", "passport_number"})
            if (str(body, field) != null) card.addProperty(field, str(body, field).trim());
        return obj("message", "Карта сохранена");
    }

    // ---- autopayment rules

    private static Object addRule(Call c) {
        JsonObject driver = c.driver(), body = c.body();
        State state = c.state();
        Integer type = num(body, "type"), amount = num(body, "amount");
        if (type == null || type < 1 || type > 2) throw ApiError.field("type", "Неизвестный тип правила");
        JsonObject card = card(state, driver, num(body, "card_id"));
        boolean all = type == 1 && bool(body, "is_all_sum", false);
        int min = num(config(state).getAsJsonObject("withdraw"), "min_sum");
        if (!all && (amount == null || amount < min || amount > 999999))
            throw ApiError.field("amount", amount == null ? "Заполните сумму" : "Сумма от " + min + " до 999999");
        JsonArray days = new JsonArray();
        if (type == 1) {
            JsonElement given = body.get("days");
            for (int d = 1; d <= 7; d++)
                if (given != null && given.isJsonArray() && given.getAsJsonArray().contains(new JsonPrimitive(d))) days.add(d);
            if (days.isEmpty()) throw ApiError.field("days", "Выберите хотя бы один день");
        }
        list(state, driver, "rules").add(obj("id", state.nextId(), "type", type, "card_id", num(card, "id"), "amount", all ? null : amount,
                "is_all_sum", all, "days", days, "is_active", bool(body, "is_active", true), "date_created", State.now()));
        return obj("message", "Правило автоплатежа добавлено");
    }

    private static JsonObject ruleView(State state, JsonObject driver, JsonObject rule) {
        JsonObject card = byId(list(state, driver, "cards"), "id", num(rule, "card_id"));
        String tail = card == null ? "" : ", карта " + masked(str(card, "number"));
        StringBuilder days = new StringBuilder();
        for (JsonElement d : rule.getAsJsonArray("days")) days.append(days.length() == 0 ? "" : ", ").append(DAYS[d.getAsInt() - 1]);
        boolean byDays = num(rule, "type") == 1;
        String amount = bool(rule, "is_all_sum", false) ? "Весь баланс" : (byDays ? "" : "от ") + money(state, num(rule, "amount"));
        return obj("id", num(rule, "id"), "type", (byDays ? "По дням недели" : "При достижении суммы") + tail,
                "days", days.toString(), "amount", amount, "is_active", bool(rule, "is_active", true));
    }

    // ---- acquiring

    private static Object openTopUp(Call c) {
        JsonObject driver = c.driver(), body = c.body();
        State state = c.state();
        JsonObject cfg = config(state).getAsJsonObject("acquiring");
        Integer amount = num(body, "amount");
        checkLimits(state, amount, cfg);
        String account = str(body, "account"), number = str(body, "card_number"), expire = str(body, "card_expire");
        number = number == null ? "" : number.replace(" ", "");
        ApiError error = null;
        if (account == null || !account.matches("\\+\\d{10,15}")) error = ApiError.field("account", "Введите корректный номер телефона");
        if (!number.matches("\\d{16}")) {
            String message = "Номер карты должен содержать 16 цифр";
            error = error == null ? ApiError.field("card_number", message) : error.and("card_number", message);
        }
        String expireError = expire == null || !expire.matches("(0[1-9]|1[0-2])\\d{2}") ? "Укажите срок действия карты"
                : YearMonth.of(2000 + Integer.parseInt(expire.substring(2)), Integer.parseInt(expire.substring(0, 2))).isBefore(YearMonth.now())
                ? "Срок действия карты истёк" : null;
        if (expireError != null) error = error == null ? ApiError.field("card_expire", expireError) : error.and("card_expire", expireError);
        if (error != null) throw error;
        String id = String.valueOf(state.nextId());
        if (!driver.has("acquiring")) driver.add("acquiring", new JsonObject());
        driver.getAsJsonObject("acquiring").add(id, obj("amount", amount, "card", masked(number), "tries", 0,
                "code", state.newCode(6, "acquiring:" + str(driver, "driver_id")), "expires", System.currentTimeMillis() + 600_000L));
        return obj("bank_transaction_id", id);
    }

    private static Object closeTopUp(Call c) {
        JsonObject driver = c.driver(), body = c.body();
        State state = c.state();
        String id = str(body, "bank_transaction_id"), code = str(body, "confirm_code");
        JsonObject sessions = driver.getAsJsonObject("acquiring");
        JsonObject s = id == null || sessions == null ? null : sessions.getAsJsonObject(id);
        if (s == null) throw ApiError.status(404, "Транзакция не найдена, начните пополнение заново");
        if (s.get("expires").getAsLong() < System.currentTimeMillis()) {
            sessions.remove(id);
            throw ApiError.field("confirm_code", "Срок действия кода истёк, начните пополнение заново");
        }
        if (!str(s, "code").equals(code)) {
            s.addProperty("tries", num(s, "tries") + 1);
            if (num(s, "tries") >= 3) sessions.remove(id);
            throw ApiError.field("confirm_code", num(s, "tries") >= 3 ? "Превышено число попыток, начните пополнение заново" : "Неверный код");
        }
        sessions.remove(id);
        int amount = num(s, "amount");
        driver.addProperty("balance", balance(driver) + amount);
        addDomestic(state, driver, "Пополнение с карты " + str(s, "card"), "charge_balance", "accrual", amount);
        return obj("message", "Баланс пополнен на " + money(state, amount));
    }

    // ---- services

    private static JsonObject service(State state, Integer id) {
        JsonObject service = id == null ? null : byId(state.data.getAsJsonArray("money_services"), "id", id);
        if (service == null) throw ApiError.status(404, "Услуга не найдена");
        if (!bool(service, "is_active", true)) throw ApiError.status(403, "Услуга временно недоступна");
        return service;
    }

    // ---- helpers

    private static JsonObject config(State state) {
        return state.data.getAsJsonObject("money_config");
    }

    private static int commission(int amount, JsonObject cfg) {
        return num(cfg, "fixed") + (int) Math.ceil(amount * cfg.get("percent").getAsDouble() / 100.0);
    }

    private static void checkLimits(State state, Integer amount, JsonObject cfg) {
        if (amount == null || amount <= 0) throw ApiError.field("amount", "Введите сумму");
        if (amount < num(cfg, "min_sum")) throw ApiError.field("amount", "Минимальная сумма: " + money(state, num(cfg, "min_sum")));
        if (amount > num(cfg, "max_sum")) throw ApiError.field("amount", "Максимальная сумма: " + money(state, num(cfg, "max_sum")));
    }

    private static int balance(JsonObject driver) {
        return driver.has("balance") ? driver.get("balance").getAsInt() : 0;
    }

    private static String fullName(JsonObject driver) {
        return ((str(driver, "last_name") == null ? "" : str(driver, "last_name")) + " " + (str(driver, "first_name") == null ? "" : str(driver, "first_name"))).trim();
    }

    private static String money(State state, int amount) {
        JsonObject settings = state.data.getAsJsonObject("settings");
        String currency = settings == null || !settings.has("config") ? null : str(settings.getAsJsonObject("config"), "currency");
        return amount + (currency == null ? "" : " " + currency);
    }

    private static String masked(String number) {
        return number == null || number.length() < 4 ? "" : "*" + number.substring(number.length() - 4);
    }

    private static int id(Call c) {
        try {
            return Integer.parseInt(c.param("id"));
        } catch (NumberFormatException e) {
            throw ApiError.status(404, "Не найдено");
        }
    }

    private static JsonObject byId(JsonArray rows, String key, Integer id) {
        if (rows == null || id == null) return null;
        for (JsonElement e : rows)
            if (e.isJsonObject() && num(e.getAsJsonObject(), key) != null && num(e.getAsJsonObject(), key).equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** An integer from a JSON number or a digit string, else null. */
    private static Integer num(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) return null;
        s = s.trim().replaceAll("\\.0+$", "");
        return s.matches("-?\\d{1,9}") ? Integer.valueOf(s) : null;
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : def;
    }

}
