package logistic.driver.apk.Enums;

public enum EnumChartPeriod {
    day, week, month, six_month, three_month,year;

    /**
     * Out-of-range indexes fall back to "day". For example, index 3 gives "six_month", not
     * "three_month".
     */
    public static String getNameByIndex(int index){
        if (index >= 0 && index < EnumChartPeriod.values().length) {
            return EnumChartPeriod.values()[index].name();
        } else {
            return EnumChartPeriod.day.name();
        }
    }
}
