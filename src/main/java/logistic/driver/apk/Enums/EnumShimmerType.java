/*
 * Two lowercase constants, so name() returns "circle" or "rectangle".
 */
package logistic.driver.apk.Enums;

public enum EnumShimmerType {
    circle, rectangle
}
