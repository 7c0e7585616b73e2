/*
 * A one-digit-per-box SMS code entry driven by a custom CmpKeyboard. The constructor inflates
 * nothing, so initiate must run before any other method; it inflates the layout and builds
 * max_length boxes through setMaxLength and resetView. Each digit typed into the box the keyboard
 * targets is appended to a shared buffer, hides that box's divider and moves the keyboard to the
 * next box. The keyboard's back key undoes one digit. The error methods recolor every box, and
 * clearError also wipes the entered code.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpInputSMSCode extends RelativeLayout {

    private int max_length = 4;
    /**
     * Digits in entry order, kept in step with the boxes; getCode and the callback read it.
     */
    private final StringBuilder code = new StringBuilder();
    private CmpTextView tv_description, tv_title, tv_error;
    private View[] v_divider;
    private EditText[] et_fields;
    /**
     * Index of the box that last received a digit; the back key clears from here.
     */
    private int active_index = 0;
    private boolean is_error = false;
    private LinearLayout ll_fields;
    private CmpKeyboard keyboard;
    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private onCodeEnter codeEnter;


    public CmpInputSMSCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("CmpInputSMSCode", "CmpInputSMSCode context");
    }


    public void initiate(Context context, CmpKeyboard keyboard, int max_length) {
        mainActivity = (MainActivity) context;
        this.keyboard = keyboard;
        inflateLayout();
        setMaxLength(max_length);
    }

    public void inflateLayout() {

        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.cmp_input_sms_code, this, true);

        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);
        tv_error = findViewById(R.id.tv_error);
        ll_fields = findViewById(R.id.ll_fields);
        setTitle("Введите код с смс");
        setDescription("На указанный вами номер телефона\nбыл отправлен код для подтверждения");
    }

    public String getCode() {
        return code.toString();
    }

    public void setCodeEnter(onCodeEnter codeEnter) {
        this.codeEnter = codeEnter;
    }

    /**
     * Makes editText the keyboard's current field through setField; called whenever the target box
     * moves.
     */
    private void setKeyboard(EditText editText, CmpKeyboard keyboard) {
        this.keyboard = keyboard;
        keyboard.setField(editText);
    }

    public void setError(String text) {
        is_error = true;
        for (EditText et : et_fields)
            et.setTextColor(mainActivity.getColor(R.color.color_red));
        tv_error.setText(text);
        tv_error.setVisibility(VISIBLE);
    }
    /**
     * Marks the boxes red like the other overload but hides the message label.
     */
    public void setError() {
        is_error = true;
        for (EditText et : et_fields)
            et.setTextColor(mainActivity.getColor(R.color.color_red));
        tv_error.setVisibility(GONE);
    }

    /**
     * Besides resetting colors, this empties the code through resetCode, so clearing an error also
     * discards the digits entered.
     */
    public void clearError() {
        is_error = false;
        for (EditText et : et_fields)
            et.setTextColor(mainActivity.getColor(R.color.color_black));
        tv_error.setText("");
        tv_error.setVisibility(GONE);
        resetCode();
    }


    public void resetCode() {
        this.code.setLength(0);
        active_index = 0;
        for (int i = 0; i < et_fields.length; i++) {
            // setText("") re-fires the box's onTextChanged with an empty string, which the early
            // return there ignores, so the reset does not append anything.
            et_fields[i].setText("");
            v_divider[i].setVisibility(VISIBLE);
        }
        if (et_fields.length > 0) {
            setKeyboard(et_fields[0], keyboard);
        }
    }

    /**
     * Discards the previous boxes and rebuilds both arrays at max_length; each box is a
     * RelativeLayout holding a disabled EditText, so only keyboard input fills it, plus a divider
     * view.
     */
    private void resetView() {
        ll_fields.removeAllViews();
        active_index = 0;
        v_divider = new View[max_length];
        et_fields = new EditText[max_length];
        for (int i = 0; i < et_fields.length; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(params);

            View v_input = inflater.inflate(R.layout.v_input_sms, relativeLayout, false);
            EditText et_input = (EditText) inflater.inflate(R.layout.et_input_sms, relativeLayout, false);
            et_input.setClickable(false);
            et_input.setEnabled(false);

            if (relativeLayout.getParent() != null)
                ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);

            relativeLayout.addView(et_input);
            relativeLayout.addView(v_input);
            ll_fields.addView(relativeLayout);
            et_fields[i] = et_input;
            v_divider[i] = v_input;
            // Copy of i that the watcher below can capture, since each watcher must know its own
            // box position.
            int index = i;
            et_fields[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) return;
                    // The code never grows past max_length.
                    if (code.length() < max_length)
                        code.append(s);
                    // Example with max_length 4: typing 1, 2, 3 leaves code "123", dividers 0 to 2
                    // hidden, active_index 2 and the keyboard on box 3.
                    v_divider[index].setVisibility(GONE);

                    if (index < et_fields.length - 1) {
                        setKeyboard(et_fields[index + 1], keyboard);
                    }
                    // Fires after every digit with the partial code, not only when the code is
                    // complete; isCodeFill tells the two apart.
                    if (codeEnter != null) {
                        codeEnter.OnCodeEntered(code.toString());
                    }
                    active_index = index;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        if (et_fields.length > 0) {
            setKeyboard(et_fields[0], keyboard);
        }

        // Example after "123" (active_index 2): back gives "12", clears box 2, keeps the keyboard
        // on box 2 and sets active_index to 1. In an error state, clearError first wipes the whole
        // code and returns to box 0.
        keyboard.setOnBackClick(() -> {
            if (code.length() > 0)
                code.setLength(code.length() - 1);
            et_fields[active_index].setText("");
            v_divider[active_index].setVisibility(VISIBLE);
            if (is_error)
                clearError();
            if (active_index != 0) {
                setKeyboard(et_fields[active_index], keyboard);
                active_index--;
            } else {
                setKeyboard(et_fields[active_index], keyboard);
            }
        });
    }

    /**
     * Rebuilds every box, so any digits shown are discarded; the code buffer itself is not touched
     * here.
     */
    public void setMaxLength(int max_length) {
        this.max_length = max_length;
        resetView();
    }

    /**
     * For example, with max_length 4, "1234" counts as filled and "123" does not.
     */
    public boolean isCodeFill() {
        return getCode().length() == max_length;
    }

    public void setTitle(String text) {
        tv_title.setText(text);
    }

    public void setDescription(String text) {
        tv_description.setText(text);
    }

    /**
     * These helpers act only on the EditText passed in and do not update the code buffer or
     * active_index.
     */
    public void setHint(EditText editText, String text) {
        editText.setHint(text);
    }

    public void setText(EditText editText, String text) {
        editText.setText(text);
    }

    public String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Receives the full code entered so far after each digit.
     */
    public interface onCodeEnter {
        void OnCodeEntered(String code);
    }


}
