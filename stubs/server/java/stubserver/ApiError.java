// Stand-in REST server: an error answer (422 field list or {name,message,code,status}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ApiError extends RuntimeException {
    public final int status;
    private final JsonArray fields;

    private ApiError(int status, String message, JsonArray fields) {
        super(message);
        this.status = status;
        this.fields = fields;
    }

    public static ApiError field(String field, String message) {
        return new ApiError(422, message, new JsonArray()).and(field, message);
    }

    public ApiError and(String field, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("field", field);
        item.addProperty("message", message);
        fields.add(item);
        return this;
    }

    public static ApiError status(int status, String message) {
        return new ApiError(status, message, null);
    }

    public JsonElement body() {
        if (fields != null) return fields;
        JsonObject body = new JsonObject();
        body.addProperty("name", reason(status));
        body.addProperty("message", getMessage());
        body.addProperty("code", 0);
        body.addProperty("status", status);
        return body;
    }

    static String reason(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 422: return "Data Validation Failed";
            case 426: return "Upgrade Required";
            case 429: return "Too Many Requests";
            case 503: return "Service Unavailable";
            default: return status >= 500 ? "Internal Server Error" : "Error";
        }
    }
}
