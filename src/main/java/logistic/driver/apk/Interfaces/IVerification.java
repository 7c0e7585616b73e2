/*
 * Callback with two methods, result and verify, each taking a Boolean.
 */
package logistic.driver.apk.Interfaces;

public interface IVerification {
    void result(Boolean isOK);
    void verify(Boolean isOK);
}
