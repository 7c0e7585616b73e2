/*
 * A labelled input component inflated from cmp_input_text, with a title view above an EditText
 * that starts with a 20-character limit. Callers set the title through initControl, setTitle or
 * setTranslation, and each of these also stores it so that clearError can put it back after
 * setError has replaced it with a message. Optional behaviours are switched on by methods called
 * after construction: setKeyboard sends touches to an in-app keyboard, setCardNumberMask groups
 * digits in fours, and setCapsTextWatcher forces uppercase letters and digits. Once the card mask
 * is active, getText returns the digits without their grouping spaces.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;

import java.util.Locale;

import logistic.driver.apk.Components.CmpDefault.CmpKeyboard;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpInputText extends RelativeLayout implements ITranslate {
    private EditText et_field;
    private CmpTextView tv_title;
    /**
     * Last title set by a caller, kept apart from tv_title because setError overwrites the visible
     * text.
     */
    private String title = "";
    /**
     * Set to true by the CardNumberTextWatcher constructor, so it turns on with the first
     * setCardNumberMask call and nothing sets it back to false.
     */
    private boolean is_payment_card = false;

    public CmpInputText(Context context) {
        super(context);
        inflateLayout();
    }

    private CmpKeyboard keyboard;
    /**
     * Optional; when it is set, each touch on a field that has a custom keyboard also scrolls this
     * view to its end.
     */
    private NestedScrollView nestedScrollView;

    public CmpInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.cmp_input_text, this, true);

        tv_title = findViewById(R.id.tv_title);
        et_field = findViewById(R.id.et_field);
        // Both constructors reach this, so every instance starts with a 20-character limit, which
        // leaves room for the card mask's 19-symbol format.
        setMaxLength(20);
    }

    public void initControl(String title, String hint) {
        tv_title.setText(title);
        et_field.setHint(hint);

        this.title = title;
    }

    public void initControl(String title) {
        tv_title.setText(title);

        this.title = title;
    }

    public void setKeyboard(CmpKeyboard keyboard) {
        this.keyboard = keyboard;
        // Hands this EditText to the keyboard as the target it writes into.
        keyboard.setField(et_field);

        // Привязываем обработчик касания
        et_field.setOnTouchListener((v, event) -> {
            // Показываем кастомную клавиатуру при касании
            showCustomKeyboardOnTouch(event);
            return true; // Возвращаем true, чтобы принять событие касания
        });

        // Скрываем курсор
        et_field.setCursorVisible(false);

        // Устанавливаем обработчик касания
        et_field.setOnTouchListener((v, event) -> {
            int inputType = et_field.getInputType(); // Получаем текущий тип ввода
            et_field.setInputType(InputType.TYPE_NULL); // Устанавливаем пустой тип ввода, чтобы системная клавиатура не появлялась
            et_field.onTouchEvent(event); // Позволяем полю ввода обработать событие касания
            // The saved type is restored after the touch is handled, so the field keeps its digit
            // or text mode while the custom keyboard types into it.
            et_field.setInputType(inputType); // Восстанавливаем тип ввода

            // Показываем кастомную клавиатуру
            keyboard.setVisibility(View.VISIBLE);

            if (nestedScrollView != null) {
                // Posted so the scroll runs after the visibility change has been laid out;
                // FOCUS_DOWN scrolls to the bottom of the scroll view's content.
                nestedScrollView.post(() -> nestedScrollView.fullScroll(FOCUS_DOWN));
            }

            return true; // Возвращаем true, чтобы событие касания было обработано
        });
    }

    public void setMaxLength(int max_length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(max_length);
        // Replaces every filter on the field with this single length filter, discarding any
        // InputFilter set before.
        et_field.setFilters(filterArray);
    }

    /**
     * Shows the message in red in place of the title and swaps the field background; the stored
     * title is left as it was for clearError.
     */
    public void setError(String error_msg) {
        tv_title.setText(error_msg);
        tv_title.setTextColor(getContext().getColor(R.color.color_red));
        et_field.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_error));
    }

    public void setCardNumberMask() {
        setInputType(EnumKeyboardType.DIGITAL);
        // The watcher's constructor also marks this field as a payment card, which changes what
        // getText returns.
        et_field.addTextChangedListener(new CmpInputText.CardNumberTextWatcher(et_field));
    }

    public EditText getEditText() {
        return this.et_field;
    }

    public void setDisable(boolean is_disable) {
        if (is_disable) {
            et_field.setEnabled(false);
            et_field.setClickable(false);
            et_field.setTextColor(getContext().getColor(R.color.color_grey));
        } else {
            et_field.setEnabled(true);
            et_field.setClickable(true);
            et_field.setTextColor(getContext().getColor(R.color.color_black));
        }
    }

    // Обработчик событий касания
    private void showCustomKeyboardOnTouch(MotionEvent event) {
        int inputType = et_field.getInputType(); // Получаем текущий тип ввода
        et_field.setInputType(InputType.TYPE_NULL); // Устанавливаем пустой тип ввода, чтобы системная клавиатура не появлялась
        et_field.onTouchEvent(event); // Позволяем полю ввода обработать событие касания
        et_field.setInputType(inputType); // Восстанавливаем тип ввода

        // Отображаем кастомную клавиатуру
        if (keyboard != null) {
            keyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes each change setError makes: the stored title text, grey colour and the unselected
     * background.
     */
    public void clearError() {
        tv_title.setText(title);
        tv_title.setTextColor(getContext().getColor(R.color.color_grey));

        et_field.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_unselected));
    }

    /**
     * Only DIGITAL and TEXT are handled; any other value leaves the current input type unchanged.
     */
    public void setInputType(EnumKeyboardType inputType) {
        switch (inputType) {
            case DIGITAL:
                et_field.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TEXT:
                et_field.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public void setTitle(String text) {
        this.tv_title.setText(text);
        this.title = text;
    }

    public void setHint(String text) {
        this.et_field.setHint(text);
    }

    public void setText(String text) {
        this.et_field.setText(text);
    }

    public String getText() {
        if (is_payment_card) {
            String card_number = et_field.getText().toString();
            // Example: with the mask active, "1234 5678 9012 3456" is returned as
            // "1234567890123456".
            return card_number.replace(" ", "");
        } else {
            return et_field.getText().toString();
        }
    }

    public void setNestedScrollView(NestedScrollView nestedScrollView) {
        this.nestedScrollView = nestedScrollView;
    }

    @Override
    public void setTranslation(String value) {
        this.title = value;
        this.tv_title.setText(value);
    }

    @Override
    public String getTranslation() {
        return tv_title.getText().toString();
    }

    /**
     * Keeps the text in the form "0000 0000 0000 0000" by rebuilding it from its digits whenever
     * there are more than 16 digits or a grouping space is missing or misplaced.
     */
    class CardNumberTextWatcher implements TextWatcher {
        private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000 0000 0000 0000
        private static final int TOTAL_DIGITS = 16; // max numbers of digits in pattern: 0000 x 4
        private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
        private static final String DIVIDER = " ";

        private final EditText editText;

        public CardNumberTextWatcher(EditText editText) {
            this.editText = editText;
            is_payment_card = true;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // noop
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String enteredText = charSequence.toString(); // entered text
            // Removes every non-digit, including the spaces this watcher inserts, before the
            // digits are counted.
            String editedText = cleanString(enteredText); // clear text from unwanted symbols

            if (editedText.length() > TOTAL_DIGITS) {
                // Removing the watcher before setText keeps the new text from calling back into
                // this method; it is added back afterwards. Example: "1234 5678 9012 3456 7" has
                // 17 digits and is cut to "1234 5678 9012 3456", with the cursor at the end.
                editText.removeTextChangedListener(this);
                String text = formatString(editedText.substring(0, TOTAL_DIGITS));
                editText.setText(text);
                editText.setSelection(text.length());
                editText.addTextChangedListener(this);
            } else if (!isInputCorrect(charSequence, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                editText.removeTextChangedListener(this);
                String text = formatString(editedText);
                editText.setText(text);
                editText.setSelection(text.length());
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // noop
        }

        /**
         * Returns false when the text is longer than totalSymbols or when any position i with i +
         * 1 a multiple of dividerModulo (indexes 4, 9 and 14) does not hold the divider; other
         * positions are not checked here.
         */
        private boolean isInputCorrect(CharSequence s, int totalSymbols, int dividerModulo, CharSequence divider) {
            boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
            for (int i = 0; i < s.length(); i++) { // check that every element is right
                if (i > 0 && (i + 1) % dividerModulo == 0) {
                    isCorrect &= divider.toString().equals(s.subSequence(i, i + divider.length()).toString());
                }
            }
            return isCorrect;
        }

        private String cleanString(String s) {
            return s.replaceAll("[^\\d]", "");
        }

        private String formatString(String s) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (s.length() >= TOTAL_DIGITS && i == s.length()) {
                    break;
                }

                sb.append(s.charAt(i));

                // Adds a space after each fourth digit except the last, so "12345678" becomes
                // "1234 5678" and "123456789" becomes "1234 5678 9".
                if ((i + 1) % 4 == 0 && i != s.length() - 1) {
                    sb.append(DIVIDER);
                }
            }
            return sb.toString();
        }
    }

    public void setCapsTextWatcher(String allowed_characters) {
        // The key listener lets only characters from allowed_characters be typed, and the watcher
        // below then uppercases with the English locale and strips anything outside A-Z and 0-9,
        // so "ab-1" becomes "AB1".
        et_field.setKeyListener(DigitsKeyListener.getInstance(allowed_characters));
        et_field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // noop
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String enteredText = charSequence.toString();
                String cleanedText = enteredText.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9]", "");
                if (!enteredText.equals(cleanedText)) {
                    // setText calls back into this watcher with the cleaned text, which already
                    // equals its own cleaned form, so the second pass changes nothing and the
                    // recursion stops; the cursor then moves to the end.
                    et_field.setText(cleanedText);
                    et_field.setSelection(cleanedText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // noop
            }
        });
    }

    public void setFocus(MainActivity activity) {
        // Focuses the field and asks the given activity to show a keyboard for it.
        et_field.requestFocus();
        activity.showKeyboard(et_field);
    }
}
