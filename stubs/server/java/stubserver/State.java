// Stand-in REST server: in-memory state merged from the seed files in the data folder.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public final class State {
    public final JsonObject data = new JsonObject();
    public final Path dir;
    public volatile boolean maintenance;
    public final List<String> errorReports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    public State() {
        dir = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                JsonObject part = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : part.entrySet()) data.add(entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonObject driver(String driverId) {
        if (driverId == null || !data.has("drivers")) return null;
        for (JsonElement item : data.getAsJsonArray("drivers")) {
            JsonObject driver = item.getAsJsonObject();
            if (driverId.equals(driver.get("driver_id").getAsString())) return driver;
        }
        return null;
    }

    public String newCode(int digits, String what) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        System.out.println(what + ": " + code);
        lastCodes.put(what, code.toString());
        return code.toString();
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    public static String now() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
    }

    /** A JSON object from name/value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
