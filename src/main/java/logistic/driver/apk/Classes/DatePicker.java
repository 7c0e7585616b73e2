/*
 * Date entry for an EditText: typed text is masked into dd.MM.yyyy, and show opens a system date
 * picker. The text watcher rewrites the field on each edit, keeps the cursor after the digits
 * typed, and clamps a complete date to a real calendar day. The picker can be limited by
 * EnumDatePicker to past or future dates. Both paths write the same format into the field.
 */
package logistic.driver.apk.Classes;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import logistic.driver.apk.Enums.EnumDatePicker;
import logistic.driver.apk.Fragments.Activity.MainActivity;

public class DatePicker {

    private final MainActivity mainActivity;
    private final EditText et_date;
    private final EnumDatePicker dateType;

    public DatePicker(EditText et_date, MainActivity mainActivity, EnumDatePicker dateType) {

        this.et_date        = et_date;
        this.mainActivity   = mainActivity;
        this.dateType       = dateType;

        // Masks typed input as dd.MM.yyyy and clamps day, month and year to valid ranges
        this.et_date.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote; because setText calls the watcher again, matching it
            // stops that call from running twice.
            private String current = "";
            private final Calendar cal = Calendar.getInstance();
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals(current)) {

                    // Strips everything except digits, so "12.0" becomes "120".
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    // The cursor moves one place for each dot the digits have passed: 3 digits
                    // give position 4, and 5 digits give 7.
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }

                    // If only a dot was removed, the digits are unchanged and the cursor steps
                    // back by one.
                    if (clean.equals(cleanC)) sel--;

                    if (clean.length() < 8){
                        // Short input is padded with spaces to 8 characters so the dotted layout
                        // below always has all three parts: "123" becomes "12.3 .    ".
                        clean = clean + "        ".substring(clean.length());
                    } else {

                        int day     = Integer.parseInt(clean.substring(0, 2));
                        int mon     = Integer.parseInt(clean.substring(2, 4));
                        int year    = Integer.parseInt(clean.substring(4, 8));

                        // Month is clamped to 1–12 and year to 1900–2100, then day to that month's
                        // length. For example, "12159999" becomes "12.12.2100". The calendar's day
                        // is set to 1 first, so today's 30th or 31st cannot roll it into the next
                        // month.
                        if(mon < 1) mon = 1;
                        else if(mon > 12) mon = 12;
                        cal.set(Calendar.DATE, 1);
                        cal.set(Calendar.MONTH, mon - 1);

                        if(year < 1900) year = 1900; else if(year > 2100) year = 2100;
                        cal.set(Calendar.YEAR, year);

                        day = Math.min(day, cal.getActualMaximum(Calendar.DATE));
                        // Year is already within 1900–2100, so it always has four digits; any
                        // digits past the eighth are dropped.
                        clean = String.format("%02d%02d%02d", day, mon, year);
                    }

                    clean = String.format("%s.%s.%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = Math.max(sel, 0);
                    current = clean;
                    et_date.setText(current);
                    // The cursor position is capped at the text length so setSelection never gets
                    // an out-of-range index.
                    et_date.setSelection(Math.min(sel, current.length()));
                }
            }
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public void show() {

        // This calendar starts the dialog at today and then receives the picked date.
        Calendar calendar = Calendar.getInstance();

        Calendar currentDate = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener dateSetListener =
                (view, year, monthOfYear, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // For past-only pickers a date after now is replaced with now, on top of the
                    // picker's own maximum date.
                    if (calendar.after(currentDate) && dateType == EnumDatePicker.PAST) {
                        calendar.setTime(currentDate.getTime());
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

                    et_date.setText(sdf.format(calendar.getTime()));
                };

        DatePickerDialog datePickerDialog = new DatePickerDialog(mainActivity,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        if(dateType == EnumDatePicker.PAST) {
            datePickerDialog.getDatePicker().setMaxDate(currentDate.getTimeInMillis());

        } else if (dateType == EnumDatePicker.FUTURE) {

            // Future-only pickers get only a minimum date; the listener does not clamp them.
            datePickerDialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());
        }

        datePickerDialog.show();
    }
}
