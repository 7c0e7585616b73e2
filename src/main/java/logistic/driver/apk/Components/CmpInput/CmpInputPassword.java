/*
 * Password field with a title, a show/hide eye toggle, a loading indicator and an optional custom
 * keyboard. The constructor inflates the layout and calls initiate, which saves the layout's title
 * for clearError and wires the listeners. The eye swaps the transformation method, taps set the
 * pressed border, a watcher hides the system keyboard once the text reaches six characters, and a
 * touch handler passes touches to the field with its input type briefly set to TYPE_NULL and then
 * shows the custom keyboard if one is set. setError, clearError, setTitle and setTranslation share
 * str_title as the title to restore.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpInputPassword extends RelativeLayout implements ITranslate
{
    public RelativeLayout rl_password;
    public EditText et_password;
    private final View v_eye;
    private CircularProgressBar pb_load;
    private final CmpTextView tv_title;
    /**
     * Null until setKeyboard is called. Until then a touch only moves the cursor, with no keyboard
     * shown.
     */
    private CmpKeyboard keyboard;

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * PARAMETERS
     */

    private String str_title = "";
    /**
     * Starts false, so the first tap on the eye reveals the text and shows the primary-coloured
     * icon.
     */
    private boolean show_password = false;

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * INITIATE
     */

    public CmpInputPassword(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflate View
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_input_password, this, true);

        // Map components
        this.v_eye = this.findViewById(R.id.v_eye);
        this.rl_password = this.findViewById(R.id.rl_password);
        this.et_password = this.findViewById(R.id.et_password);
        this.tv_title = this.findViewById(R.id.tv_title);
        // Hidden or shown only through setLoadVisible.
        this.pb_load = this.findViewById(R.id.pb_load);

        // Initiate settings
        this.initiate();
    }

    /**
     * Initiate
     * Setup listeners, get initial values, etc.
     */
    public void initiate()
    {
        // Save original title
        this.str_title = this.tv_title.getText().toString();

        // Handle show/hide password
        this.v_eye.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap flips the visibility state and moves the cursor to the end of the text.
                togglePasswordVisibility();
            }
        });

        // Change background on press
        this.et_password.setOnClickListener(v -> changeInputBackgroundOnPress());

        // A tap on the surrounding layout gives the same pressed border as a tap on the field.
        rl_password.setOnClickListener(v -> changeInputBackgroundOnPress());

        // Hide keyboard
        this.et_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                // This runs after every edit, including text set in code through setText.
                hideKeyboardOnMaxLength(s);
            }
        });

        // Show keyboard on touch
        this.et_password.setOnTouchListener((v, event) ->
        {
            // Returning true consumes the touch, so the field's default touch handling does not
            // run again after showCustomKeyboardOnTouch has already passed it the event.
            showCustomKeyboardOnTouch(event);

            // Prevent showing the system keyboard
            return true;
        });
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * FUNCTIONS
     */

    /**
     * Show/Hide password in password field
     */
    private void togglePasswordVisibility()
    {
        if(show_password)
        {
            show_password = false;

            v_eye.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_eye));
            // A new PasswordTransformationMethod masks the characters again.
            et_password.setTransformationMethod(new PasswordTransformationMethod());
        }
        else
        {
            show_password = true;

            v_eye.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_eye_primary));
            // A null transformation shows the raw characters. After either branch the cursor is
            // moved to the end of the text.
            et_password.setTransformationMethod(null);
        }

        // Move cursor to the end of the text
        et_password.setSelection(et_password.length());
    }

    /**
     * Changes input border background
     */
    private void changeInputBackgroundOnPress()
    {
        // Only this tap handler sets the pressed look. setSelected(false) or clearError puts back
        // the unselected border.
        rl_password.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_pressed));
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboardOnMaxLength(Editable s)
    {
        // Hide keyboard on maxlength
        if(s.length() == 6)
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // This fires only at exactly six characters. With no maximum length set here, a
            // seventh character does not hide the keyboard again, and the custom keyboard's
            // visibility is left unchanged.
            imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
        }
    }

    /**
     * Show custom keyboard
     */
    private void showCustomKeyboardOnTouch(MotionEvent event)
    {
        // Save input type
        int inType = this.et_password.getInputType();

        // Disable standard keyboard
        this.et_password.setInputType(InputType.TYPE_NULL);

        // Call native handler
        this.et_password.onTouchEvent(event);

        // Restore input type
        this.et_password.setInputType(inType);

        // Show your custom keyboard when the EditText is clicked
        if (this.keyboard != null)
        {
            // Without a linked keyboard the touch still places the cursor, but no keyboard
            // appears.
            this.keyboard.setVisibility(VISIBLE);
        }
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * GETTERS / SETTERS
     */

    public void setHint(String text)
    {
        this.et_password.setHint(text);
    }

    public void setText(String text)
    {
        this.et_password.setText(text);
    }

    public CmpKeyboard getKeyboard() { return keyboard; }

    public void setKeyboard(CmpKeyboard keyboard) { this.keyboard = keyboard; }

    public String getPassword()
    {
        return this.et_password.getText().toString();
    }

    public void setTitle(String str)
    {
        // Save original title
        this.str_title = str;

        // Saved first so that clearError restores this title rather than the one read from the
        // layout.
        this.tv_title.setText(str);
    }

    public void setLoadVisible(boolean status)
    {
        // true shows the loader; false removes it from the layout with GONE instead of just hiding
        // it.
        this.pb_load.setVisibility(status ? VISIBLE : GONE);
    }

    /**
     * Error
     */
    public void setError(String error)
    {
        // Design in error
        this.tv_title.setText(error);
        // The error text takes the place of the title until clearError puts str_title back.
        this.tv_title.setTextColor(getContext().getColor(R.color.color_red));
        this.rl_password.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_error));
    }

    public void clearError()
    {
        // Design in normal
        this.tv_title.setText(this.str_title);
        this.tv_title.setTextColor(getContext().getColor(R.color.color_black));
        // The unselected border is restored, even if the field was in the pressed state before the
        // error.
        this.rl_password.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_unselected));
    }

    /**
     * @param status If selected
     */
    @Override
    public void setSelected(boolean status)
    {
        // Change background
        this.rl_password.setBackground(AppCompatResources.getDrawable(getContext(), status ? R.drawable.bg_input_pressed : R.drawable.bg_input_unselected));
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * OVERRIDE
     */

    @Override
    public String getTranslation()
    {
        // Returns whatever the label shows now, which is the error message while setError is in
        // effect.
        return this.tv_title.getText().toString();
    }

    @Override
    public void setTranslation(String str)
    {
        // Storing the translation in str_title makes a later clearError show the translated title.
        this.str_title = str;

        this.tv_title.setText(str);
    }

}
