// Small stand-in for the input-mask-android library (MaskedTextChangedListener only), written for this project.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

// Mask "([000]) [000] [00] [00]": 0/9 in brackets are digit slots, the rest literals; extra digits drop.
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue, String tailPlaceholder);
    }

    private final String format;
    private final boolean autocomplete;
    private final EditText field;
    private final TextWatcher listener;
    private final ValueListener valueListener;
    private boolean busy, deleting, filled;
    private String extracted = "";

    public MaskedTextChangedListener(String format, boolean autocomplete, EditText field, TextWatcher listener, ValueListener valueListener) {
        this.format = format;
        this.autocomplete = autocomplete;
        this.field = field;
        this.listener = listener;
        this.valueListener = valueListener;
    }

    // Literals before a slot are written only when a digit goes into it; with tail, the literals
    // after the last digit are added too (autocomplete while typing, not while deleting).
    private String apply(String digits, boolean tail) {
        StringBuilder out = new StringBuilder(), pending = new StringBuilder();
        int d = 0;
        boolean inSlot = false;
        filled = true;
        for (char c : format.toCharArray()) {
            if (c == '[' || c == ']') {
                inSlot = c == '[';
            } else if (inSlot && (c == '0' || c == '9')) {
                if (d >= digits.length()) {
                    filled = false;
                    break;
                }
                out.append(pending).append(digits.charAt(d++));
                pending.setLength(0);
            } else {
                pending.append(c);
            }
        }
        if (tail && d > 0) out.append(pending);
        extracted = digits.substring(0, d);
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!busy && listener != null) listener.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (busy) return;
        deleting = count < before;
        if (listener != null) listener.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (busy) return;
        String formatted = apply(s.toString().replaceAll("\\D", ""), autocomplete && !deleting);
        if (!formatted.equals(s.toString())) {
            busy = true;
            field.setText(formatted);
            busy = false;
        }
        // The caret stays after the text on every change, so a delete key removes the last digit.
        field.setSelection(field.getText().length());
        if (listener != null) listener.afterTextChanged(field.getText());
        if (valueListener != null) valueListener.onTextChanged(filled, extracted, formatted, "");
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) field.setSelection(field.getText().length());
    }
}
