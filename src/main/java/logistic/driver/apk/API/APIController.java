/*
 * Builds one Retrofit service for the server and funnels every call through a shared path. A
 * request is subscribed on the I/O scheduler and observed on the main thread. The raw JSON is then
 * converted with the same Gson instance Retrofit uses. HTTP 503 and 426 get app-wide handling
 * before the caller's error callback runs.
 */
package logistic.driver.apk.API;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logistic.driver.apk.API.Interfaces.APIInterface;
import logistic.driver.apk.Dialogs.DialogUpdateApp;
import logistic.driver.apk.Fragments.Activity.ErrorActivity;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;
import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs every API request off the main thread and hands the parsed answer (or the error) back on
 * the main thread. The base URL is the string resource api_url.
 */
public class APIController {
    /**
     * Receives the converted object, or null when no class was given; it is always called on the
     * main thread.
     */
    public interface OnSuccess<T> { void onSuccess(T result); }
    /**
     * Raw List whose element type comes from the Type passed to executeAPIListRequest.
     */
    public interface OnListSuccess { void onSuccess(List result); }
    public interface OnError { void onError(Throwable error); }

    public APIInterface apiInterface;
    private final MainActivity mainActivity;
    private final Gson gson = new Gson();

    /**
     * Interceptors run in the order added: the header interceptor sees each request before the
     * JSON interceptor does.
     */
    public APIController(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new APIHeaderInterceptor(mainActivity.getUserPreferences()))
                .addInterceptor(new APIJsonInterceptor())
                .build();
        apiInterface = new Retrofit.Builder()
                .baseUrl(mainActivity.getString(R.string.api_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(APIInterface.class);
    }

    /**
     * A null cls skips conversion and passes null, for calls where only success matters.
     */
    public <T> void executeAPIRequest(Observable<JsonElement> request, Class<T> cls, OnSuccess<T> onSuccess, OnError onError) {
        execute(request, json -> onSuccess.onSuccess(cls == null ? null : gson.fromJson(json, cls)), onError);
    }

    /**
     * The type must describe a list, for example one built with Gson's TypeToken, since the result
     * is handed on as a List.
     */
    public void executeAPIListRequest(Observable<JsonElement> request, Type type, OnListSuccess onSuccess, OnError onError) {
        execute(request, json -> onSuccess.onSuccess(gson.fromJson(json, type)), onError);
    }

    private void execute(Observable<JsonElement> request, OnSuccess<JsonElement> onSuccess, OnError onError) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess::onSuccess, error -> {
                    // Failures without an HTTP answer, such as no connection, get code 0 and reach
                    // neither branch below.
                    int code = error instanceof HttpException ? ((HttpException) error).code() : 0;
                    // 503: the server is under maintenance; 426: this version of the app is too old.
                    if (code == 503) {
                        mainActivity.startActivity(new Intent(mainActivity, ErrorActivity.class).putExtra("503", true));
                    } else if (code == 426) {
                        new DialogUpdateApp(mainActivity).show();
                    }
                    // Runs after the 503 screen or the update dialog as well. A 503 both opens
                    // ErrorActivity with extra "503" set to true and then calls onError.
                    onError.onError(error);
                });
    }
}
