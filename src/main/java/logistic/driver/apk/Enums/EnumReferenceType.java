/*
 * Two lowercase constants, so name() returns "brand" or "model".
 */
package logistic.driver.apk.Enums;

public enum EnumReferenceType {
    brand, model
}
