/*
 * Four-dot PIN entry whose digits live in an EditText built in code and fed by a CmpKeyboard.
 * setKeyboard must be called first: it binds the keyboard to that EditText, caps it at four
 * characters, installs a watcher that colours one dot per character and calls the listener on the
 * fourth digit, and lets a tap on the dots show the keyboard. resetPin and setErrorPin clear the
 * text, and the watcher then repaints the dots.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;

import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.R;

public class CmpInputPIN extends RelativeLayout
{
    /**
     * Built in the constructor rather than inflated, so it is not part of the layout. Only the
     * keyboard bound in setKeyboard writes to it.
     */
    public EditText et_pin;

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * PARAMETERS
     */

    // PIN elements
    private final LinearLayout pin_dots_layout;
    /**
     * There are exactly four dots, matching the four-character filter, which keeps updatePIN's
     * index inside the array.
     */
    private final View[] dots;

    // Drawables
    private final Drawable bg_dot_primary;
    private final Drawable bg_dot_gray;
    private final Drawable bg_dot_red;

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * INITIATE
     */

    public CmpInputPIN(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Main variables
        this.dots = new View[4];
        this.et_pin = new EditText(getContext());

        // Inflate View
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_pin, this, true);

        // Map Layouts
        this.dots[0] = this.findViewById(R.id.dot_1);
        this.dots[1] = this.findViewById(R.id.dot_2);
        this.dots[2] = this.findViewById(R.id.dot_3);
        this.dots[3] = this.findViewById(R.id.dot_4);
        this.pin_dots_layout = this.findViewById(R.id.pin_dots_layout);

        // Load Drawables
        this.bg_dot_primary = AppCompatResources.getDrawable(getContext(), R.drawable.bg_dot_primary);
        this.bg_dot_gray = AppCompatResources.getDrawable(getContext(), R.drawable.bg_dot_gray);
        this.bg_dot_red = AppCompatResources.getDrawable(getContext(), R.drawable.bg_dot_red);
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * FUNCTIONS
     */

    /**
     * Set KeyBoard
     */
    public void setKeyboard(CmpKeyboard keyboard)
    {
        // Activate keyboard
        keyboard.initControl(null, this.et_pin);

        // Setup `et_pin` EditText for input
        this.et_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // Update PIN dots as they type
        this.et_pin.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                updatePIN(s.toString());

                // This fires on any change that leaves four characters, normally when the fourth
                // digit is typed, and passes the whole PIN.
                if (s.length() == 4 && pinEnteredListener != null)
                {
                    pinEnteredListener.OnPINEntered(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Click on pin dots shows the keyboard
        this.pin_dots_layout.setOnClickListener(v -> keyboard.setVisibility(VISIBLE));
    }

    /**
     * Update dots
     */
    private void updatePIN(String pin)
    {
        // Reset pin dots color
        this.resetPinColor();

        // Update dots
        for (int i = 0; i < pin.length(); i++)
        {
            // For example, the text "12" paints dots 0 and 1 in the primary colour and leaves dots
            // 2 and 3 grey.
            this.dots[i].setBackground(this.bg_dot_primary);
        }
    }

    private void resetPinColor()
    {
        // Reset pin dots color
        for (View dot : this.dots)
        {
            dot.setBackground(this.bg_dot_gray);
        }
    }

    public void resetPin()
    {
        // Reset pin dots color
        this.resetPinColor();
        // Clearing the text also triggers the watcher, which repaints all dots grey. The listener
        // is not called, because the length is 0.
        this.et_pin.setText("");
    }

    public void setErrorPin()
    {
        // Reset text
        this.et_pin.setText("");

        // Change color to RED and start animation
        for (View dot : this.dots)
        {
            // The red is painted after the text is cleared, because clearing runs the watcher,
            // which would otherwise turn the dots back to grey.
            dot.setBackground(this.bg_dot_red);
        }

        // The shake animation runs on the whole component, not on the dots one by one.
        this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_pin_shaked));
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * INTERFACES
     */

    public interface onPINEnter
    {
        /**
         * Receives the full four-character text at the moment the fourth digit arrives.
         */
        void OnPINEntered(String pin);
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * GETTERS / SETTERS
     */

    private onPINEnter pinEnteredListener;

    public void setOnPinEnteredListener(onPINEnter listener)
    {
        // The watcher reads this field each time the text changes, so the listener can be set
        // before or after setKeyboard. A null listener means no callback.
        this.pinEnteredListener = listener;
    }

}
