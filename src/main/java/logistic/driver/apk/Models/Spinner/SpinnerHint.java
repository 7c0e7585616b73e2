/*
 * An ISpinner that shows the given hint text as its name, while its id stays empty.
 */
package logistic.driver.apk.Models.Spinner;

import logistic.driver.apk.Interfaces.ISpinner;

public class SpinnerHint implements ISpinner {
    private String hint;
    public SpinnerHint(String hint) { this.hint = hint; }

    @Override
    public String getId() { return ""; }

    @Override
    public String getName() { return hint; }
}
