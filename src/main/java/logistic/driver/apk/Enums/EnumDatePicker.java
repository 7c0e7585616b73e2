/*
 * Two constants, PAST and FUTURE, with no fields or methods.
 */
package logistic.driver.apk.Enums;

public enum EnumDatePicker {
    PAST,FUTURE
}
