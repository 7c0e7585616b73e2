/*
 * Shows the raffle's description and header image, with a button that opens the user's coupons.
 * The button starts disabled with a loading indicator and a fixed label until the description
 * request succeeds. The success callback renders the description as HTML and adds a one-shot
 * layout listener that shows "read more" when the text runs past ten lines; tapping it removes the
 * line limit. onResume runs after onViewCreated, so each resume reloads translations, which may
 * replace the fixed label, and registers back navigation to FgMain again.
 */
package logistic.driver.apk.Fragments.Main.Raffle;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.Raffle;
import logistic.driver.apk.API.APIModel.GET.FgMain.Promotions.Raffle.RaffleDescription;
import logistic.driver.apk.Classes.FragmentNavigator;
import logistic.driver.apk.Classes.ImageLoader;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumShimmerType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Fragments.Main.FgMain;
import logistic.driver.apk.R;

public class FgRaffleDescription extends Fragment {

    private CmpTextView tv_details;
    private CmpTextView tv_read_more;
    private CmpTextView tv_rules;
    private CmpButton btn_coupons;
    private MainActivity mainActivity;
    private FragmentNavigator fragmentNavigator;
    private ImageView img_bg;
    private APIController apiController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This screen inflates the fg_raffle_details layout, and the same name is the key for its
        // translation set.
        View view = inflater.inflate(R.layout.fg_raffle_details, container, false);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setStatusBarColor(R.color.color_black, false);
            mainActivity.showStatusBar(true);
            fragmentNavigator = mainActivity.getFragmentNavigator();
            apiController = mainActivity.getApiController();
        }
        tv_details = view.findViewById(R.id.tv_details);
        tv_read_more = view.findViewById(R.id.tv_read_more);
        tv_rules = view.findViewById(R.id.tv_rules);
        btn_coupons = view.findViewById(R.id.btn_coupons);
        img_bg = view.findViewById(R.id.img_bg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTranslation();
        fragmentNavigator.setupBackNavigation(new FgMain(), getArguments(), getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_coupons.setText("Ваши купоны");
        // Hidden until the description is laid out and shown to need more than ten lines.
        tv_read_more.setVisibility(View.GONE);
        // The button stays loading and disabled until the description arrives, so coupons can't be
        // opened before then.
        btn_coupons.setLoadVisible(true);
        btn_coupons.setDisable(true);

        if (getArguments() != null && getArguments().containsKey("raffle")) {
            Raffle raffle = (Raffle) getArguments().getSerializable("raffle");
            if (raffle != null) {
                ImageLoader.loadImage(img_bg, raffle.image, EnumShimmerType.rectangle);
            }
        }

        //-----------------------Listeners------------------------------
        btn_coupons.setOnClickListener(view1 -> fragmentNavigator.navigate(new FgRaffleAchievements(), getArguments()));

        apiController.executeAPIRequest(apiController.apiInterface.apiPromotionRaffleDescription(), RaffleDescription.class, result -> {
            btn_coupons.setLoadVisible(false);
            btn_coupons.setDisable(false);
            // LinkMovementMethod makes links in the HTML description tappable; without it they
            // would show as plain text.
            tv_details.setMovementMethod(LinkMovementMethod.getInstance());
            tv_details.setClickable(true);
            tv_details.setText(Html.fromHtml(result.description, Html.FROM_HTML_MODE_COMPACT));
            //-----------------------Listeners------------------------------
            tv_details.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (tv_details.getLineCount() > 10) tv_read_more.setVisibility(View.VISIBLE);
                    tv_details.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            tv_read_more.setOnClickListener(v -> {
                // The text expands only when the current limit is exactly 10; for example the
                // first tap sets Integer.MAX_VALUE and clears the label, and later taps do
                // nothing.
                if (tv_details.getMaxLines() == 10) {
                    tv_details.setMaxLines(Integer.MAX_VALUE);
                    tv_read_more.setText("");
                }
            });
        }, error -> {
            // On error the button keeps its loading indicator and stays disabled, so the user
            // can't open coupons from here.
            btn_coupons.setLoadVisible(true);
            List<APIErrorHandler.APIError> errors = APIErrorHandler.handleErrors(error);
            mainActivity.showWarning(APIErrorHandler.errorsToString(errors), EnumColor.YELLOW);
        });
    }

    /**
     * Fills the rules, read-more and button texts from the "fg_raffle_details" set; a failed fetch
     * leaves the texts already shown.
     */
    private void loadTranslation() {
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) {
                return;
            }

            //-----------------------Components-----------------------------
            translateManager.translate("tv_rules", tv_rules);
            translateManager.translate("tv_read_more", tv_read_more);
            translateManager.translate("btn_coupons", btn_coupons);
        }, "fg_raffle_details", translateManager);
    }

}
