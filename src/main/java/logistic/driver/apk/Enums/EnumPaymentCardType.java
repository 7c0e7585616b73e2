/*
 * Two constants, NORMAL and ADD, with no fields or methods.
 */
package logistic.driver.apk.Enums;

public enum EnumPaymentCardType {
    NORMAL,ADD
}
