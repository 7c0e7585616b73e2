/*
 * An ISpinner whose id and name are both the empty string.
 */
package logistic.driver.apk.Models.Spinner;

import logistic.driver.apk.Interfaces.ISpinner;

public class SpinnerEmpty implements ISpinner {
    @Override
    public String getId() { return ""; }

    @Override
    public String getName() { return ""; }
}
