/*
 * Shows one promo code's title and HTML description, fetched by the "promo_id" argument, and lets
 * the driver activate it when the server allows. onCreateView takes the navigator and API
 * controller from the host MainActivity and binds the views. onResume resets the activate
 * controls, sends the details request and, on success, fills the texts and reveals both actions
 * only when canActivateButton is set. Pressing the button runs promocodeActivate, which sends a
 * second request and hides both actions once the server returns its message. Back navigation and
 * the "later" action both lead to the promo code list.
 */
package logistic.driver.apk.Fragments.Main.PromoCode;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgPromoCode.PromoCodeView;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class FgPromoCodeDetails extends Fragment
{
    private FragmentNavigator fragmentNavigator;
    /**
     * Set from getActivity() in onCreateView; fragmentNavigator and apiController below are filled
     * only when it is non-null, and onResume relies on all three being set.
     */
    private MainActivity mainActivity;
    private APIController apiController;

    private LinearLayout ll_back;
    private CmpTextView tv_promo_name;
    private CmpTextView tv_description;
    private CmpButton btn_activate;
    private CmpTextView tv_activate_later;

    private CircularProgressBar pb_load;

    /******************************************************************* SYSTEM **************************************************************************/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fg_promocode_details, container, false);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
        {
            mainActivity.setStatusBarColor(R.color.color_background, true);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }

        ll_back = view.findViewById(R.id.ll_back);
        tv_promo_name = view.findViewById(R.id.tv_promo_name);
        tv_description = view.findViewById(R.id.tv_description);
        btn_activate = view.findViewById(R.id.btn_activate);
        tv_activate_later = view.findViewById(R.id.btn_activate_later);

        pb_load = view.findViewById(R.id.pb_load);

        // Both actions start hidden, so nothing can be pressed before the details response decides
        // whether activation is allowed.
        tv_activate_later.setVisibility(View.GONE);
        btn_activate.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        fragmentNavigator.setupBackNavigation(new FgPromoCodeList(), getViewLifecycleOwner());
        fragmentNavigator.ll_back(ll_back, new FgPromoCodeList());

        // The button starts disabled with its spinner shown until the details request finishes;
        // loadTranslation replaces this text when a translation for "btn_activate" arrives.
        btn_activate.setText("Активировать сейчас");
        btn_activate.setLoadVisible(true);
        btn_activate.setDisable(true);
        // The navigator reuses this page for the next code, so both actions are hidden again until
        // its own details response allows activation.
        tv_activate_later.setVisibility(View.GONE);
        btn_activate.setVisibility(View.GONE);

        // "Activate later" only returns to the list; no request is sent for it.
        tv_activate_later.setOnClickListener(view1 -> fragmentNavigator.navigate(new FgPromoCodeList()));

        // Without a "promo_id" argument no request is made and only the fallback warning is shown.
        if (getArguments() != null && getArguments().containsKey("promo_id"))
        {
            int promoId = getArguments().getInt("promo_id");
            pb_load.setVisibility(View.VISIBLE);
            apiController.executeAPIRequest(apiController.apiInterface.apiPromoCode(promoId), PromoCodeView.class, response ->
            {
                pb_load.setVisibility(View.GONE);

                tv_promo_name.setText(response.title);
                // LinkMovementMethod makes links inside the HTML description tappable, and
                // FROM_HTML_MODE_COMPACT separates block elements by single line breaks.
                tv_description.setMovementMethod(LinkMovementMethod.getInstance());
                tv_description.setClickable(true);
                tv_description.setText(Html.fromHtml(response.text, Html.FROM_HTML_MODE_COMPACT));

                if (response.canActivateButton)
                {
                    tv_activate_later.setVisibility(View.VISIBLE);
                    btn_activate.setVisibility(View.VISIBLE);

                    // The listener captures the same promoId whose details are shown, so
                    // activation targets exactly this code.
                    btn_activate.setOnClickListener(v -> promocodeActivate(promoId));
                }

                // The spinner is cleared and the button enabled on success whether or not the
                // button was made visible.
                btn_activate.setLoadVisible(false);
                btn_activate.setDisable(false);

            }, throwable ->
            {
                // On failure the button is re-enabled but stays hidden, and all parsed errors are
                // merged into one yellow warning.
                btn_activate.setLoadVisible(false);
                btn_activate.setDisable(false);
                List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
                mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
            });
        }
        else
        {
            // str_error holds the untranslated default here unless a translation from an earlier
            // resume already replaced it, since loadTranslation runs after this.
            mainActivity.showWarning(str_error, EnumColor.YELLOW);
        }

        loadTranslation();
    }

    /******************************************************************* BUSSINES LOGIC **************************************************************************/

    private void promocodeActivate(int promoId)
    {
        // Disabling first stops repeated taps from sending a second activation while the first is
        // pending.
        btn_activate.setDisable(true);
        btn_activate.setLoadVisible(true);

        apiController.executeAPIRequest(apiController.apiInterface.apiPromoCodeActivate(promoId), Message.class, response ->
        {
            // The server's message is shown in green and both actions are hidden, so the code
            // cannot be activated again from this screen.
            mainActivity.showWarning(response.message, EnumColor.GREEN);
            btn_activate.setVisibility(View.GONE);
            tv_activate_later.setVisibility(View.GONE);

        }, throwable ->
        {
            // On failure the button is restored so the driver can retry, and the errors are shown
            // as one yellow warning.
            btn_activate.setLoadVisible(false);
            btn_activate.setDisable(false);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(throwable);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /******************************************************************* TRANSLATION **************************************************************************/
    //TRAANSLATE START
    private String str_error = "Произошла ошибка";


    /**
     * Fetches the "fg_promocode_details" translation set through MainActivity; on error the
     * callback returns and current texts stay, otherwise it relabels both actions and replaces
     * str_error for later warnings.
     */
    private void loadTranslation()
    {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            translateManager.translate("btn_activate", btn_activate);
            translateManager.translate("tv_activate_later", tv_activate_later);

            str_error = translateManager.translate("str_error");


        }, "fg_promocode_details", translateManager);
    }

}
