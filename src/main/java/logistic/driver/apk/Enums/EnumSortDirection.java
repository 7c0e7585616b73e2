/*
 * Sort direction as lowercase constants; name() returns "asc" or "desc".
 */
package logistic.driver.apk.Enums;

public enum EnumSortDirection {
    asc, desc;
}
