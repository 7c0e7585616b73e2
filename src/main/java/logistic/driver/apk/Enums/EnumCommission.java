/*
 * Two constants, service and withdraw, with no fields or methods.
 */
package logistic.driver.apk.Enums;

public enum EnumCommission {
    service,
    withdraw
}
