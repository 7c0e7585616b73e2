// Stand-in REST server: settings, translations, pages, error reports and the sign-in flow.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

final class AuthApi {
    private static final long RESEND_MS = 50_000, CODE_TTL_MS = 10 * 60_000;

    static void register(Server server) {
        // Настройки, языки, переводы, страницы ссылок, логотип, отчёты об ошибках
        server.route("GET", "/v3/settings", call -> call.state().data.get("settings"));
        server.route("GET", "/v3/settings/languages", call -> call.state().data.get("languages"));
        server.route("GET", "/v3/settings/translate", AuthApi::translate);
        server.route("GET", "/pages/{name}", AuthApi::page);
        server.route("GET", "/static/logo.png", call -> Files.readAllBytes(call.state().dir.resolve("logo.png")));
        server.route("POST", "/v3/error-report", call -> {
            JsonObject body = call.body();
            String text = str(body, "text") != null ? str(body, "text") : str(body, "message") != null ? str(body, "message") : call.json().toString();
            call.state().errorReports.add(text);
            System.out.println("error report: " + text);
            return message("Отчёт об ошибке получен");
        });
        // Вход: телефон -> парк -> пароль -> SMS-подтверждение
        server.route("POST", "/v3/auth/parks", AuthApi::parks);
        server.route("POST", "/v3/auth/send-password", AuthApi::sendPassword);
        server.route("POST", "/v3/auth/login", AuthApi::login);
        server.route("GET", "/v3/auth/verification", AuthApi::sendVerification);
        server.route("POST", "/v3/auth/verification", AuthApi::verify);
    }

    private static Object translate(Call call) {
        JsonObject all = call.state().data.getAsJsonObject("translations");
        String screen = call.query("screen_id");
        JsonArray list = new JsonArray();
        JsonObject base = all.has("ru") && screen != null ? all.getAsJsonObject("ru").getAsJsonObject(screen) : null;
        if (base == null) return list;
        JsonObject own = all.has(call.language()) ? all.getAsJsonObject(call.language()).getAsJsonObject(screen) : null;
        int id = 1;
        for (String key : base.keySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", id++);
            item.addProperty("component_id", key);
            item.add("translate", own != null && own.has(key) ? own.get(key) : base.get(key));
            list.add(item);
        }
        return list;
    }

    private static Object page(Call call) {
        JsonObject pages = call.state().data.getAsJsonObject("auth_pages");
        if (pages == null || !pages.has(call.param("name"))) throw ApiError.status(404, "Страница не найдена");
        JsonObject page = pages.getAsJsonObject(call.param("name"));
        String phone = call.query("phone");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(page, "title")) + "</title></head><body><h1>"
                + escape(str(page, "title")) + "</h1><p>" + escape(str(page, "text")) + "</p>"
                + (phone != null && !phone.isEmpty() ? "<p>+" + escape(phone) + "</p>" : "") + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static Object parks(Call call) {
        String phone = str(call.body(), "phone");
        if (phone == null || !validPhone(call.state(), phone)) throw ApiError.field("phone", "Неверный формат номера телефона");
        JsonArray profiles = new JsonArray();
        for (JsonElement item : call.state().data.getAsJsonArray("drivers")) {
            JsonObject driver = item.getAsJsonObject();
            if (!phone.equals(str(driver, "phone"))) continue;
            JsonObject profile = new JsonObject();
            profile.add("park_id", driver.get("park_id"));
            profile.add("driver_id", driver.get("driver_id"));
            profile.add("park_name", driver.get("park_name"));
            profile.addProperty("preferred_method_auth", needsPassword(driver) ? "reset" : "password");
            profile.addProperty("is_first_auth", text(driver, "password").isEmpty());
            profiles.add(profile);
        }
        if (profiles.isEmpty()) throw ApiError.status(404, "Водитель с таким номером не найден");
        JsonObject parks = new JsonObject();
        parks.add("profiles", profiles);
        return parks;
    }

    /** The phone must start with a configured prefix and carry as many digits as that country's mask. */
    private static boolean validPhone(State state, String phone) {
        JsonObject config = state.data.getAsJsonObject("settings").getAsJsonObject("config");
        for (JsonElement item : config.getAsJsonArray("additional_language")) {
            JsonObject country = item.getAsJsonObject();
            String prefix = str(country, "prefix"), digits = str(country, "phone_mask").replaceAll("[^X0]", "");
            if (prefix != null && phone.startsWith(prefix) && phone.substring(prefix.length()).matches("\\d{" + digits.length() + "}")) return true;
        }
        return false;
    }

    private static boolean needsPassword(JsonObject driver) {
        return text(driver, "password").isEmpty() || driver.has("need_setup_password") && driver.get("need_setup_password").getAsBoolean();
    }

