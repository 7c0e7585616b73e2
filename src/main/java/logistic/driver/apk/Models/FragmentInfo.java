/*
 * Pairs an int position with a class name in two public fields.
 */
package logistic.driver.apk.Models;

public class FragmentInfo {
    public FragmentInfo(int position, String className) {
        this.position = position;
        this.className = className;
    }

    public int position;
    public String className;
}
