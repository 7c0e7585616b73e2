/*
 * A compound view that inflates seven weekday checkboxes, Monday through Sunday. getCheckedDays
 * turns the ticked boxes into day numbers, with Monday as 1 and Sunday as 7. unCheckAll clears
 * every box. The per-day setters relabel a checkbox only when given non-empty text, so the labels
 * from the layout stay in place otherwise.
 */
package logistic.driver.apk.Components.CmpAutopayments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.R;

public class CmpAutopaymentDays extends LinearLayout {

    /**
     * Each field is bound once in the constructor from the inflated layout, and the methods below
     * assume all seven were found.
     */
    private final CheckBox cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday;

    public CmpAutopaymentDays(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_autopayment_days, this, true);

        cbMonday = findViewById(R.id.cb_monday);
        cbTuesday = findViewById(R.id.cb_tuesday);
        cbWednesday = findViewById(R.id.cb_wednesday);
        cbThursday = findViewById(R.id.cb_thursday);
        cbFriday = findViewById(R.id.cb_friday);
        cbSaturday = findViewById(R.id.cb_saturday);
        cbSunday = findViewById(R.id.cb_sunday);
    }

    /**
     * Checks the boxes in weekday order, so the list is always ascending with no duplicates. For
     * example, Tuesday and Sunday ticked gives [2, 7]. When nothing is ticked the result is an
     * empty list, not null.
     */
    public List<Integer> getCheckedDays() {
        List<Integer> list = new ArrayList<>();

        if (cbMonday.isChecked()) {
            list.add(1);
        }
        if (cbTuesday.isChecked()) {
            list.add(2);
        }
        if (cbWednesday.isChecked()) {
            list.add(3);
        }
        if (cbThursday.isChecked()) {
            list.add(4);
        }
        if (cbFriday.isChecked()) {
            list.add(5);
        }
        if (cbSaturday.isChecked()) {
            list.add(6);
        }
        if (cbSunday.isChecked()) {
            list.add(7);
        }

        return list;
    }

    /**
     * Resets all seven boxes regardless of their current state, so getCheckedDays returns an empty
     * list right after this call.
     */
    public void unCheckAll() {
        cbMonday.setChecked(false);
        cbTuesday.setChecked(false);
        cbWednesday.setChecked(false);
        cbThursday.setChecked(false);
        cbFriday.setChecked(false);
        cbSaturday.setChecked(false);
        cbSunday.setChecked(false);
    }

    /**
     * Null or empty text is ignored and the current label is kept; the other six day setters
     * follow the same rule.
     */
    public void setCbMonday(String text) {
        if (text != null && !text.isEmpty()) {
            cbMonday.setText(text);
        }
    }

    public void setCbTuesday(String text) {
        if (text != null && !text.isEmpty()) {
            cbTuesday.setText(text);
        }
    }

    public void setCbWednesday(String text) {
        if (text != null && !text.isEmpty()) {
            cbWednesday.setText(text);
        }
    }

    public void setCbThursday(String text) {
        if (text != null && !text.isEmpty()) {
            cbThursday.setText(text);
        }
    }

    public void setCbFriday(String text) {
        if (text != null && !text.isEmpty()) {
            cbFriday.setText(text);
        }
    }

    public void setCbSaturday(String text) {
        if (text != null && !text.isEmpty()) {
            cbSaturday.setText(text);
        }
    }

    public void setCbSunday(String text) {
        if (text != null && !text.isEmpty()) {
            cbSunday.setText(text);
        }
    }
}
