/*
 * Callback that receives an EnumTypeAdapter value through its onReportType method.
 */
package logistic.driver.apk.Interfaces;

import logistic.driver.apk.Enums.EnumTypeAdapter;

public interface IReportType {
    void onReportType(EnumTypeAdapter enumTypeReport);
}
