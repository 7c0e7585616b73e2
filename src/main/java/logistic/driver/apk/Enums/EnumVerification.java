/*
 * Three lowercase constants, withdraw, service and card, without behaviour.
 */
package logistic.driver.apk.Enums;

public enum EnumVerification {
    withdraw,
    service,
    card
}
