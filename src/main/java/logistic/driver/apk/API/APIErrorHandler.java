/*
 * Converts a failed call into a list of APIError, always with at least one entry. Every entry
 * carries the HTTP status, or 0 when there was no HTTP answer. errorsToString joins the messages
 * for display.
 */
package logistic.driver.apk.API;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * Turns a failed request into errors. A validation answer (HTTP 422) is a list of
 * {field, message}; any other answer is one {name, message, code, status} object; a failure
 * without an answer (no connection) becomes one error with its own message.
 */
public class APIErrorHandler {

    public static class APIError {
        private final String field;
        private final String errorMessage;
        private final int errorCode;

        public APIError(String field, String errorMessage, int errorCode) {
            this.field = field;
            this.errorMessage = errorMessage;
            this.errorCode = errorCode;
        }

        public String getField() { return field; }
        public String getErrorMessage() { return errorMessage; }
        public int getErrorCode() { return errorCode; }
    }

    public static List<APIError> handleErrors(Throwable throwable) {
        List<APIError> errors = new ArrayList<>();
        // The message may be null here, and errorsToString then appends the text "null".
        if (!(throwable instanceof HttpException)) {
            errors.add(new APIError(null, throwable.getMessage(), 0));
            return errors;
        }
        HttpException exception = (HttpException) throwable;
        int status = exception.code();
        try {
            // A missing body, an empty body or text that is not JSON all throw and end in the
            // fallback entry below.
            JsonElement body = JsonParser.parseString(exception.response().errorBody().string());
            if (body.isJsonArray()) {
                for (JsonElement item : body.getAsJsonArray()) {
                    JsonObject error = item.getAsJsonObject();
                    // Every item in the array gets the same HTTP status, since the items carry no
                    // code of their own.
                    errors.add(new APIError(text(error, "field"), text(error, "message"), status));
                }
            } else {
                // Only field and message are read from a single object; the status comes from the
                // HTTP answer, not from the body.
                errors.add(new APIError(text(body.getAsJsonObject(), "field"), text(body.getAsJsonObject(), "message"), status));
            }
        } catch (Exception ex) {
            // Entries already added stay. For an array whose second item is not an object, the
            // list holds the first item's error plus this fallback.
            errors.add(new APIError(null, exception.message(), status));
        }
        return errors;
    }

    public static String errorsToString(List<APIError> errors) {
        StringBuilder text = new StringBuilder();
        for (APIError error : errors) {
            // Puts a newline between messages, with none at the end; an empty list gives "".
            if (text.length() > 0) text.append("\n");
            text.append(error.getErrorMessage());
        }
        return text.toString();
    }

    private static String text(JsonObject object, String key) {
        // A missing key or a JSON null gives null, and a number is returned as its text.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
