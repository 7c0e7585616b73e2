/*
 * Five constants, PERSONAL_DATA through LOG_OUT, with no fields or methods.
 */
package logistic.driver.apk.Enums;

public enum EnumProfileItem {
    PERSONAL_DATA,SETTINGS,SUPPORT,ABOUT_US,LOG_OUT
}
