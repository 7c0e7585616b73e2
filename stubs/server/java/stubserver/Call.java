// Stand-in REST server: one request as the handlers see it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, String> params;
    private final Headers headers;
    private final String text;
    private final State state;
    private JsonElement json;

    Call(String rawQuery, Headers headers, String text, Map<String, String> params, State state) {
        this.headers = headers;
        this.text = text;
        this.params = params;
        this.state = state;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    public int queryInt(String name, int def) {
        try {
            return Integer.parseInt(query.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The request body as parsed JSON (JsonNull when empty); for bodies that are not objects. */
    public JsonElement json() {
        if (json == null) {
            try {
                json = text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw ApiError.status(400, "Некорректный JSON в теле запроса");
            }
        }
        return json;
    }

    public JsonObject body() {
        return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
    }

    public String param(String name) {
        return params.get(name);
    }

    public JsonObject driver() {
        JsonObject driver = tokenDriver();
        if (driver == null) throw ApiError.status(401, "Требуется авторизация");
        return driver;
    }

    JsonObject tokenDriver() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !state.data.has("drivers")) return null;
        String token = auth.substring(7).trim();
        if (token.isEmpty()) return null;
        for (JsonElement item : state.data.getAsJsonArray("drivers")) {
            JsonObject driver = item.getAsJsonObject();
            if (driver.has("token") && driver.get("token").isJsonPrimitive() && token.equals(driver.get("token").getAsString())) return driver;
        }
        return null;
    }

    public String language() {
        String language = header("accept-language");
        return language == null || language.isBlank() ? "ru" : language.trim();
    }

    public State state() {
        return state;
    }
}
