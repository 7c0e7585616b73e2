/*
 * Text view whose translation methods read and write its displayed text, so translation code can
 * treat it like the other ITranslate components.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import logistic.driver.apk.Interfaces.ITranslate;

public class CmpTextView extends AppCompatTextView implements ITranslate {

    public CmpTextView(Context context) {
        super(context);
    }

    public CmpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTranslation(String value) {
        setText(value);
    }

    @Override
    public String getTranslation() {
        // Returns the text as a String, which drops any styling spans.
        return getText().toString();
    }

}
