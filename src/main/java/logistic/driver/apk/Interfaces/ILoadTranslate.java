package logistic.driver.apk.Interfaces;

/**
 * Receives the flag as a boxed Boolean, which may be null.
 */
public interface ILoadTranslate {
    void onTranslate(Boolean isTranslate);
}
