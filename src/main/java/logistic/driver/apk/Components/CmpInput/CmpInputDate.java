package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;

import logistic.driver.apk.Classes.DatePicker;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumDatePicker;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

/**
 * Date field with a title label above an EditText. initControl must run before any tap on the
 * field or any call to setError, because those read mainActivity, which stays null until
 * initControl sets it.
 */
public class CmpInputDate extends RelativeLayout implements ITranslate
{
    private final RelativeLayout rl_date;
    private final EditText et_date;
    private final CmpTextView tv_title;

    private MainActivity mainActivity;

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * PARAMETERS
     */

    private String str_title = "";

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * INITIATE
     */

    public CmpInputDate(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflate View
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_input_date, this, true);

        // Map components
        this.rl_date = this.findViewById(R.id.rl_date);
        this.et_date = this.findViewById(R.id.et_date);
        this.tv_title = this.findViewById(R.id.tv_title);

        // Design in pressed
        this.et_date.setOnClickListener(v ->
        {
            // Tapping the field only switches the border to the pressed look. Opening the picker
            // is tied to the surrounding layout in initControl.
            this.rl_date.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_input_pressed));
        });
    }

    /**
     * Initiate date picker
     */
    public void initControl(MainActivity mainActivity, String str_title, String str_hint, EnumDatePicker datePicker_type)
    {
        this.mainActivity = mainActivity;

        // Init
        DatePicker datePicker = new DatePicker(this.et_date, mainActivity, datePicker_type);
        // DatePicker receives et_date, so getDate reads whatever text ends up in that field.
        this.rl_date.setOnClickListener(v -> datePicker.show());

        // Text
        this.str_title = str_title;
        this.tv_title.setText(str_title);

        // Hint
        this.et_date.setHint(str_hint);
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * FUNCTIONS
     */

    /**
     * Error
     */
    public void setError(String error)
    {
        // Design in error
        this.tv_title.setText(error);
        this.tv_title.setTextColor(this.mainActivity.getColor(R.color.color_red));
        this.rl_date.setBackground(AppCompatResources.getDrawable(this.mainActivity, R.drawable.bg_input_error));
    }

    public void clearError()
    {
        // Design in normal
        this.tv_title.setText(this.str_title);
        this.tv_title.setTextColor(getContext().getColor(R.color.color_black));
        this.rl_date.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_unselected));
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * GETTERS / SETTERS
     */

    public String getDate()
    {
        // Returns an empty string when nothing has been set.
        return this.et_date.getText().toString();
    }

    public void clearText()
    {
        this.et_date.setText("");
    }

    public void setText(String text)
    {
        this.et_date.setText(text);
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * OVERRIDES
     */

    @Override
    public void setTranslation(String str)
    {
        // This overwrites the title label but not str_title, so a later clearError shows str_title
        // again.
        this.tv_title.setText(str);
    }

    @Override
    public String getTranslation()
    {
        return null;
    }

}
