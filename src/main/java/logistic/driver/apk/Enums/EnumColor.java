/*
 * Colour choices; the warnings shown in these files pass YELLOW.
 */
package logistic.driver.apk.Enums;

public enum EnumColor {
    RED,BLUE,GREEN,YELLOW,PRIMARY
}
