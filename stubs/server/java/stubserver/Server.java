// Stand-in REST server for the app: JDK HttpServer + Gson, state seeded from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
    public static final int DEFAULT_PORT = 8086;
    public final State state;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    public interface Handler { Object handle(Call call) throws Exception; }

    private static final class Route {
        final String method;
        final Pattern regex;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex = Pattern.compile(re.append(Pattern.quote(pattern.substring(last))).toString());
        }
    }

    private Server(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    public static Server start(int port) throws IOException {
        Server s = new Server(new State(), port);
        AuthApi.register(s);
        ProfileApi.register(s);
        ContentApi.register(s);
        MoneyApi.register(s);
        TeamApi.register(s);
        s.http.start();
        System.out.println("Stub server on http://localhost:" + port);
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        int status = 200;
        Object result;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Route route = null;
            Map<String, String> params = new HashMap<>();
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.regex.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.method.equals(method) || (route != null && route.names.size() <= r.names.size())) continue;
                route = r;
                params.clear();
                for (int i = 0; i < r.names.size(); i++) params.put(r.names.get(i), m.group(i + 1));
            }
            if (state.maintenance) throw ApiError.status(503, "Ведутся технические работы");
            if (!path.equals("/v3/settings/translate")) checkVersion(exchange.getRequestHeaders().getFirst("app-version-code"));
            if (route == null) throw ApiError.status(pathKnown ? 405 : 404, "Нет обработчика для " + method + " " + path);
            Call call = new Call(exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), text, params, state);
            synchronized (state) {
                String deviceToken = call.header("device-token");
                JsonObject driver = call.tokenDriver();
                if (driver != null && deviceToken != null && !deviceToken.isEmpty()) driver.addProperty("device_token", deviceToken);
                result = route.handler.handle(call);
            }
        } catch (ApiError e) {
            status = e.status;
            result = e.body();
        } catch (Exception e) {
            status = 500;
            result = ApiError.status(500, String.valueOf(e)).body();
            e.printStackTrace();
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            String guessed = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            type = guessed == null ? "image/png" : guessed.equals("text/html") ? "text/html; charset=utf-8" : guessed;
        } else {
            bytes = (result == null ? "null" : result instanceof JsonElement ? gson.toJson((JsonElement) result) : gson.toJson(result))
                    .getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status + " " + bytes.length + "b");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // config.current_version is the lowest version code the server still serves.
    private void checkVersion(String versionCode) {
        JsonObject settings = state.data.getAsJsonObject("settings");
        if (versionCode == null || !versionCode.matches("\\d+") || settings == null || !settings.has("config")) return;
        JsonElement current = settings.getAsJsonObject("config").get("current_version");
        if (current != null && current.isJsonPrimitive() && Integer.parseInt(versionCode) < current.getAsInt())
            throw ApiError.status(426, "Обновите приложение");
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }
}
