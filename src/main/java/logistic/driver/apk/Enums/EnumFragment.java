/*
 * Two constants, Notification and Balance, with no fields or methods.
 */
package logistic.driver.apk.Enums;

public enum  EnumFragment {
    Notification,
    Balance
}
