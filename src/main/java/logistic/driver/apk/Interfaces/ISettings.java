/*
 * Callback that receives a Settings object through its onGetSettings method.
 */
package logistic.driver.apk.Interfaces;

import logistic.driver.apk.API.APIModel.GET.Settings.Settings;

public interface ISettings {
    void onGetSettings(Settings settings);
}
