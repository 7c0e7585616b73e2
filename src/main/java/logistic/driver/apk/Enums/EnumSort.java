/*
 * Two lowercase constants, so name() returns "sum" or "name".
 */
package logistic.driver.apk.Enums;

public enum EnumSort {
    sum, name
}
