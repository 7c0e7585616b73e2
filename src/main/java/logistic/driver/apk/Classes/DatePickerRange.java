/*
 * Shows a Material date-range picker inside a fragment and returns the chosen range as two
 * formatted strings. The caller supplies a listener, and nothing is returned directly. The
 * listener runs only when the user confirms with the positive button, and it receives both ends of
 * the range.
 */
package logistic.driver.apk.Classes;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import logistic.driver.apk.R;

public class DatePickerRange {

    /**
     * Receives both ends of a confirmed range, each already formatted as dd/MM/yyyy.
     */
    public interface DatePickerRangeListener {
        void onDateRangeSelected(String startDate, String endDate);
    }

    public static void showDateRangePicker(Fragment fragment, DatePickerRangeListener listener) {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(R.style.DatePickerTheme);
        builder.setTitleText("Выберите диапазон дат");

        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        // DateValidatorPointBackward.now() makes only days up to the current moment selectable, so
        // future days cannot be picked as either end.
        constraintsBuilder.setValidator(DateValidatorPointBackward.now());
        builder.setCalendarConstraints(constraintsBuilder.build());

        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        // The picker is placed in the fragment's child fragment manager, which ties it to that
        // fragment. Its toString() serves only as the transaction tag.
        picker.show(fragment.getChildFragmentManager(), picker.toString());

        // The listener can be added after show() because it only runs later, when the user presses
        // the positive button.
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>) selection -> {
            // Day and month are padded to two digits and the year has four digits, in the device's
            // default locale. The picker's selections are UTC midnights, so they are formatted in
            // UTC.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String startDate = formatter.format(new Date(selection.first));
            String endDate = formatter.format(new Date(selection.second));
            listener.onDateRangeSelected(startDate, endDate);
        });
    }
}
