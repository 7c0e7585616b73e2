/*
 * Builds week ranges for a drop-down, starting from the first Monday of the current year. Each
 * entry is named "dd/MM/yyyy - dd/MM/yyyy" and has a 1-based week number as its id.
 * findCurrentWeek then parses those names back to find the range holding today.
 */
package logistic.driver.apk.Models.FgBaiga;

import android.icu.util.Calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import logistic.driver.apk.Interfaces.ISpinner;

public class Weeks implements ISpinner {
    private String name;
    private String weekNumber;

    public Weeks(String name, String weekNumber) {
        this.name = name;
        this.weekNumber = weekNumber;
    }

    @Override
    public String getId() { return weekNumber; }

    @Override
    public String getName() { return name; }

    public static ArrayList<Weeks> generateWeeksList() {
        ArrayList<Weeks> weeksList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Setting the day of the year keeps the current year and time of day. The loop then walks
        // forward to that year's first Monday.
        calendar.set(Calendar.DAY_OF_YEAR, 1);

        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) calendar.add(Calendar.DATE, 1);
        // Weeks are counted from that first Monday, as the names are, so the newest one holds today.
        int currentWeek = (int) Math.max(1, (Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis()) / (7L * 24 * 60 * 60 * 1000) + 1);
        // Each pass names seven days and then moves the calendar by seven in total. For example,
        // if the first Monday is day 6 of the year and today is day 20, 14 days have passed, so
        // 14/7+1 gives 3 weeks: days 6–12, 13–19 and 20–26. Before the first Monday the count is
        // clamped to 1.
        for (int week = 1; week <= currentWeek; week++) {
            String startDate = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, 6);
            String endDate = sdf.format(calendar.getTime());
            weeksList.add(new Weeks(startDate + " - " + endDate, String.valueOf(week)));
            calendar.add(Calendar.DATE, 1);
        }
        // Reversed so the newest week comes first.
        Collections.reverse(weeksList);
        return weeksList;
    }

    /**
     * Returns null if no name parses to a range that contains today.
     */
    public static Weeks findCurrentWeek(ArrayList<Weeks> weeksList) {
        Calendar todayCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String today = sdf.format(todayCalendar.getTime());

        for (Weeks week : weeksList) {
            String[] dateRange = week.getName().split(" - ");
            if (dateRange.length == 2) {
                try {
                    Date startDate = sdf.parse(dateRange[0]);
                    Date endDate = sdf.parse(dateRange[1]);
                    // Parsed dates fall at midnight. An exact text match on either end catches the
                    // start and end days. after/before covers the days strictly between them.
                    if (today.equals(dateRange[0]) || today.equals(dateRange[1])
                            || (todayCalendar.getTime().after(startDate)
                            && todayCalendar.getTime().before(endDate)))
                        return week;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
