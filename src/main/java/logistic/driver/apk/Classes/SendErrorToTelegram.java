/*
 * Sends the report text in a blocking OkHttp call on AsyncTask's background thread. Any failure
 * yields false instead of throwing. The callback then runs on the main thread, whatever the
 * result.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;

import logistic.driver.apk.R;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a crash report as {"text": "..."} to <api_url>/v3/error-report, the app's own server, and
 * nowhere else. The result is true when the server accepted it.
 */
public class SendErrorToTelegram extends AsyncTask<String, Void, Boolean> {
    /**
     * Content type of the JSON body, with UTF-8 so non-Latin report text arrives intact.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public interface Callback {
        void onDone();
    }

    private final Callback callback;

    public SendErrorToTelegram(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is sent; any further ones are ignored.
        String text = params.length > 0 ? params[0] : null;
        // No request is made for missing or empty text.
        if (text == null || text.isEmpty()) return false;
        try {
            // The caller gives no Context, so the running application is looked up.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // Trims every trailing slash, so a base ending in "//" still joins "/v3/error-report"
            // with exactly one slash.
            String baseUrl = context.getString(R.string.api_url).replaceAll("/+$", "");

            JsonObject body = new JsonObject();
            body.addProperty("text", text);
            Request request = new Request.Builder()
                    .url(baseUrl + "/v3/error-report")
                    .post(RequestBody.create(body.toString(), JSON))
                    .build();
            // Try-with-resources closes the response; success means a 2xx status.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            // A failed application lookup, a missing resource or a network error all end here as
            // false.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Called with no argument, so the caller learns that the send ended but not whether it
        // worked.
        if (callback != null) callback.onDone();
    }
}
