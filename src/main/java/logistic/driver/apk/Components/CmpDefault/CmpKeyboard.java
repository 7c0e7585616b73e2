/*
 * On-screen numeric keypad that types into a bound plain text field or phone field. Digit buttons
 * append their label and the remove key deletes one character. An amount mode keeps the field at
 * "0" instead of leaving it empty. The host must call one of the initControl overloads or setField
 * before the keys do anything; until then every tap returns early. The context must be a
 * MainActivity, which supplies the vibration helper and the user preferences read once at
 * construction.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Objects;

import logistic.driver.apk.Classes.FingerprintHandler;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Classes.VibrationUtil;
import logistic.driver.apk.Components.CmpInput.CmpEditTextPhone;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpKeyboard extends LinearLayout {

    private final VibrationUtil vibrationUtil;

    private EditText text_field;

    private CmpEditTextPhone phone_field;

    private OnBackClick onBackClick;

    /**
     * When true, a lone "0" is replaced by the first digit typed, and an emptied field falls back
     * to "0".
     */
    private boolean is_amount = false;
    private boolean is_vibrate = false;

    private MainActivity mainActivity;

    private final ImageView ic_remove;
    private final ImageView ic_fingerprint;

    public interface OnBackClick {
        void onBackClick();
    }

    public CmpKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast has no check, so inflating this view outside a MainActivity throws
        // ClassCastException.
        mainActivity = (MainActivity) getContext();
        UserPreferences userPreferences = mainActivity.getUserPreferences();
        vibrationUtil = mainActivity.getVibrationUtil();

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_keyboard, this, true);

        Button btn0 = findViewById(R.id.btn0);
        Button btn1 = findViewById(R.id.btn1);
        Button btn2 = findViewById(R.id.btn2);
        Button btn3 = findViewById(R.id.btn3);
        Button btn4 = findViewById(R.id.btn4);
        Button btn5 = findViewById(R.id.btn5);
        Button btn6 = findViewById(R.id.btn6);
        Button btn7 = findViewById(R.id.btn7);
        Button btn8 = findViewById(R.id.btn8);
        Button btn9 = findViewById(R.id.btn9);
        ic_fingerprint = findViewById(R.id.ic_fingerprint);
        ic_remove = findViewById(R.id.ic_remove);

        View.OnClickListener buttonClickListener = v -> {
            // Taps made before any field is bound are ignored.
            if (text_field == null && phone_field == null) {
                return;
            }
            // If both fields are bound, the plain text field receives every digit.
            EditText et = text_field != null ? text_field : phone_field;
            String currentText = Objects.requireNonNull(et.getText()).toString();

            if (is_vibrate) {
                vibrationUtil.vibrate();
            }

            switch (v.getId()) {
                case R.id.btn0:
                case R.id.btn1:
                case R.id.btn2:
                case R.id.btn3:
                case R.id.btn4:
                case R.id.btn5:
                case R.id.btn6:
                case R.id.btn7:
                case R.id.btn8:
                case R.id.btn9:
                    Button button = (Button) v;
                    String text = currentText;
                    // In amount mode, a field holding "0" becomes "5" after tapping 5, not "05".
                    // Without amount mode the same tap gives "05".
                    if (is_amount && text.equals("0")) {
                        text = "";
                    }
                    text += button.getText().toString();
                    et.setText(text);
                    break;
                case R.id.ic_remove:
                    removeAnimation();
                    // Backspace goes to the phone field only when no plain field is bound or the
                    // plain field is already empty.
                    if (text_field == null || text_field.getText().length() <= 0) {
                        if (phone_field != null) {
                            // Sending a real delete key event lets the phone field run its own
                            // editing and formatting instead of having its text cut directly.
                            phone_field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                            if (!Objects.requireNonNull(phone_field.getText()).toString().isEmpty()) {
                                String phoneText = phone_field.getText().toString();
                                String lastChar = phoneText.substring(phoneText.length() - 1);
                                // If the delete leaves a trailing "(", ")" or space, one more
                                // delete removes it, so a single tap does not stop on a separator.
                                // Only one extra delete is sent.
                                if (lastChar.equals("(") || lastChar.equals(")") || lastChar.equals(" ")) {
                                    phone_field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                                }
                            }
                        }
                    } else {
                        // On the plain-field path, the last character of the text read before the
                        // tap is dropped, so "125" becomes "12".
                        text = currentText.substring(0, currentText.length() - 1);
                        text_field.setText(text);
                        if (is_amount) {
                            // Amount mode never leaves the field empty: "5" becomes "" and is then
                            // set to "0".
                            if (text_field.getText().toString().isEmpty()) {
                                text_field.setText("0");
                            }
                        }
                    }
                    // Fires after every remove tap, even when nothing was deleted.
                    if (onBackClick != null) {
                        onBackClick.onBackClick();
                    }
                    break;
            }
        };

        btn0.setOnClickListener(buttonClickListener);
        btn1.setOnClickListener(buttonClickListener);
        btn2.setOnClickListener(buttonClickListener);
        btn3.setOnClickListener(buttonClickListener);
        btn4.setOnClickListener(buttonClickListener);
        btn5.setOnClickListener(buttonClickListener);
        btn6.setOnClickListener(buttonClickListener);
        btn7.setOnClickListener(buttonClickListener);
        btn8.setOnClickListener(buttonClickListener);
        btn9.setOnClickListener(buttonClickListener);
        ic_remove.setOnClickListener(buttonClickListener);

        // The preference is read only here, and the value "1" turns vibration on. A later change
        // to the preference does not affect this instance.
        if (userPreferences != null && userPreferences.getVibration() != null) {
            is_vibrate = userPreferences.getVibration().equals("1");
        }

        // The fingerprint key starts hidden until setFingerVisible(true, ...) is called.
        setFingerVisible(false, null);
    }

    /**
     * Binds a plain field without touching is_amount, so whatever an earlier call set is kept.
     */
    public void initControl(MainActivity mainActivity, EditText editText) {
        this.mainActivity = mainActivity;
        text_field = editText;
    }

    /**
     * Binds the phone field. A plain field bound earlier stays bound and still takes priority.
     */
    public void initControl(MainActivity mainActivity, CmpEditTextPhone editText_phone) {
        this.mainActivity = mainActivity;
        phone_field = editText_phone;
    }

    public void initControl(MainActivity mainActivity, EditText editText, boolean is_amount) {
        this.mainActivity = mainActivity;
        text_field = editText;
        this.is_amount = is_amount;
    }

    /**
     * Rebinds only the target field; amount mode and the phone field are kept.
     */
    public void setField(EditText editText) {
        text_field = editText;
    }

    private void removeAnimation() {
        // Fades to half opacity over 150 ms, then snaps back to full, as feedback on each remove
        // tap.
        ic_remove.animate().alpha(0.5f).setDuration(150).withEndAction(() -> {
            ic_remove.setAlpha(1f);
        }).start();
    }

    /**
     * Hiding uses INVISIBLE, so the key keeps its space in the row. Hiding disables the key but
     * keeps its listener. Showing with a null handler leaves any earlier listener in place.
     */
    public void setFingerVisible(boolean is_visible, FingerprintHandler fingerprintHandler) {
        if (is_visible) {
            ic_fingerprint.setVisibility(VISIBLE);
            ic_fingerprint.setClickable(true);
            ic_fingerprint.setEnabled(true);
            if (fingerprintHandler != null) {
                ic_fingerprint.setOnClickListener(v -> {
                    fingerprintHandler.authenticate();
                });
            }
        } else {
            ic_fingerprint.setVisibility(INVISIBLE);
            ic_fingerprint.setClickable(false);
            ic_fingerprint.setEnabled(false);
        }
    }

    public void setOnBackClick(OnBackClick onBackClick) {
        this.onBackClick = onBackClick;
    }
}
