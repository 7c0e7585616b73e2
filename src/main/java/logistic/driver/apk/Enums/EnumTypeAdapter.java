/*
 * Two lowercase constants, so name() returns "withdraw" or "direct".
 */
package logistic.driver.apk.Enums;

public enum EnumTypeAdapter {
    withdraw,
    direct
}
