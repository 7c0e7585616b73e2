package logistic.driver.apk.Enums;

public enum EnumChartPeriod {
    day, week, month, three_month, six_month,year;

    /**
     * Declared in the chart tabs' order, so index 3 gives "three_month". Out-of-range indexes fall
     * back to "day".
     */
    public static String getNameByIndex(int index){
        if (index >= 0 && index < EnumChartPeriod.values().length) {
            return EnumChartPeriod.values()[index].name();
        } else {
            return EnumChartPeriod.day.name();
        }
    }
}
