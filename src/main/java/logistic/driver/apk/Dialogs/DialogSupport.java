/*
 * Support contact dialog whose Telegram and WhatsApp buttons open links held in the activity's
 * settings. onCreate sets fixed captions and logos. It then wires the buttons at once when both
 * links are already loaded, or else re-fetches settings and wires them in the callback. Each
 * button is shown only when its link is present. Title, description and back labels come from a
 * separate translation request that also drives the spinner.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.content.res.AppCompatResources;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.Objects;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogSupport extends Dialog {
    private final MainActivity mainActivity;

    private CmpTextView tv_back;
    private CircularProgressBar pb_load;
    private CmpButton btn_telegram;
    private CmpButton btn_whatsapp;
    private CmpTextView tv_support_title;
    private CmpTextView tv_support_description;

    private TranslateManager translateManager;

    public DialogSupport(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_support);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_telegram = findViewById(R.id.btn_telegram);
        btn_whatsapp = findViewById(R.id.btn_whatsapp);

        tv_support_title = findViewById(R.id.tv_support_title);
        tv_support_description = findViewById(R.id.tv_support_description);

        tv_back = findViewById(R.id.tv_back);
        pb_load = findViewById(R.id.pb_load);

        // The service names are set directly and are not among the translation keys below.
        btn_telegram.setText("Telegram");
        btn_whatsapp.setText("WhatsApp");
        btn_telegram.setLogo(AppCompatResources.getDrawable(getContext(), R.drawable.ic_telegram));
        btn_whatsapp.setLogo(AppCompatResources.getDrawable(getContext(), R.drawable.ic_whatsapp));

        // Both links must be present to skip the fetch; if either is missing, settings are
        // reloaded, so a set Telegram link with a null WhatsApp link still triggers getSettings.
        if(mainActivity.settings.all.config.linkTelegramSupport != null &&
           mainActivity.settings.all.config.linkWhatsappSupport != null) init();
        else {
            // init runs in the callback after the reload; until then the buttons keep the layout's
            // default visibility and have no listeners.
            mainActivity.getSettings(response -> {
                init();
            });
        }

        tv_back.setOnClickListener(view -> dismiss());
        setTranslation();
    }
    /**
     * Each link is read again at click time rather than captured here, so the settings value at
     * the moment of the tap is used. A null link hides its button and leaves it without a
     * listener.
     */
    private void init(){
        if(mainActivity.settings.all.config.linkTelegramSupport != null){
            btn_telegram.setVisibility(View.VISIBLE);
            btn_telegram.setOnClickListener(view -> {
                Uri uri = Uri.parse(mainActivity.settings.all.config.linkTelegramSupport);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            });
        } else {
            btn_telegram.setVisibility(View.GONE);
        }
        if(mainActivity.settings.all.config.linkWhatsappSupport != null){
            btn_whatsapp.setVisibility(View.VISIBLE);
            btn_whatsapp.setOnClickListener(view -> {
                Uri uri = Uri.parse(mainActivity.settings.all.config.linkWhatsappSupport);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            });
        } else {
            btn_whatsapp.setVisibility(View.GONE);
        }
    }

    private void setTranslation(){
        // A new manager is created on each call and filled by getTranslate for the
        // "dialog_support" section.
        translateManager = new TranslateManager();
        // The spinner stays visible until the translation callback. The texts are applied even on an
        // error.
        pb_load.setVisibility(View.VISIBLE);
        mainActivity.getTranslate(error -> {
            pb_load.setVisibility(View.GONE);
            translateManager.translate("tv_support_title", tv_support_title);
            translateManager.translate("tv_support_description", tv_support_description);
            translateManager.translate("tv_support_back", tv_back);

        }, "dialog_support", translateManager);
    }
}
