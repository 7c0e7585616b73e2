/*
 * Builds day-of-week entries for a drop-down. There are seven days numbered Monday=1 through
 * Sunday=7, plus an eighth "total" entry. An instance made from MainActivity works as a factory:
 * it uses that activity's TranslateManager for the labels. Its own name is null and its dayNumber
 * is 0. The entries it returns are built with the name/number constructor.
 */
package logistic.driver.apk.Models.FgBaiga;

import android.icu.util.Calendar;

import java.util.ArrayList;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.ISpinner;

public class Days implements ISpinner {
    private TranslateManager translateManager;
    private MainActivity mainActivity;
    private String name;
    private int dayNumber;

    public Days(String name, int dayNumber) {
        this.name = name;
        this.dayNumber = dayNumber;
    }

    /**
     * The TranslateManager is captured once, here. If it is null, the fixed fallback labels are
     * used.
     */
    public Days(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        translateManager = mainActivity.getCurrentTranslateManager();
    }

    @Override
    public String getId() { return String.valueOf(dayNumber); }

    @Override
    public String getName() { return name; }

    /**
     * The order matters, because list index plus one becomes the dayNumber in both
     * generateDaysList and getToday. Entries made with the other constructor have no
     * TranslateManager, so they always fall back to the fixed labels.
     */
    private ArrayList<String> getDaysOfWeek() {
        ArrayList<String> daysOfWeek = new ArrayList<>();
        if(translateManager != null) {
            daysOfWeek.add(translateManager.translate("str_monday"));
            daysOfWeek.add(translateManager.translate("str_tuesday"));
            daysOfWeek.add(translateManager.translate("str_wednesday"));
            daysOfWeek.add(translateManager.translate("str_thursday"));
            daysOfWeek.add(translateManager.translate("str_friday"));
            daysOfWeek.add(translateManager.translate("str_saturday"));
            daysOfWeek.add(translateManager.translate("str_sunday"));
            daysOfWeek.add(translateManager.translate("str_total"));
        }else{
            daysOfWeek.add("Понедельник");
            daysOfWeek.add("Вторник");
            daysOfWeek.add("Среда");
            daysOfWeek.add("Четверг");
            daysOfWeek.add("Пятница");
            daysOfWeek.add("Суббота");
            daysOfWeek.add("Воскресение");
            daysOfWeek.add("Итог");
        }
        return daysOfWeek;
    }

    public ArrayList<Days> generateDaysList() {
        ArrayList<String> daysOfWeek = getDaysOfWeek();
        ArrayList<Days> daysList = new ArrayList<>();
        // The ids are "1" to "8", with "8" being the total entry.
        for (int i = 0; i < daysOfWeek.size(); i++) daysList.add(new Days(daysOfWeek.get(i), i+1));
        return daysList;
    }

    public Days getToday() {
        Calendar today = Calendar.getInstance();
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday=1 up to Saturday=7, and this moves the count to Monday=1. For
        // example, Wednesday is 4, which becomes 3 and picks index 2, the third label.
        if (dayOfWeek == Calendar.SUNDAY) dayOfWeek = 7;
        else dayOfWeek--;
        ArrayList<String> daysOfWeek = getDaysOfWeek();
        return new Days(daysOfWeek.get(dayOfWeek - 1), dayOfWeek);
    }
}
