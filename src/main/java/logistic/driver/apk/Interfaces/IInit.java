package logistic.driver.apk.Interfaces;

/**
 * setVisibilityItem receives an int item id; init takes no arguments.
 */
public interface IInit {
    void setVisibilityItem(int itemId);
    void init();
}
