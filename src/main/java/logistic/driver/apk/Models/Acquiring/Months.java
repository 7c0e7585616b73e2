/*
 * Month entries for a drop-down, where the id and the name are the same zero-padded text.
 */
package logistic.driver.apk.Models.Acquiring;

import java.util.ArrayList;

import logistic.driver.apk.Interfaces.ISpinner;

public class Months implements ISpinner {
    private String monthNumber;
    public Months(String monthNumber) { this.monthNumber = monthNumber; }

    @Override
    public String getId() { return monthNumber; }

    @Override
    public String getName() { return monthNumber; }

    public static ArrayList<Months> generateMonthsList() {
        ArrayList<Months> monthsList = new ArrayList<>();
        // "%02d" pads single digits, so the list runs "01", "02" … "12", twelve entries in order.
        for (int i = 1; i <= 12; i++) {
            String month = String.format("%02d", i);
            monthsList.add(new Months(month));
        }
        return monthsList;
    }
}
