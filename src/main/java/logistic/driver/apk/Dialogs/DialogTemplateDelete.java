/*
 * Shows a confirmation dialog that asks the user to confirm deleting one template and, on confirm,
 * sends a request built from the template's id through the activity's API controller. On success
 * it removes the template from the given adapter and closes itself; on failure it keeps the dialog
 * open and shows the errors as a yellow warning through the activity. The question text is built
 * once in onCreate from a default prefix, then rebuilt by setTranslate with the translated prefix,
 * so setTranslate must run after the views are found.
 */
package logistic.driver.apk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;
import java.util.Objects;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgSerivce.Template;
import logistic.driver.apk.API.APIModel.GET.Message;
import logistic.driver.apk.Adapters.AdapterServiceTemplate;
import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class DialogTemplateDelete extends Dialog {

    private final  MainActivity mainActivity;
    private final AdapterServiceTemplate adapter;
    private final  Template template;
    private final TranslateManager translateManager;
    private CmpButton btn_cancel;
    private CmpTextView tv_delete, tv_template_delete_description,tv_delete_template_title;
    /**
     * Prefix of the question text; setTranslate overwrites it with the translated value before
     * rebuilding the description.
     */
    private String str_description = "Вы действительно хотите удалить шаблон";
    private final APIController apiController;
    private CircularProgressBar pb_load_dialog;

    public DialogTemplateDelete(Context context, MainActivity mainActivity, AdapterServiceTemplate adapter,
                                Template template) {
        // The API controller and translate manager are taken from the activity here, so
        // mainActivity must be non-null when the dialog is created.
        super(context);
        this.mainActivity = mainActivity;
        this.apiController = mainActivity.getApiController();
        this.adapter = adapter;
        this.template = template;
        this.translateManager = mainActivity.getCurrentTranslateManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_template_delete);

        // A transparent window background leaves only the layout's own background visible around
        // the content.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_delete = findViewById(R.id.tv_delete);
        tv_template_delete_description = findViewById(R.id.tv_template_delete_description);
        tv_delete_template_title = findViewById(R.id.tv_delete_template_title);
        RelativeLayout rl_delete = findViewById(R.id.rl_delete);
        pb_load_dialog = findViewById(R.id.pb_load_dialog);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setText("Отменить");

        // For example, prefix "X" and template name "Fuel" give "X Fuel?"; setTranslate later
        // replaces this with the translated prefix.
        String fullText = str_description + " " + template.name + "?";
        tv_template_delete_description.setText(fullText);

        btn_cancel.setOnClickListener(v -> dismiss());

        rl_delete.setOnClickListener(v -> {
            // The progress bar stays visible until one of the two callbacks below hides it.
            pb_load_dialog.setVisibility(View.VISIBLE);
            // The request needs template_id to be non-null, because intValue() on a null boxed
            // number throws.
            apiController.executeAPIRequest(
                    apiController.apiInterface.apiPaymentsTemplates(template.template_id.intValue()),
                    Message.class,
                    message -> {
                        pb_load_dialog.setVisibility(View.GONE);
                        // The template is removed from the adapter only after the server answers
                        // successfully, so the list is never changed by a failed request.
                        adapter.remove(template);
                        dismiss();
                    },
                    error -> {
                        // On error the dialog stays open, so the user can press delete again or
                        // cancel.
                        pb_load_dialog.setVisibility(View.GONE);
                        List<APIErrorHandler.APIError> errorList = APIErrorHandler.handleErrors(error);
                        mainActivity.showWarning(APIErrorHandler.errorsToString(errorList), EnumColor.YELLOW);
                    }
            );
        });

        // This runs last because setTranslate writes into the views found above.
        setTranslate();
    }


    /**
     * Replaces the title, cancel and delete labels with translations and writes the description
     * again using the translated prefix.
     */
    private void setTranslate() {
        str_description = translateManager.translate("str_description");
        translateManager.translate("tv_delete_title", tv_delete_template_title);
        translateManager.translate("btn_delete_cancel", btn_cancel);
        translateManager.translate("tv_delete", tv_delete);
        String fullText = str_description + " " + template.name + "?";
        tv_template_delete_description.setText(fullText);
    }
}
