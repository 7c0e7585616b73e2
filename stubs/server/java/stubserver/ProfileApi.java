// Stand-in REST server: the driver's profile, password, PIN, personal data and settings.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import static stubserver.AuthApi.message;
import static stubserver.AuthApi.str;
import static stubserver.AuthApi.text;

final class ProfileApi {

    static void register(Server server) {
        // Профиль
        server.route("GET", "/v3/profiles/info", ProfileApi::info);
        server.route("GET", "/v3/profiles/offer", call -> {
            call.driver();
            return call.state().data.get("auth_offer");
        });
        // Пароль и PIN-код
        server.route("POST", "/v3/profiles/set-password", call -> {
            JsonObject driver = call.driver(), body = call.body();
            String value = checkNew(body, 6, "Пароль должен состоять из 6 цифр");
            driver.addProperty("password", value);
            driver.addProperty("need_setup_password", false);
            driver.remove("otp");
            return message("Пароль установлен");
        });
        server.route("POST", "/v3/profiles/set-pin", call -> {
            JsonObject driver = call.driver();
            driver.addProperty("pin", checkNew(call.body(), 4, "PIN-код должен состоять из 4 цифр"));
            return message("PIN-код установлен");
        });
        server.route("POST", "/v3/profiles/verify-pin", ProfileApi::verifyPin);
        server.route("POST", "/v3/profiles/reset-pin", call -> {
            JsonObject driver = call.driver();
            if (text(driver, "password").isEmpty() || !text(driver, "password").equals(str(call.body(), "password")))
                throw ApiError.field("password", "Неверный пароль");
            driver.addProperty("pin", "");
            return message("PIN-код сброшен, задайте новый");
        });
        server.route("POST", "/v3/profiles/change-password", call -> {
            JsonObject driver = call.driver(), body = call.body();
            if (!text(driver, "password").equals(str(body, "old_value"))) throw ApiError.field("old_value", "Неверный текущий пароль");
            if (!text(body, "new_value").matches("\\d{6}")) throw ApiError.field("new_value", "Пароль должен состоять из 6 цифр");
            if (!text(body, "new_value").equals(str(body, "confirm_value"))) throw ApiError.field("confirm_value", "Пароли не совпадают");
            driver.addProperty("password", str(body, "new_value"));
            ContentApi.addNotification(call.state(), driver, "change_password", "Пароль изменён", "Пароль от аккаунта изменён " + State.now());
            return message("Пароль изменён");
        });
        // Выход и удаление аккаунта
        server.route("POST", "/v3/profiles/logout", call -> {
            JsonObject driver = call.tokenDriver();
            if (driver != null) {
                driver.remove("token");
                driver.remove("refresh_token");
                JsonElement reset = call.body().get("is_reset_pin");
                if (reset != null && reset.isJsonPrimitive() && reset.getAsBoolean()) driver.addProperty("pin", "");
            }
            return message("Вы вышли из аккаунта");
        });
        server.route("DELETE", "/v3/profiles", call -> {
            call.state().data.getAsJsonArray("drivers").remove(call.driver());
            return message("Аккаунт удалён");
        });
        // Личные данные и настройки
        server.route("GET", "/v3/profiles/personal-data", call -> child(call.driver(), "personal_data"));
        server.route("PUT", "/v3/profiles/personal-data", ProfileApi::putPersonalData);
        server.route("GET", "/v3/profiles/personal-setting", call -> child(call.driver(), "settings"));
        server.route("PUT", "/v3/profiles/personal-setting", call -> {
            JsonObject driver = call.driver(), body = call.body();
            String setting = str(body, "setting");
            if (!"is_vibration".equals(setting) && !"is_sound".equals(setting))
                throw ApiError.field("setting", "Неизвестная настройка");
            JsonElement value = body.get("value");
            if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) throw ApiError.field("value", "Ожидается true или false");
            child(driver, "settings").add(setting, value);
            return message("Настройка сохранена");
        });
        server.route("POST", "/v3/profiles/personal-setting/change-limit", call -> {
            JsonObject driver = call.driver();
            String type = str(call.body(), "type");
            if (!"cashless".equals(type) && !"cash_cashless".equals(type)) throw ApiError.field("type", "Неизвестный тип оплаты заказов");
            child(driver, "settings").addProperty("type_order_payment", type);
            return message("Тип оплаты заказов изменён");
        });
    }

    private static Object info(Call call) {
        JsonObject driver = call.driver(), info = new JsonObject();
        for (String key : new String[]{"first_name", "last_name", "balance", "bonus_balance", "phone", "park_name", "license", "auto_number", "start_balance"})
            if (driver.has(key)) info.add(key, driver.get(key));
        info.addProperty("full_name", (text(driver, "last_name") + " " + text(driver, "first_name")).trim());
        return info;
    }

    /** new_value must equal confirm_value and have the given number of digits. */
    private static String checkNew(JsonObject body, int digits, String format) {
        String value = text(body, "new_value");
        if (!value.equals(str(body, "confirm_value"))) throw ApiError.field("new_value", "Значения не совпадают");
        if (!value.matches("\\d{" + digits + "}")) throw ApiError.field("new_value", format);
        return value;
    }

    /** secret-code = base64(ts[0:4] + PIN + ts[4:]) without padding; the timestamp header is ts. */
    private static Object verifyPin(Call call) {
        JsonObject driver = call.driver();
        String secret = call.header("secret-code"), ts = call.header("timestamp"), pin = null;
        if (secret != null && ts != null && ts.length() > 4) {
            try {
                String padded = secret.trim() + "===".substring(0, (4 - secret.trim().length() % 4) % 4);
                String s = new String(Base64.getDecoder().decode(padded), StandardCharsets.UTF_8);
                int n = s.length() - ts.length();
                if (n > 0 && (s.substring(0, 4) + s.substring(4 + n)).equals(ts)) pin = s.substring(4, 4 + n);
            } catch (IllegalArgumentException ignored) {
                // pin stays null
            }
        }
        if (pin == null) throw ApiError.status(400, "PIN-код не передан");
        if (text(driver, "pin").isEmpty()) throw ApiError.status(409, "PIN-код не установлен, войдите по паролю");
        if (!pin.equals(text(driver, "pin"))) throw ApiError.field("pin", "Неверный PIN-код");
        driver.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        driver.addProperty("pin_verified_at", System.currentTimeMillis());
        JsonObject result = new JsonObject();
        result.add("refresh_token", driver.get("refresh_token"));
        return result;
    }

    private static Object putPersonalData(Call call) {
        JsonObject driver = call.driver(), body = call.body();
        String iin = text(body, "iin").trim(), date = text(body, "date_birth").trim(), gender = text(body, "gender");
        ApiError error = null;
        if (!iin.matches("\\d{0,12}")) error = ApiError.field("iin", "ИИН — не более 12 цифр");
        if (!date.isEmpty() && !validBirth(date)) error = error == null ? ApiError.field("date_birth", "Дата в формате дд.мм.гггг") : error.and("date_birth", "Дата в формате дд.мм.гггг");
        if (!gender.isEmpty() && !gender.equals("male") && !gender.equals("female"))
            error = error == null ? ApiError.field("gender", "Выберите пол") : error.and("gender", "Выберите пол");
        if (error != null) throw error;
        JsonObject data = child(driver, "personal_data");
        data.addProperty("iin", iin.isEmpty() ? null : iin);
        data.addProperty("date_birth", date.isEmpty() ? null : date);
        data.addProperty("gender", gender.isEmpty() ? null : gender);
        return message("Личные данные сохранены");
    }

    private static boolean validBirth(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        format.setLenient(false);
        try {
            Date birth = format.parse(date);
            return date.matches("\\d{2}\\.\\d{2}\\.\\d{4}") && birth.before(new Date()) && birth.after(format.parse("01.01.1900"));
        } catch (ParseException e) {
            return false;
        }
    }

    /** The driver's sub-object under key, created when missing. */
    private static JsonObject child(JsonObject driver, String key) {
        if (!driver.has(key) || !driver.get(key).isJsonObject()) driver.add(key, new JsonObject());
        return driver.getAsJsonObject(key);
    }
}
