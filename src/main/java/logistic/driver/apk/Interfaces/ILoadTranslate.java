package logistic.driver.apk.Interfaces;

/**
 * Told whether a screen's texts failed to load (true) or stand in its TranslateManager (false).
 */
public interface ILoadTranslate {
    void onTranslate(Boolean error);
}
