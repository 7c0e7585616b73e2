/*
 * A choosable order kind with a selection flag that lives only in memory.
 */
package logistic.driver.apk.API.APIModel.GET.FgProfileSettings;

/**
 * Built in code (DialogOrderType), not parsed from a response.
 */
public class OrderType {

    public String id;
    public String name;
    public String description;

    /**
     * Starts false for every new instance; the caller flips it as the user chooses.
     */
    private boolean isSelected = false;

    public OrderType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Delegates to the two-argument constructor, which leaves description null.
     */
    public OrderType(String id, String name, String description) {
        this(id, name);
        this.description = description;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
