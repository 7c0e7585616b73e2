package logistic.driver.apk.Models;

import logistic.driver.apk.Interfaces.ISpinner;

/**
 * Dropdown entry for the driver's gender. The id ("male"/"female") is what the server stores.
 */
public class Gender implements ISpinner {
    private String id;
    private String name;

    public Gender(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() { return id; }

    @Override
    public String getName() { return name; }
}
