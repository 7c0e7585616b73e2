/*
 * Shows a dialog that cannot be cancelled and offers two ways out: opening the app's store page to
 * update, or closing the activity and removing its task. A static flag shared by every instance
 * makes show() do nothing once any instance has been shown, and only the logout link clears it.
 * Labels start with built-in defaults, and loadTranslate replaces them if the activity reports a
 * successful translation load.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import java.util.Objects;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogUpdateApp extends Dialog {

    /**
     * Static, so the flag spans all instances for the life of the process; only the logout click
     * sets it back to false.
     */
    private static boolean isDialogShown = false;
    private final MainActivity mainActivity;
    private CmpButton btn_update;
    private CmpTextView tv_title, tv_logout, tv_description;
    private String str_logout = "Выйти";

    public DialogUpdateApp(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // If another instance was already shown, this new one is dismissed straight away and never
        // appears.
        if (isDialogShown) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_update_app);

        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_title = findViewById(R.id.tv_title);
        tv_logout = findViewById(R.id.tv_logout);
        tv_description = findViewById(R.id.tv_description);
        btn_update = findViewById(R.id.btn_update);
        btn_update.setText("Обновить");

        // With both flags off, neither back nor a tap outside closes the dialog; only the update
        // or logout actions lead anywhere.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        tv_logout.setText(str_logout);

        init();
        loadTranslate();
    }

    private void init() {
        btn_update.setOnClickListener(v -> {
            final String appPackageName = mainActivity.getPackageName();
            try {
                // The market: URI opens the store app; if no activity can handle it, the catch
                // falls back to the web page for the same package.
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        tv_logout.setOnClickListener(v -> {
            this.dismiss();
            // Clearing the flag lets a later instance be shown again if the process survives the
            // finished task.
            isDialogShown = false;
            mainActivity.finishAndRemoveTask();
        });
    }

    @Override
    public void show() {
        // Only the first call across all instances actually shows a dialog and sets the flag.
        if (!isDialogShown) {
            super.show();
            isDialogShown = true;
        }
    }
    public void loadTranslate(){
        // A fresh manager is filled by getTranslate for the "dialog_update_app" key set; if the
        // callback reports an error, the default texts stay.
        TranslateManager translateManager = new TranslateManager();
        mainActivity.getTranslate(error -> {
            if (error) return;
            translateManager.translate("tv_title", tv_title);
            translateManager.translate("btn_update", btn_update);
            translateManager.translate("tv_description", tv_description);

            str_logout = translateManager.translate("str_logout");
            tv_logout.setText(str_logout);
        },"dialog_update_app",translateManager);
    }
}