    private static Object sendPassword(Call call) {
        JsonObject body = call.body();
        JsonObject driver = call.state().driver(str(body, "driver_id"));
        if (driver == null) throw ApiError.status(404, "Водитель не найден");
        if (!String.valueOf(str(body, "park_id")).equals(str(driver, "park_id"))) throw ApiError.field("park_id", "Водитель не состоит в этом парке");
        String method = str(body, "method");
        if (!"sms".equals(method) && !"whatsapp".equals(method)) throw ApiError.field("method", "Способ отправки недоступен");
        long now = System.currentTimeMillis(), sentAt = driver.has("otp_at") ? driver.get("otp_at").getAsLong() : 0;
        String channel = method.equals("sms") ? "SMS" : "WhatsApp";
        if (now - sentAt < RESEND_MS)
            return message("Код уже отправлен. Повторная отправка через " + (RESEND_MS - (now - sentAt) + 999) / 1000 + " с");
        driver.addProperty("otp", call.state().newCode(6, "password:" + str(driver, "driver_id")));
        driver.addProperty("otp_at", now);
        return message("Одноразовый пароль отправлен через " + channel + " на номер " + masked(str(driver, "phone")));
    }

    private static Object login(Call call) {
        String auth = call.header("Authorization"), user;
        try {
            user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw ApiError.status(401, "Требуется ID водителя и пароль");
        }
        if (!auth.startsWith("Basic ") || user.indexOf(':') < 0) throw ApiError.status(401, "Требуется ID водителя и пароль");
        JsonObject driver = call.state().driver(user.substring(0, user.indexOf(':')));
        String password = user.substring(user.indexOf(':') + 1);
        if (driver == null) throw ApiError.status(404, "Водитель не найден");
        if (!text(driver, "park_id").equals(str(call.body(), "park_id"))) throw ApiError.field("park_id", "Водитель не состоит в этом парке");
        boolean otp = driver.has("otp") && password.equals(str(driver, "otp"))
                && System.currentTimeMillis() - driver.get("otp_at").getAsLong() < CODE_TTL_MS;
        if (!otp && (text(driver, "password").isEmpty() || !password.equals(text(driver, "password"))))
            throw ApiError.field("password", "Неверный пароль");
        if (otp) {
            driver.remove("otp");
            driver.addProperty("need_setup_password", true);
        }
        driver.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        driver.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject result = new JsonObject();
        result.add("token", driver.get("token"));
        result.add("refresh_token", driver.get("refresh_token"));
        result.add("account_status", driver.get("account_status"));
        result.addProperty("need_setup_password", needsPassword(driver));
        result.addProperty("need_setup_pin", text(driver, "pin").isEmpty());
        return result;
    }

    private static Object sendVerification(Call call) {
        JsonObject driver = call.driver();
        if (!"need_confirm".equals(str(driver, "account_status"))) throw ApiError.status(409, "Аккаунт уже подтверждён");
        long now = System.currentTimeMillis(), sentAt = driver.has("sms_code_at") ? driver.get("sms_code_at").getAsLong() : 0;
        if (now - sentAt < RESEND_MS) throw ApiError.status(429, "Повторная отправка через " + (RESEND_MS - (now - sentAt) + 999) / 1000 + " с");
        driver.addProperty("sms_code", call.state().newCode(4, "verification:" + str(driver, "driver_id")));
        driver.addProperty("sms_code_at", now);
        driver.addProperty("sms_attempts", 0);
        return message("Код подтверждения отправлен на номер " + masked(str(driver, "phone")));
    }

    private static Object verify(Call call) {
        JsonObject driver = call.driver();
        if (!"need_confirm".equals(str(driver, "account_status"))) throw ApiError.status(409, "Аккаунт уже подтверждён");
        if (!driver.has("sms_code") || System.currentTimeMillis() - driver.get("sms_code_at").getAsLong() > CODE_TTL_MS)
            throw ApiError.status(400, "Код устарел, запросите новый");
        if (!text(driver, "sms_code").equals(str(call.body(), "code"))) {
            int attempts = driver.get("sms_attempts").getAsInt() + 1;
            driver.addProperty("sms_attempts", attempts);
            if (attempts >= 5) driver.remove("sms_code");
            throw ApiError.field("code", attempts >= 5 ? "Слишком много попыток, запросите новый код" : "Неверный код");
        }
        driver.remove("sms_code");
        driver.addProperty("account_status", "active");
        JsonObject result = message("Аккаунт подтверждён");
        result.addProperty("to_fragment", needsPassword(driver) ? "FgCreatePassword" : "FgMain");
        return result;
    }

    static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    /** A member as a string, "" when absent or null. */
    static String text(JsonObject object, String key) {
        String value = str(object, key);
        return value == null ? "" : value;
    }

    /** A member as a string; null when absent or null. */
    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String masked(String phone) {
        return phone.length() < 8 ? phone : phone.substring(0, 5) + "*".repeat(phone.length() - 7) + phone.substring(phone.length() - 2);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
