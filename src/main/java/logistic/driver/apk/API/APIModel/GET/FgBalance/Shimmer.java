/*
 * Serializable type with no fields and only a public no-argument constructor.
 */
package logistic.driver.apk.API.APIModel.GET.FgBalance;

import java.io.Serializable;

public class Shimmer implements Serializable {
    public Shimmer(){}
}
