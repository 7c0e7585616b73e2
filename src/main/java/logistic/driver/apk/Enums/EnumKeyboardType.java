/*
 * Two constants, TEXT and DIGITAL, with no fields or methods.
 */
package logistic.driver.apk.Enums;

public enum EnumKeyboardType {
    TEXT,
    DIGITAL
}
