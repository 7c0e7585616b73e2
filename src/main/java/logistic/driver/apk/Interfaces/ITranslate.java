/*
 * Getter and setter pair for a single translation string value.
 */
package logistic.driver.apk.Interfaces;

public interface ITranslate {
    String getTranslation();
    void setTranslation(String translation);
}
