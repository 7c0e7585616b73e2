/*
 * Contract for drop-down entries: a string id plus a display name.
 */
package logistic.driver.apk.Interfaces;

public interface ISpinner {
    String getId();
    String getName();
}
