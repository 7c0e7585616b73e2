/*
 * Callback with a single no-argument onLoad method and no result.
 */
package logistic.driver.apk.Interfaces;

public interface ILoadProfile {
    void onLoad();
}
