/*
 * A phone-number input that pairs a country picker with a masked number field and a dial-prefix
 * label. initControl wires the flag taps to the country spinner and hands the spinner to
 * AdapterCountry. Each country selection calls initPhone, which applies that country's prefix and
 * mask, clears the number and swaps in fresh text listeners. With a CmpKeyboard, touches on the
 * field route typing to that keyboard; without one, the field uses the system phone keyboard.
 * Getters join the prefix and the typed digits, and the error and disabled states restyle the
 * shared row background and title.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.util.Objects;

import logistic.driver.apk.API.APIModel.GET.Settings.AdditionalLanguage;
import logistic.driver.apk.Adapters.AdapterCountry;
import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpInputPhone extends RelativeLayout implements ITranslate {

    private final CmpTextView tv_title;
    private final Spinner sp_country;
    private final CircularProgressBar pb_phone;
    private final LinearLayout ll_flag;
    private final CmpTextView tv_prefix;
    public CmpEditTextPhone phone;
    public RelativeLayout rl_phone;
    public boolean useSelectedBackground = false;
    /**
     * Taken from the constructor's context cast, so the view must be created inside a MainActivity
     * or construction throws ClassCastException.
     */
    private final MainActivity mainActivity;
    private boolean useCustomKeyboard = true;
    private MaskedTextChangedListener maskedListener;
    private TextWatcher phoneTextWatcher;
    private final CmpTextView tv_flag;
    /**
     * Last title set through setTitle or setTranslation, kept so clearError can restore it after
     * setError has overwritten the label.
     */
    private String title = "";
    private final View v_arrow;


    public CmpInputPhone(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_input_phone, this, true);

        phone = findViewById(R.id.et_phone);
        sp_country = findViewById(R.id.sp_country);
        tv_flag = findViewById(R.id.tv_flag);
        rl_phone = findViewById(R.id.rl_phone);
        ll_flag = findViewById(R.id.ll_flag);
        tv_prefix = findViewById(R.id.tv_prefix);
        v_arrow = findViewById(R.id.v_arrow);
        tv_title = findViewById(R.id.tv_title);
        pb_phone = findViewById(R.id.pb_phone);
    }

    /**
     * Must run before the field is usable; until a country is selected the field has TYPE_NULL
     * input, so no system keyboard opens.
     */
    public void initControl(CmpKeyboard keyboard) {
        // The spinner does not take taps directly; the flag and its container forward taps to it
        // through performClick.
        sp_country.setClickable(false);
        sp_country.setEnabled(false);
        phone.setInputType(InputType.TYPE_NULL);
        tv_flag.setOnClickListener(view -> {
            sp_country.performClick();
        });
        ll_flag.setOnClickListener(view -> {
            sp_country.performClick();
        });
        tv_prefix.setOnClickListener(view -> {
            phone.requestFocus();
            if (keyboard != null)
                keyboard.setVisibility(VISIBLE);
        });
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinner items are expected to be AdditionalLanguage, since they are cast here;
                // each new selection resets the typed number through initPhone.
                AdditionalLanguage additionalLanguage = (AdditionalLanguage) sp_country.getItemAtPosition(position);
                initPhone(additionalLanguage.prefix, additionalLanguage.phoneMask, keyboard);
                tv_flag.setText(additionalLanguage.getEmoji());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        AdapterCountry adapterCountry = new AdapterCountry(mainActivity);
        // Passes the spinner and progress bar to AdapterCountry.init; the selection callback above
        // must already be set when items arrive.
        adapterCountry.init(mainActivity, sp_country, pb_phone);

    }

    private void initPhone(String prefix, String phoneMask, CmpKeyboard keyboard) {
        phone.setHint(phoneMask);
        tv_prefix.setText(prefix);
        // The mode is fixed by whether a keyboard was given, and the touch listener below relies
        // on it, so keyboard is non-null whenever useCustomKeyboard is true.
        if (keyboard != null) {
            useCustomKeyboard = true;
        } else {
            useCustomKeyboard = false;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_prefix.getLayoutParams();
            // Shifts the prefix 30 pixels left when the system keyboard is used.
            params.setMargins(-30, 0, 0, 0);
            tv_prefix.setLayoutParams(params);
            phone.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // Listeners from an earlier country are removed first, so switching countries does not
        // stack two maskers on the same field.
        if (phoneTextWatcher != null)
            phone.removeTextChangedListener(phoneTextWatcher);

        if (maskedListener != null)
            phone.removeTextChangedListener(maskedListener);

        // Clearing before the new masker is attached keeps the old number from being reformatted
        // under the new mask.
        phone.setText("");
        maskedListener = new MaskedTextChangedListener(formatMask(phoneMask), true, phone, null,
                (maskFilled, extractedValue, formattedValue, tailPlaceholder) -> {
                });
        phone.addTextChangedListener(maskedListener);
        phone.setOnFocusChangeListener(maskedListener);


        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phone.addTextChangedListener(phoneTextWatcher);

        phone.setOnTouchListener((v, event) -> {
            // Only callers that set useSelectedBackground get the pressed background on touch;
            // nothing here restores it.
            if (useSelectedBackground)
                rl_phone.setBackground(AppCompatResources.getDrawable(mainActivity, R.drawable.bg_input_pressed));

            if (useCustomKeyboard) {
                // Suppress the system keyboard while still moving the cursor
                int inType = phone.getInputType();
                // Input type is set to TYPE_NULL only for this one touch event, so the cursor
                // moves without the system keyboard appearing; the old type is then restored.
                phone.setInputType(InputType.TYPE_NULL);
                phone.onTouchEvent(event);
                phone.setInputType(inType);
                keyboard.setVisibility(VISIBLE);
                // Returning true consumes the touch, so the field's default handling does not run
                // a second time.
                return true;
            } else {
                phone.setInputType(InputType.TYPE_CLASS_PHONE);
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(phone, InputMethodManager.SHOW_IMPLICIT);
                phone.requestFocus();
                return true;
            }
        });
    }


    /**
     * Converts the country mask into input-mask syntax, where bracketed 0 runs are required
     * digits. Example: "(XXX) XXX-XX-XX" becomes "(000) 000-00-00", then "([000])
     * [000]-[00]-[00]".
     */
    @NonNull
    private String formatMask(String format_string) {
        String new_format_string = format_string.replace("X", "0");
        return new_format_string.replaceAll("(0+)", "[$1]");
    }

    /**
     * Strips only parentheses and spaces. Example: prefix "+7" and text "(123) 456 78 90" give
     * "+71234567890"; characters such as "-" are kept.
     */
    public String getPhoneWithoutSpaces() {
        String phone = tv_prefix.getText().toString() + Objects.requireNonNull(this.phone.getText()).toString();
        phone = phone.replace("(", "");
        phone = phone.replace(")", "");
        phone = phone.replace(" ", "");
        return phone;
    }

    /**
     * Example: "+7" and "(123) 456 78 90" give "+7 (123) 456 78 90".
     */
    public String getPhoneWithSpaces() {
        return tv_prefix.getText().toString() + " " + Objects.requireNonNull(this.phone.getText()).toString();
    }

    /**
     * Same stripping as getPhoneWithoutSpaces but without the prefix.
     */
    public String getClearPhone() {
        String phone = Objects.requireNonNull(this.phone.getText()).toString();
        phone = phone.replace("(", "");
        phone = phone.replace(")", "");
        phone = phone.replace(" ", "");
        return phone;
    }


    /**
     * With enable true, the arrow and flag are hidden and the prefix's left margin is set to 0,
     * leaving only the prefix and the masked field.
     */
    public void setDefaultMask(boolean enable) {
        if (enable) {
            v_arrow.setVisibility(GONE);
            tv_flag.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_prefix.getLayoutParams();
            params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            tv_prefix.setLayoutParams(params);
        } else {
            ll_flag.setVisibility(VISIBLE);
        }
    }

    public void setError(String message) {
        tv_title.setText(message);
        tv_title.setTextColor(getContext().getColor(R.color.color_red));
        rl_phone.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_error));

    }

    public void clearError() {
        tv_title.setText(title);
        tv_title.setTextColor(getContext().getColor(R.color.color_grey));
        rl_phone.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_unselected));
    }

    /**
     * The parameter reads as a loading flag: while true, the progress bar shows and the row is
     * disabled and drawn at half opacity.
     */
    public void setDisable(boolean loading) {
        if (loading) {
            pb_phone.setVisibility(VISIBLE);
            rl_phone.setEnabled(false);
            rl_phone.setClickable(false);
            rl_phone.setAlpha(0.5f);
        } else {
            pb_phone.setVisibility(GONE);
            rl_phone.setEnabled(true);
            rl_phone.setClickable(true);
            rl_phone.setAlpha(1f);
        }
    }

    /**
     * TextView.setTextSize(float) treats the value as sp.
     */
    public void setTextSize(int sp) {
        tv_prefix.setTextSize(sp);
        phone.setTextSize(sp);
    }

    public void setTitle(String title) {
        this.title = title;
        tv_title.setText(title);
    }

    @Override
    public void setTranslation(String text) {
        this.title = text;
        tv_title.setText(text);
    }

    /**
     * Returns whatever the title label shows, which is the error message while setError is in
     * effect.
     */
    @Override
    public String getTranslation() {
        return tv_title.getText().toString();
    }
}
