/*
 * Callback handed the chosen item, typed as any ISpinner implementation.
 */
package logistic.driver.apk.Interfaces;

public interface IItemDropDown<T extends ISpinner> {
    void onItemSelected(T item);
}
