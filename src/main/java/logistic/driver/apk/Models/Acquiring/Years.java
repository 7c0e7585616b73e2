/*
 * Year entries for a drop-down, keyed by the last two digits of the year.
 */
package logistic.driver.apk.Models.Acquiring;

import java.util.ArrayList;
import java.util.Calendar;

import logistic.driver.apk.Interfaces.ISpinner;

public class Years implements ISpinner {
    private String yearId;
    public Years(String yearId) { this.yearId = yearId; }

    @Override
    public String getId() { return yearId; }

    @Override
    public String getName() { return "20" + yearId; }

    public static ArrayList<Years> generateYearsList() {
        ArrayList<Years> yearsList = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The list holds seven entries, from the current year through six years ahead.
        // substring(2) keeps the last two digits, so 2031 gives the id "31", and getName puts "20"
        // back in front to make "2031".
        for (int i = currentYear; i <= currentYear + 6; i++) {
            String yearLastTwoDigits = String.valueOf(i).substring(2);
            yearsList.add(new Years(yearLastTwoDigits));
        }
        return yearsList;
    }
}
