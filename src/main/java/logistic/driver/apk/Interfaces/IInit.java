package logistic.driver.apk.Interfaces;

/**
 * setVisibilityItem receives a view visibility such as View.GONE; init takes no arguments.
 */
public interface IInit {
    void setVisibilityItem(int visibility);
    void init();
}
