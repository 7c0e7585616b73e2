/*
 * Shows a list of banners in a RecyclerView, loaded by init through a list request with a spinner.
 * The card is hidden until a load returns at least one banner. After that success, later init
 * calls no longer hide it while they reload. An empty response hides the card again, and a failure
 * shows a yellow warning. The title label is set through the ITranslate methods.
 */
package logistic.driver.apk.Components.CmpMain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.Banners.Banner;
import logistic.driver.apk.Adapters.AdapterBanner;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.IInit;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpMainNews extends RelativeLayout implements IInit, ITranslate {

    private final MainActivity mainActivity;
    private final APIController apiController;

    private final CmpTextView tv_news_title;

    /**
     * Set to true by the first non-empty response and never reset, even if a later response is
     * empty.
     */
    private boolean is_init = false;

    private final RecyclerView rv_news;

    private final CircularProgressBar pb_news_load;

    public CmpMainNews(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_main_news, this, true);

        mainActivity = (MainActivity) getContext();
        apiController = mainActivity.getApiController();

        tv_news_title = findViewById(R.id.tv_news_title);

        rv_news = findViewById(R.id.rv_news);

        pb_news_load = findViewById(R.id.pb_news_load);

    }

    @Override
    public void init() {

        // Before any successful load the card stays hidden during the request; afterwards the old
        // content stays visible while reloading.
        if(!is_init) {
            setVisibilityItem(GONE);
        }

        // A new layout manager is created on every init call, replacing the previous one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        rv_news.setLayoutManager(linearLayoutManager);

        pb_news_load.setVisibility(View.VISIBLE);

        // The anonymous TypeToken subclass keeps the generic type List<Banner>, which a plain
        // class literal would lose.
        apiController.executeAPIListRequest(apiController.apiInterface.apiBanners(),
                new TypeToken<List<Banner>>() { }.getType(),
                banners -> {

                    // For example, a response with three banners shows the card, and an empty one
                    // hides it, even after an earlier success.
                    if(!banners.isEmpty()) {
                        setVisibilityItem(VISIBLE);
                        is_init = true;
                    }
                    else {
                        setVisibilityItem(GONE);
                    }

                    pb_news_load.setVisibility(View.GONE);

                    // The adapter is replaced even when the list is empty, so the old banners are
                    // discarded.
                    rv_news.setAdapter(new AdapterBanner(mainActivity, banners));

                }, errors -> {

                    // On failure the card keeps its current visibility, which is still hidden if
                    // no load has succeeded yet.
                    pb_news_load.setVisibility(View.GONE);

                    List<APIErrorHandler.APIError> apiErrors = APIErrorHandler.handleErrors(errors);

                    mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrors), EnumColor.YELLOW);

                });

    }

    @Override
    public void setVisibilityItem(int visibility) {

        setVisibility(visibility);

    }

    @Override
    public void setTranslation(String translation) {

        tv_news_title.setText(translation);

    }

    @Override
    public String getTranslation() {
        // Returns the title's current text.
        return tv_news_title.getText().toString();
    }
}
