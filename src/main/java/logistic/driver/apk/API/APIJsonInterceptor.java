/*
 * Logs request and response bodies as pretty-printed JSON when the "Request JSON" or "Response
 * JSON" tag is loggable at DEBUG, and otherwise passes the call through unchanged. The response
 * body is always read in full and replaced with a new body holding the same text, because a body
 * can be consumed only once.
 */
package logistic.driver.apk.API;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class APIJsonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Log request
        if (request.body() != null) {
            // The request body is copied into a separate buffer, so reading it for the log does
            // not use up the request that is sent next.
            Buffer requestBuffer = new Buffer();
            request.body().writeTo(requestBuffer);
            String requestBodyString = requestBuffer.readUtf8();
            logJson("Request", requestBodyString);
        }

        // Proceed with request
        Response response = chain.proceed(request);

        // Log response
        if (response.body() != null) {
            // string() reads the whole body into memory; the copy built below is what downstream
            // code receives.
            String responseBodyString = response.body().string();
            logJson("Response", responseBodyString);
            ResponseBody newResponseBody = ResponseBody.create(responseBodyString, response.body().contentType());
            return response.newBuilder().body(newResponseBody).build();
        }

        return response;
    }

    private void logJson(String label, String json) {
        String tag = label + " JSON";
        if (!Log.isLoggable(tag, Log.DEBUG)) {
            return;
        }
        try {
            // Only text starting with an object or array bracket is parsed; any other body is
            // skipped silently.
            if (json.startsWith("{") || json.startsWith("[")) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String prettyJson = gson.toJson(JsonParser.parseString(json));
                Log.i(tag, prettyJson);
            }
        } catch (JsonSyntaxException e) {
            Log.e("JsonSyntaxException",label + " JSON parsing error: " + e.getMessage());
        }
    }
}
